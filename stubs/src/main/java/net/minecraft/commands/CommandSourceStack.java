// Stand-in for Minecraft's CommandSourceStack: only what MelveMex calls.
package net.minecraft.commands;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public class CommandSourceStack {
	private final ServerPlayer player;
	private final Consumer<Component> feedback;

	public CommandSourceStack(ServerPlayer player, Consumer<Component> feedback) { this.player = player; this.feedback = feedback; }
	public ServerPlayer getPlayerOrException() throws CommandSyntaxException {
		if (player == null) throw new CommandSyntaxException("A player is required to run this command here");
		return player;
	}
	/**
	 * Ignores broadcast, which in the game also informs operators.
	 */
	public void sendSuccess(Supplier<Component> message, boolean broadcast) { feedback.accept(message.get()); }
}
