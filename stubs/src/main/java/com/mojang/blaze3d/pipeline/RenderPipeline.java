// Stand-in for Minecraft's RenderPipeline: only what MelveMex calls.
package com.mojang.blaze3d.pipeline;

public record RenderPipeline(String name) {}
