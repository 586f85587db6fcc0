// Stand-in for Minecraft's AbstractClientPlayer: only what MelveMex calls.
package net.minecraft.client.player;

import java.util.UUID;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public abstract class AbstractClientPlayer extends Player {
	protected AbstractClientPlayer(Level level, UUID id, String name) { super(level, id, name); }
}
