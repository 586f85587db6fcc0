// Stand-in for Minecraft's MinecraftServer: only what MelveMex calls.
package net.minecraft.server;

import com.google.gson.JsonObject;

import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;

/** A server with one overworld; its world save is a JSON object that outlives it. */
public class MinecraftServer {
	private final JsonObject save;
	private final ServerLevel overworld;
	private final PlayerList playerList = new PlayerList();

	public MinecraftServer(JsonObject save) {
		this.save = save;
		if (!save.has("data")) save.add("data", new JsonObject());
		overworld = new ServerLevel(this, Level.OVERWORLD, save.getAsJsonObject("data"));
		if (save.has("blocks")) overworld.load(save.getAsJsonArray("blocks"));
	}

	public ServerLevel overworld() { return overworld; }
	public Iterable<ServerLevel> getAllLevels() { return List.of(overworld); }
	public PlayerList getPlayerList() { return playerList; }
	public void tickChildren() { overworld.tick(); playerList.getPlayers().forEach(ServerPlayer::tick); }
	public void saveAll() { overworld.getDataStorage().saveAll(); save.add("blocks", overworld.save()); }
}
