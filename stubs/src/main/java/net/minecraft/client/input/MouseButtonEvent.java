// Stand-in for Minecraft's MouseButtonEvent: only what MelveMex calls.
package net.minecraft.client.input;

public record MouseButtonEvent(double x, double y, int button) {}
