// Stand-in for Minecraft's ItemDisplayContext: only what MelveMex calls.
package net.minecraft.world.item;

public enum ItemDisplayContext { NONE, HEAD, GUI }
