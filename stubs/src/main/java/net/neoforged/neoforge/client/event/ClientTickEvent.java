// Stand-in for NeoForge's ClientTickEvent: only what MelveMex calls.
package net.neoforged.neoforge.client.event;

public final class ClientTickEvent {
	public static class Pre {}
}
