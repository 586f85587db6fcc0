// Stand-in for Minecraft's PlayerModelType: only what MelveMex calls.
package net.minecraft.world.entity.player;

public enum PlayerModelType { WIDE, SLIM }
