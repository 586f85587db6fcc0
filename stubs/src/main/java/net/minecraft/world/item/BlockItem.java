// Stand-in for Minecraft's BlockItem: only what MelveMex calls.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public class BlockItem extends Item {
	public static final Map<Block, Item> BY_BLOCK = new HashMap<>();
	private final Block block;

	public BlockItem(Block block, Properties properties) { super(properties); this.block = block; BY_BLOCK.put(block, this); }
	public Block getBlock() { return block; }

	/** Places the block at the clicked position, then lets the block know who placed it. */
	@Override
	public InteractionResult useOn(UseOnContext context) {
		BlockPlaceContext place = new BlockPlaceContext(context);
		BlockState state = block.getStateForPlacement(place);
		Level level = context.getLevel();
		BlockPos pos = context.getClickedPos();
		// Places only into an empty position, the clicked one itself; Minecraft places beside the
		// clicked face unless the clicked block is replaceable.
		if (state == null || level.getBlockState(pos) != null) return InteractionResult.FAIL;
		level.setBlock(pos, state, Block.UPDATE_CLIENTS | Block.UPDATE_NEIGHBORS);
		ItemStack stack = context.getItemInHand();
		block.setPlacedBy(level, pos, state, context.getPlayer(), stack);
		stack.shrink(1);
		return InteractionResult.SUCCESS;
	}
}
