// Stand-in for Minecraft's UseOnContext: only what MelveMex calls.
package net.minecraft.world.item.context;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class UseOnContext {
	private final Level level;
	private final Player player;
	private final InteractionHand hand;
	private final BlockPos pos;

	public UseOnContext(Level level, Player player, InteractionHand hand, BlockPos pos) { this.level = level; this.player = player; this.hand = hand; this.pos = pos; }
	public Level getLevel() { return level; }
	public Player getPlayer() { return player; }
	public InteractionHand getHand() { return hand; }
	public BlockPos getClickedPos() { return pos; }
	/**
	 * Reads the hand anew on each call; the game's context keeps the stack it was made with.
	 */
	public ItemStack getItemInHand() { return player.getItemInHand(hand); }
	public Direction getHorizontalDirection() { return player.getDirection(); }
}
