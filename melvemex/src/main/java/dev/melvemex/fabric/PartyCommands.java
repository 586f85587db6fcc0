/*
 * Registers the /melvemex detach command: it needs a player source and hands that player to
 * ServerRuntime.detach.
 */
package dev.melvemex.fabric;

import com.mojang.brigadier.CommandDispatcher;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.server.level.ServerPlayer;

public final class PartyCommands {
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.literal("melvemex").then(Commands.literal("detach").executes(context -> {
            // Fails the command with the standard error when it is run by a non-player source.
            ServerPlayer player = context.getSource().getPlayerOrException();
            ServerRuntime.get(player.level().getServer()).detach(player);
            // Returns 1 as the success count.
            return 1;
        })));
    }
}
