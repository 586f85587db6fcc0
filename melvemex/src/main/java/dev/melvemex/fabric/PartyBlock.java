/*
 * Defines the placeable device block: a horizontally facing block with an ACTIVE flag that carries
 * a PartyBlockEntity. When a server player places it, the block entity registers a device with
 * ServerRuntime; if that fails, the player gets a message and the block is broken with drops.
 * Right-clicking, with or without an item, first calls reconcile and then toggles the linked
 * session. On the server, a ticker forwards each tick to the block entity. That tick keeps ACTIVE
 * in step with the runtime.
 */
package dev.melvemex.fabric;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public final class PartyBlock extends Block implements EntityBlock {
    public static final EnumProperty<Direction> FACING = BlockStateProperties.HORIZONTAL_FACING;
    /**
     * ACTIVE is the vanilla lit property; PartyBlockEntity.syncState writes it from whether the
     * runtime reports the session as active.
     */
    public static final BooleanProperty ACTIVE = BlockStateProperties.LIT;
    /**
     * Both values are fixed per registered block and passed to ServerRuntime.create. Radius 48
     * also selects the tall shape, ahead of the antenna flag.
     */
    public final boolean antenna;
    public final int radius;

    public PartyBlock(BlockBehaviour.Properties properties, boolean antenna, int radius) {
        super(properties);
        this.antenna = antenna;
        this.radius = radius;
        registerDefaultState(stateDefinition.any().setValue(FACING, Direction.NORTH).setValue(ACTIVE, false));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING, ACTIVE);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // The front faces the placer: a player looking north gets a block facing south.
        return defaultBlockState().setValue(FACING, context.getHorizontalDirection().getOpposite());
    }

    @Override
    protected BlockState rotate(BlockState state, Rotation rotation) {
        return state.setValue(FACING, rotation.rotate(state.getValue(FACING)));
    }

    @Override
    protected BlockState mirror(BlockState state, Mirror mirror) {
        // Mirroring is expressed as the rotation it implies for the current facing, so only rotate
        // needs to know about FACING.
        return state.rotate(mirror.getRotation(state.getValue(FACING)));
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        if (radius == 48) {
            // Coordinates are in pixels (0 to 16). The upper boxes reach 20.5, so the outline
            // sticks out above the block space.
            VoxelShape shape = Shapes.or(
                    box(3, 0, 3, 13, 16, 13),
                    box(6.0, 16.0, 7.0, 7.5, 17.0, 8.5), box(8.5, 16.0, 7.0, 10.0, 17.0, 8.5),
                    box(5.0, 16.0, 4.5, 11.0, 16.5, 6.0), box(4.0, 16.0, 10.0, 5.5, 19.0, 12.0),
                    box(10.5, 16.0, 10.0, 12.0, 19.0, 12.0), box(4.0, 19.0, 10.0, 12.0, 20.5, 12.0));
            // Counts clockwise quarter turns from the north-facing model: EAST 1, SOUTH 2, WEST 3,
            // and NORTH 0.
            int turns = switch (state.getValue(FACING)) { case EAST -> 1; case SOUTH -> 2; case WEST -> 3; default -> 0; };
            for (int n = 0; n < turns; n++) {
                VoxelShape[] rotated = new VoxelShape[] { Shapes.empty() };
                // forAllBoxes reports unit coordinates, and (x, z) maps to (1 - z, x) for one
                // quarter turn. The one-element array lets the lambda replace the accumulated
                // shape. For example, the antenna base x 1..15, z 3..13 becomes x 3..13, z 1..15.
                shape.forAllBoxes((x1, y1, z1, x2, y2, z2) -> rotated[0] = Shapes.or(rotated[0], Shapes.box(1 - z2, y1, x1, 1 - z1, y2, x2)));
                shape = rotated[0];
            }
            return shape;
        }
        if (antenna) {
            VoxelShape shape = Shapes.or(
                    box(1.0, 0.0, 3.0, 15.0, 6.0, 13.0),
                    box(1.3, 6.0, 10.3, 2.7, 9.0, 11.7), box(1.6, 9.0, 10.6, 2.4, 17.0, 11.4),
                    box(1.65, 17.0, 10.65, 2.35, 25.5, 11.35));
            int turns = switch (state.getValue(FACING)) { case EAST -> 1; case SOUTH -> 2; case WEST -> 3; default -> 0; };
            for (int n = 0; n < turns; n++) {
                VoxelShape[] rotated = new VoxelShape[] { Shapes.empty() };
                shape.forAllBoxes((x1, y1, z1, x2, y2, z2) -> rotated[0] = Shapes.or(rotated[0], Shapes.box(1 - z2, y1, x1, 1 - z1, y2, x2)));
                shape = rotated[0];
            }
            return shape;
        }
        // The remaining radius-24 non-antenna block is a 12 by 6 pixel slab whose long side runs
        // across the facing axis.
        return switch (state.getValue(FACING).getAxis()) {
            case Z -> box(2.0, 0.0, 5.0, 14.0, 6.0, 11.0);
            default -> box(5.0, 0.0, 2.0, 11.0, 6.0, 14.0);
        };
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new PartyBlockEntity(pos, state);
    }

    @Override
    public void setPlacedBy(Level level, BlockPos pos, BlockState state, LivingEntity entity, ItemStack stack) {
        // Setup only runs on the server, for a player placer, and when the block entity is a
        // PartyBlockEntity.
        if (level instanceof ServerLevel world && entity instanceof ServerPlayer player
                && world.getBlockEntity(pos) instanceof PartyBlockEntity device) {
            try {
                device.initialize(player, stack);
            } catch (RuntimeException e) {
                // Exception messages starting with "melvemex." are used directly as translation
                // keys. Any other message, or a null one, falls back to the generic failure key.
                player.sendSystemMessage(Component.translatable(e.getMessage() != null && e.getMessage().startsWith("melvemex.")
                        ? e.getMessage() : "melvemex.device_failed"));
                // Passing true drops the item, so the player gets it back after a failed setup.
                world.destroyBlock(pos, true);
            }
        }
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        if (level instanceof ServerLevel world && player instanceof ServerPlayer serverPlayer
                && world.getBlockEntity(pos) instanceof PartyBlockEntity device) {
            // Reconciling first clears a session id that no longer matches the runtime, so only a
            // valid id is toggled.
            device.reconcile(world);
            if (device.sessionId != null) ServerRuntime.get(world.getServer()).toggle(serverPlayer, device.sessionId);
        }
        // Returns SUCCESS on both sides even when nothing was toggled, so the click is always
        // consumed.
        return InteractionResult.SUCCESS;
    }

    @Override
    protected InteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        // Holding an item behaves exactly like an empty hand.
        return useWithoutItem(state, level, pos, player, hit);
    }

    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState blockState, BlockEntityType<T> type) {
        // No ticker on the client or for any other block entity type.
        if (level.isClientSide() || type != PartyContent.DEVICE_ENTITY) return null;
        return (world, pos, state, be) -> {
            if (world instanceof ServerLevel server && be instanceof PartyBlockEntity device) device.tick(server);
        };
    }
}
