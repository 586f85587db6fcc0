// Stand-in for Brigadier's CommandDispatcher: only what MelveMex calls.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class CommandDispatcher<S> {
	private final LiteralArgumentBuilder<S> root = new LiteralArgumentBuilder<>("");

	public void register(LiteralArgumentBuilder<S> command) { root.then(command); }

	/**
	 * Matches literal words only, split on whitespace; Brigadier also parses argument nodes and
	 * follows redirects.
	 */
	public int execute(String input, S source) throws CommandSyntaxException {
		LiteralArgumentBuilder<S> node = root;
		for (String word : input.strip().split("\\s+")) {
			node = node.children.get(word);
			if (node == null) throw new CommandSyntaxException("Unknown command: " + input);
		}
		if (node.command == null) throw new CommandSyntaxException("Incomplete command: " + input);
		return node.command.run(new CommandContext<>(source));
	}
}
