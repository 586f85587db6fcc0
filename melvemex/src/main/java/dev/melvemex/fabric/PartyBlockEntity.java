/*
 * Links a placed block to one device session in ServerRuntime and persists that link. initialize
 * creates the device and records its session, a random block id and the owner. After loading from
 * disk, the first reconcile checks the saved link against the runtime and drops the session if it
 * no longer matches. tick and syncState mirror the runtime's active flag into the block state, and
 * removing the block removes the session.
 */
package dev.melvemex.fabric;

import java.util.Objects;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public final class PartyBlockEntity extends BlockEntity {
    public UUID sessionId;
    private UUID blockId;
    private UUID owner;
    /**
     * False after loading, so the stored ids are checked once against the runtime before use.
     */
    private boolean reconciled;

    public PartyBlockEntity(BlockPos pos, BlockState state) {
        super(PartyContent.DEVICE_ENTITY, pos, state);
    }

    public UUID blockId() { return blockId; }

    public void initialize(ServerPlayer player, ItemStack stack) {
        blockId = UUID.randomUUID();
        owner = player.getUUID();
        // Assumes the entity sits on a PartyBlock, which holds because DEVICE_ENTITY is only valid
        // for the three PartyBlocks.
        PartyBlock block = (PartyBlock) getBlockState().getBlock();
        var device = ServerRuntime.get(player.level().getServer()).create(player, worldPosition, blockId, block.antenna, block.radius);
        sessionId = device.id();
        reconciled = true;
        // Only the radius-24 non-antenna block looks at the item: when
        // PortableSpeakerItem.enabled(stack) is false, the new session is toggled once.
        if (!block.antenna && block.radius == 24 && !PortableSpeakerItem.enabled(stack))
            ServerRuntime.get(player.level().getServer()).toggle(player, sessionId);
        syncState(player.level());
        setChanged();
    }

    public void reconcile(ServerLevel world) {
        if (reconciled) return;
        reconciled = true;
        var d = ServerRuntime.get(world.getServer()).devices.get(sessionId);
        // Keeps the session only if the runtime record has the same block id, owner, dimension and
        // exact coordinates. A moved, copied or foreign block loses its link.
        if (d == null || !Objects.equals(d.blockId(), blockId) || !Objects.equals(d.owner(), owner)
                || !d.dimension().equals(world.dimension().identifier().toString()) || d.x() != worldPosition.getX()
                || d.y() != worldPosition.getY() || d.z() != worldPosition.getZ()) {
            sessionId = null;
            setChanged();
        }
    }

    public void tick(ServerLevel world) {
        reconcile(world);
        // The state is resynced only every 10 game ticks, with reconcile still running on each
        // tick.
        if (world.getGameTime() % 10 != 0) return;
        syncState(world);
    }

    public void syncState(ServerLevel world) {
        boolean active = sessionId != null && ServerRuntime.get(world.getServer()).active(sessionId);
        // Writes only on change, which avoids sending a client and neighbour update every sync.
        if (getBlockState().getValue(PartyBlock.ACTIVE) != active)
            world.setBlock(worldPosition, getBlockState().setValue(PartyBlock.ACTIVE, active), Block.UPDATE_CLIENTS | Block.UPDATE_NEIGHBORS);
    }

    @Override
    protected void saveAdditional(ValueOutput out) {
        super.saveAdditional(out);
        if (sessionId != null) out.putString("session", sessionId.toString());
        if (blockId != null) out.putString("anchor", blockId.toString());
        if (owner != null) out.putString("owner", owner.toString());
    }

    @Override
    protected void loadAdditional(ValueInput in) {
        super.loadAdditional(in);
        // Missing or unparsable values become null through uuid(), so a bad entry unlinks rather
        // than throws.
        sessionId = uuid(in.getStringOr("session", ""));
        blockId = uuid(in.getStringOr("anchor", ""));
        owner = uuid(in.getStringOr("owner", ""));
        reconciled = false;
    }

    private static UUID uuid(String value) {
        try { return UUID.fromString(value); } catch (IllegalArgumentException ignored) { return null; }
    }

    @Override
    public void preRemoveSideEffects(BlockPos pos, BlockState old) {
        // Removing the block also removes its session from the runtime.
        if (level instanceof ServerLevel world && sessionId != null)
            ServerRuntime.get(world.getServer()).remove(sessionId);
        super.preRemoveSideEffects(pos, old);
    }
}
