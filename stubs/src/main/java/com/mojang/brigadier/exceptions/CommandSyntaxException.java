// Stand-in for Brigadier's CommandSyntaxException: only what MelveMex calls.
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {
	public CommandSyntaxException(String message) { super(message); }
}
