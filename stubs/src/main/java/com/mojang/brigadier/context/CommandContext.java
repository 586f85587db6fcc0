// Stand-in for Brigadier's CommandContext: only what MelveMex calls.
package com.mojang.brigadier.context;

public record CommandContext<S>(S getSource) {}
