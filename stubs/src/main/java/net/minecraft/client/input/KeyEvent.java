// Stand-in for Minecraft's KeyEvent: only what MelveMex calls.
package net.minecraft.client.input;

public record KeyEvent(int key, int scancode, int modifiers) {
	/** Enter or the keypad's Enter. */
	public boolean isConfirmation() { return key == 257 || key == 335; }
}
