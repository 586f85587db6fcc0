/*
 * Decides where one sender's audio plays for one listener. It may play in the listener's head if
 * they wear headphones, and at each enabled, non-antenna device in range whose owner is tuned to
 * the sender. The head output is added first, and devices are then scanned in list order until
 * eight outputs exist.
 */
package dev.melvemex.core;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public final class OutputRules {
	public record Player(UUID id, String dimension, double x, double y, double z, boolean headphones, UUID radioOwner) {}
	public record Endpoint(String id, boolean spatial, double x, double y, double z, int radius) {}
	public static List<Endpoint> endpoints(UUID sender, Player listener, List<BroadcastDevice> loadedDevices, Map<UUID, UUID> selections, Set<UUID> activeAntennas) {
		List<Endpoint> outputs = new ArrayList<>();
		// A listener holding someone's radio hears that owner's channel; otherwise they hear their
		// own.
		UUID heard = listener.radioOwner() == null ? listener.id() : listener.radioOwner();
		// Another player's channel reaches headphones only while that player has an active
		// antenna.
		if (sender.equals(heard) && listener.headphones() && (sender.equals(listener.id()) || activeAntennas.contains(sender))) outputs.add(new Endpoint("head", false, 0, 0, 0, 0));
		for (var device : loadedDevices) {
			if (device.antenna() || !device.enabled() || !device.nearby(listener.dimension(), listener.x(), listener.y(), listener.z(), device.radius())) continue;
			// A device plays whatever its owner selected; with no selection, it plays the owner's
			// own channel.
			var source = selections.getOrDefault(device.owner(), device.owner());
			if (sender.equals(source) && (source.equals(device.owner()) || activeAntennas.contains(source))) outputs.add(new Endpoint(device.id().toString(), true, device.x() + .5, device.y() + .5, device.z() + .5, device.radius()));
			// The head output counts toward this cap, so the returned list never holds more than
			// eight entries.
			if (outputs.size() >= 8) break;
		}
		return List.copyOf(outputs);
	}
	private OutputRules() {}
}
