// Stand-in for NeoForge's IEventBus: only what MelveMex calls.
package net.neoforged.bus.api;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/** Hands each posted event to the listeners whose parameter type takes it. */
public class IEventBus {
	private final List<Consumer<?>> listeners = new ArrayList<>();

	public <T> void addListener(Consumer<T> listener) { listeners.add(listener); }

	@SuppressWarnings("unchecked")
	public <T> T post(T event) {
		for (Consumer<?> listener : List.copyOf(listeners)) {
			try {
				((Consumer<T>) listener).accept(event);
			} catch (ClassCastException e) {
				// The listener takes another event type: the cast failed in its own (hidden) frame, right below this one.
				if (!e.getStackTrace()[0].getClassName().equals(IEventBus.class.getName())) throw e;
			}
		}
		return event;
	}
}
