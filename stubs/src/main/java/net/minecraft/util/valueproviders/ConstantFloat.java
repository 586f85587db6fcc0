// Stand-in for Minecraft's ConstantFloat: only what MelveMex calls.
package net.minecraft.util.valueproviders;

public record ConstantFloat(float value) {
	public static ConstantFloat of(float value) { return new ConstantFloat(value); }
}
