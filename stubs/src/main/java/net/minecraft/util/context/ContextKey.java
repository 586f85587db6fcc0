// Stand-in for Minecraft's ContextKey: only what MelveMex calls.
package net.minecraft.util.context;

import net.minecraft.resources.Identifier;

public record ContextKey<T>(Identifier name) {}
