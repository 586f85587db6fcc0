// Stand-in for NeoForge's ClientPlayerNetworkEvent: only what MelveMex calls.
package net.neoforged.neoforge.client.event;

public final class ClientPlayerNetworkEvent {
	public static class LoggingIn {}
	public static class LoggingOut {}
}
