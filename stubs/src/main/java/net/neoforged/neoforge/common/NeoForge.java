// Stand-in for NeoForge's NeoForge: only what MelveMex calls.
package net.neoforged.neoforge.common;

import net.neoforged.bus.api.IEventBus;

public final class NeoForge {
	public static final IEventBus EVENT_BUS = new IEventBus();
}
