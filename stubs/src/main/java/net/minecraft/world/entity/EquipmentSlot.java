// Stand-in for Minecraft's EquipmentSlot: only what MelveMex calls.
package net.minecraft.world.entity;

public enum EquipmentSlot { MAINHAND, OFFHAND, FEET, LEGS, CHEST, HEAD }
