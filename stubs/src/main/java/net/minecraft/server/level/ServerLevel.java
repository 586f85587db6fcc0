// Stand-in for Minecraft's ServerLevel: only what MelveMex calls.
package net.minecraft.server.level;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public class ServerLevel extends Level {
	private final MinecraftServer server;
	private final DimensionDataStorage dataStorage;

	public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, JsonObject data) { super(dimension); this.server = server; dataStorage = new DimensionDataStorage(data); }
	public MinecraftServer getServer() { return server; }
	public DimensionDataStorage getDataStorage() { return dataStorage; }
	@Override public boolean isClientSide() { return false; }

	/** Advances the game time and runs each block entity's ticker. */
	public void tick() {
		// Only game time and block entities advance here; the game's ServerLevel.tick also ticks
		// entities, weather and scheduled block ticks.
		gameTime++;
		for (BlockEntity entity : new ArrayList<>(blockEntities.values())) if (blockEntities.get(entity.getBlockPos()) == entity) tick(entity, entity.getType());
	}

	@SuppressWarnings("unchecked")
	private <T extends BlockEntity> void tick(BlockEntity entity, BlockEntityType<T> type) {
		BlockState state = entity.getBlockState();
		BlockEntityTicker<T> ticker = state.getBlock() instanceof EntityBlock block ? block.getTicker(this, state, type) : null;
		if (ticker != null) ticker.tick(this, entity.getBlockPos(), state, (T) entity);
	}

	/** Block states and block entities, through saveAdditional. */
	public JsonArray save() {
		// Saves every block into one JSON array; the game writes chunks to region files instead.
		JsonArray saved = new JsonArray();
		for (Map.Entry<BlockPos, BlockState> e : blocks.entrySet()) {
			JsonObject block = new JsonObject();
			block.addProperty("pos", e.getKey().toString());
			block.addProperty("block", BuiltInRegistries.BLOCK.getKey(e.getValue().getBlock()).toString());
			JsonObject state = new JsonObject();
			e.getValue().getValues().forEach((property, value) -> state.addProperty(property.getName(), name(property, value)));
			block.add("state", state);
			BlockEntity entity = blockEntities.get(e.getKey());
			if (entity != null) { ValueOutput output = new ValueOutput(); entity.saveWithoutMetadata(output); block.add("entity", output.json); }
			saved.add(block);
		}
		return saved;
	}

	public void load(JsonArray saved) {
		for (JsonElement e : saved) {
			JsonObject block = e.getAsJsonObject();
			String[] pos = block.get("pos").getAsString().split(" ");
			BlockPos at = new BlockPos(Integer.parseInt(pos[0]), Integer.parseInt(pos[1]), Integer.parseInt(pos[2]));
			BlockState state = BuiltInRegistries.BLOCK.getValue(Identifier.parse(block.get("block").getAsString())).defaultBlockState();
			for (Property<?> property : state.getBlock().getStateDefinition().getProperties()) state = with(state, property, block.getAsJsonObject("state").get(property.getName()).getAsString());
			setBlock(at, state, 0);
			if (block.has("entity")) getBlockEntity(at).loadWithComponents(new ValueInput(block.getAsJsonObject("entity")));
		}
	}

	@SuppressWarnings("unchecked")
	private static <T extends Comparable<T>> String name(Property<T> property, Comparable<?> value) { return property.getName((T) value); }
	private static <T extends Comparable<T>> BlockState with(BlockState state, Property<T> property, String value) { return state.setValue(property, property.parse(value)); }
}
