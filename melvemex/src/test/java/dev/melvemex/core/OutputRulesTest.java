/*
 * Checks OutputRules.endpoints, which lists where a sender's audio plays for one listener: the
 * listener's head output and speakers in range. The tests build devices whose ids come from x, so
 * results can be compared by id.
 */
package dev.melvemex.core;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.junit.jupiter.api.Test;

class OutputRulesTest {
	private static final UUID ME = new UUID(0, 1), OTHER = new UUID(0, 2);
	private static final String WORLD = "minecraft:overworld";

	private static BroadcastDevice device(UUID owner, String dimension, int x, boolean antenna, boolean enabled, int radius) {
		// The id comes from x, so devices at distinct x have distinct, predictable ids; the third
		// UUID is random.
		return new BroadcastDevice(new UUID(1, x), owner, UUID.randomUUID(), antenna, dimension, x, 0, 0, enabled, radius);
	}

	private static List<String> heard(UUID sender, OutputRules.Player listener, List<BroadcastDevice> devices, Map<UUID, UUID> selections, Set<UUID> antennas) {
		return OutputRules.endpoints(sender, listener, devices, selections, antennas).stream().map(OutputRules.Endpoint::id).toList();
	}

	@Test
	void theHeadHearsOnesOwnAudioOrAnActiveAntennaTunedTo() {
		// The sixth Player value gates head output: when it is false the listener hears nothing on
		// the head.
		var me = new OutputRules.Player(ME, WORLD, 0, 0, 0, true, null);
		var tuned = new OutputRules.Player(ME, WORLD, 0, 0, 0, true, OTHER);
		assertEquals(List.of("head"), heard(ME, me, List.of(), Map.of(), Set.of()));
		// An active antenna for the sender is not enough without tuning to it.
		assertEquals(List.of(), heard(OTHER, me, List.of(), Map.of(), Set.of(OTHER)));
		assertEquals(List.of(), heard(OTHER, tuned, List.of(), Map.of(), Set.of()));
		assertEquals(List.of("head"), heard(OTHER, tuned, List.of(), Map.of(), Set.of(OTHER)));
		// Once the listener is tuned, their own audio no longer reaches the head.
		assertEquals(List.of(), heard(ME, tuned, List.of(), Map.of(), Set.of(OTHER)));
		assertEquals(List.of(), heard(ME, new OutputRules.Player(ME, WORLD, 0, 0, 0, false, null), List.of(), Map.of(), Set.of()));
	}

	@Test
	void speakersPlayByRadiusAndDimensionAntennasNeverAndAtMostEight() {
		var listener = new OutputRules.Player(OTHER, WORLD, 0, 0, 0, false, null);
		var near = device(ME, WORLD, 20, false, true, 24);
		var boombox = device(ME, WORLD, 40, false, true, 48);
		List<BroadcastDevice> devices = List.of(near, device(ME, WORLD, 30, false, true, 24), boombox, device(ME, "minecraft:the_nether", 1, false, true, 24),
				device(ME, WORLD, 2, true, true, 24), device(ME, WORLD, 3, false, false, 24));
		// Only near (20 within 24) and boombox (40 within 48) play, in input order; the speaker at
		// 30 is beyond 24, and the nether, antenna and disabled devices are skipped.
		assertEquals(List.of(near.id().toString(), boombox.id().toString()), heard(ME, listener, devices, Map.of(), Set.of(ME)));
		assertEquals(List.of(), heard(OTHER, listener, devices, Map.of(), Set.of(ME)));
		// A speaker whose owner selected another sender plays that sender only while the sender is
		// in the active antenna set.
		assertEquals(List.of(), heard(OTHER, listener, List.of(near), Map.of(ME, OTHER), Set.of()));
		assertEquals(List.of(near.id().toString()), heard(OTHER, listener, List.of(near), Map.of(ME, OTHER), Set.of(OTHER)));
		List<BroadcastDevice> many = new ArrayList<>();
		for (int i = 0; i < 10; i++) many.add(device(ME, WORLD, i, false, true, 24));
		// Ten speakers in range plus the head still give exactly eight endpoints.
		assertEquals(8, heard(ME, new OutputRules.Player(ME, WORLD, 0, 0, 0, true, null), many, Map.of(), Set.of()).size());
	}

	@Test
	void aRadiusOtherThan48Becomes24() {
		// A radius of 30 is stored as 24, and toggling keeps a radius of 48.
		assertEquals(24, device(ME, WORLD, 0, false, true, 30).radius());
		assertEquals(48, device(ME, WORLD, 0, false, true, 48).toggle().radius());
	}
}
