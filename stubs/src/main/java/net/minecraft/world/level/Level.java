// Stand-in for Minecraft's Level: only what MelveMex calls.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/** A map of block states and block entities; positions without a state are air. */
public abstract class Level implements BlockGetter {
	public static final ResourceKey<Level> OVERWORLD = new ResourceKey<>(Identifier.parse("dimension"), Identifier.parse("overworld"));
	protected final Map<BlockPos, BlockState> blocks = new LinkedHashMap<>();
	protected final Map<BlockPos, BlockEntity> blockEntities = new LinkedHashMap<>();
	public final List<ItemStack> drops = new ArrayList<>();
	private final ResourceKey<Level> dimension;
	protected long gameTime;

	protected Level(ResourceKey<Level> dimension) { this.dimension = dimension; }
	public ResourceKey<Level> dimension() { return dimension; }
	public abstract boolean isClientSide();
	public long getGameTime() { return gameTime; }
	public boolean hasChunkAt(BlockPos pos) { return true; }
	/**
	 * Air is null here; Minecraft returns the air state.
	 */
	@Override public BlockState getBlockState(BlockPos pos) { return blocks.get(pos); }
	@Override public BlockEntity getBlockEntity(BlockPos pos) { return blockEntities.get(pos); }

	/**
	 * Ignores the flags and always returns true; Minecraft sends updates by flag and returns false
	 * when nothing changed.
	 */
	public boolean setBlock(BlockPos pos, BlockState state, int flags) {
		BlockState old = blocks.get(pos);
		BlockEntity entity = blockEntities.get(pos);
		if (entity != null && old.getBlock() != state.getBlock()) { entity.preRemoveSideEffects(pos, old); blockEntities.remove(pos); entity = null; }
		blocks.put(pos, state);
		if (entity != null) entity.setBlockState(state);
		else if (state.getBlock() instanceof EntityBlock block) {
			entity = block.newBlockEntity(pos, state);
			entity.setLevel(this);
			blockEntities.put(pos, entity);
		}
		return true;
	}

	public boolean destroyBlock(BlockPos pos, boolean drop) {
		BlockState old = blocks.get(pos);
		if (old == null) return false;
		BlockEntity entity = blockEntities.remove(pos);
		if (entity != null) entity.preRemoveSideEffects(pos, old);
		blocks.remove(pos);
		// Drops go to a list instead of spawning item entities.
		if (drop && old.getBlock().asItem() != null) drops.add(new ItemStack(old.getBlock()));
		return true;
	}
}
