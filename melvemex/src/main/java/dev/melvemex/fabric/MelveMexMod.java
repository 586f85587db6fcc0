/*
 * The mod's entry point. On the mod bus it registers content and network payloads. On the game bus
 * it drives the ServerRuntime looked up for each server through server start, tick, stopping, stop
 * and player logout, and it registers commands. Every later ServerRuntime.get call relies on start
 * having run at server start.
 */
package dev.melvemex.fabric;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Mod("melvemex")
public final class MelveMexMod {
	public static final Logger LOGGER = LoggerFactory.getLogger("melvemex");

	public MelveMexMod(IEventBus bus) {
		bus.addListener(PartyContent::register);
		bus.addListener(MelveMexMod::payloads);
		NeoForge.EVENT_BUS.addListener((ServerStartedEvent e) -> ServerRuntime.start(e.getServer()));
		// Saving runs while the server is stopping, so state is written before ServerRuntime.stop
		// runs after shutdown.
		NeoForge.EVENT_BUS.addListener((ServerStoppingEvent e) -> ServerRuntime.get(e.getServer()).save());
		NeoForge.EVENT_BUS.addListener((ServerStoppedEvent e) -> ServerRuntime.stop(e.getServer()));
		NeoForge.EVENT_BUS.addListener((ServerTickEvent.Post e) -> ServerRuntime.get(e.getServer()).tick());
		NeoForge.EVENT_BUS.addListener((PlayerEvent.PlayerLoggedOutEvent e) -> {
			// Only server-side players have a runtime to leave, so other entities are ignored.
			if (e.getEntity() instanceof ServerPlayer p) ServerRuntime.get(p.level().getServer()).disconnect(p);
		});
		NeoForge.EVENT_BUS.addListener((RegisterCommandsEvent e) -> PartyCommands.register(e.getDispatcher()));
	}

	private static void payloads(RegisterPayloadHandlersEvent e) {
		// The string "3" is the payload protocol version that client and server register under.
		var registrar = e.registrar("3");
		// Requests arrive as JSON text and are passed on together with the player who sent them.
		registrar.playToServer(PartyPayload.Request.TYPE, PartyPayload.Request.CODEC, (p, c) -> ServerRuntime.get(((ServerPlayer) c.player()).level().getServer()).request((ServerPlayer) c.player(), p.json()));
		registrar.playToServer(PartyPayload.AudioIn.TYPE, PartyPayload.AudioIn.CODEC, (p, c) -> ServerRuntime.get(((ServerPlayer) c.player()).level().getServer()).audio((ServerPlayer) c.player(), p));
		// Client-bound payloads are registered here without a handler.
		registrar.playToClient(PartyPayload.Update.TYPE, PartyPayload.Update.CODEC);
		registrar.playToClient(PartyPayload.AudioOut.TYPE, PartyPayload.AudioOut.CODEC);
	}
}
