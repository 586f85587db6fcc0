// Stand-in for Minecraft's ServerPlayer: only what MelveMex calls.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.player.Player;

/** A player on the server; what it is told stays in its chat and overlay. */
public class ServerPlayer extends Player {
	public final ServerGamePacketListenerImpl connection = new ServerGamePacketListenerImpl();
	public final List<Component> chat = new ArrayList<>();
	public Component overlay;

	public ServerPlayer(ServerLevel level, UUID id, String name) { super(level, id, name); }
	@Override public ServerLevel level() { return (ServerLevel) level; }
	public void sendOverlayMessage(Component message) { overlay = message; }
	public void sendSystemMessage(Component message) { chat.add(message); }
}
