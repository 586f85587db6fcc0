// Stand-in for Minecraft's ArmorMaterial: only what MelveMex calls.
package net.minecraft.world.item.equipment;

public record ArmorMaterial(String name) {}
