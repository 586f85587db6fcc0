// Stand-in for NeoForge's ClientStoppingEvent: only what MelveMex calls.
package net.neoforged.neoforge.client.event.lifecycle;

public class ClientStoppingEvent {}
