// Stand-in for NeoForge's mod loader and the game around the mod: loads the mod as NeoForge does, runs a local
// server with the local client's player joined, and carries out what players do. It does the host's part and no more.
package net.neoforged.fml.loading;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import io.netty.buffer.Unpooled;

import java.io.IOException;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.function.BiConsumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import de.keksuccino.rinku.RinkuBrowser;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.entity.ClientMannequin;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.HumanoidMobRenderer;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.entity.player.AvatarRenderer;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.player.PlayerModelType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.CustomRecipe;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterClientCommandsEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.network.event.RegisterClientPayloadHandlersEvent;
import net.neoforged.neoforge.client.renderstate.RegisterRenderStateModifiersEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import net.neoforged.neoforge.registries.RegisterEvent;
import net.neoforged.neoforgespi.language.IModInfo;

import org.cef.network.CefRequest;

public final class Host {
	private static Host instance;
	public final Minecraft minecraft = Minecraft.getInstance();
	public final IEventBus modBus = new IEventBus();
	public final Map<Identifier, CustomRecipe> recipes = new LinkedHashMap<>();
	public final List<KeyMapping> keys = new ArrayList<>();
	public final List<CustomPacketPayload> received = new ArrayList<>();
	public final Map<String, ServerPlayer> others = new LinkedHashMap<>();
	/**
	 * Hashes the bare name; the game gives the local player its account's UUID, and offline
	 * players a hash of "OfflinePlayer:" followed by the name, as join does for the others.
	 */
	public final ServerPlayer player = new ServerPlayer(null, UUID.nameUUIDFromBytes("Player".getBytes(StandardCharsets.UTF_8)), "Player");
	private final Map<PlayerModelType, AvatarRenderer<AbstractClientPlayer>> playerRenderers = new EnumMap<>(PlayerModelType.class);
	private final Map<PlayerModelType, AvatarRenderer<ClientMannequin>> mannequinRenderers = new EnumMap<>(PlayerModelType.class);
	private final List<BiConsumer<LivingEntity, LivingEntityRenderState>> renderModifiers = new ArrayList<>();
	private final CommandDispatcher<CommandSourceStack> clientCommands = new CommandDispatcher<>();
	private CommandDispatcher<CommandSourceStack> serverCommands;
	public final JsonObject save = new JsonObject();
	public MinecraftServer server;

	/** Loads the mods once a run (the game loads them once); later calls give the same host. */
	public static synchronized Host start(Path gameDir, List<String> modClasses) throws Exception {
		if (instance == null) instance = new Host(gameDir, modClasses);
		return instance;
	}

	private Host(Path gameDir, List<String> modClasses) throws Exception {
		FMLPaths.gameDir = gameDir;
		ClassLoader loader = Thread.currentThread().getContextClassLoader();
		List<Path> roots = new ArrayList<>();
		for (URL toml : Collections.list(loader.getResources("META-INF/neoforge.mods.toml"))) roots.add(root(toml));
		for (Path root : roots) readModInfo(root);
		List<Class<?>> mods = new ArrayList<>();
		for (String name : modClasses) mods.add(Class.forName(name, false, loader));
		if (mods.isEmpty()) for (Path root : roots) mods.addAll(scan(root, loader));
		mods.sort(Comparator.comparing(c -> c.getAnnotation(Mod.class).dist().length == 1));
		Objects.requireNonNull(Items.IRON_HELMET, "The game bootstraps its own items before any mod loads");
		for (Class<?> mod : mods) mod.getConstructor(IEventBus.class).newInstance(modBus);
		for (var key : List.of(Registries.DATA_COMPONENT_TYPE, Registries.BLOCK, Registries.ITEM, Registries.BLOCK_ENTITY_TYPE, Registries.RECIPE_SERIALIZER, Registries.CREATIVE_MODE_TAB))
			modBus.post(new RegisterEvent(key));
		modBus.post(new RegisterPayloadHandlersEvent());
		modBus.post(new RegisterClientPayloadHandlersEvent());
		keys.addAll(modBus.post(new RegisterKeyMappingsEvent()).mappings);
		for (PlayerModelType skin : PlayerModelType.values()) { playerRenderers.put(skin, new AvatarRenderer<>()); mannequinRenderers.put(skin, new AvatarRenderer<>()); }
		modBus.post(new EntityRenderersEvent.AddLayers(playerRenderers, mannequinRenderers));
		renderModifiers.addAll(modBus.post(new RegisterRenderStateModifiersEvent()).modifiers);
		modBus.post(new FMLClientSetupEvent());
		for (Path root : roots) loadData(root);
		NeoForge.EVENT_BUS.post(new RegisterClientCommandsEvent(clientCommands));
		startServer();
	}

	private static Path root(URL toml) throws Exception {
		if (!toml.getProtocol().equals("jar")) return Path.of(toml.toURI()).getParent().getParent();
		String jar = toml.toString();
		return FileSystems.newFileSystem(URI.create(jar.substring(0, jar.indexOf("!/"))), Map.of()).getPath("/");
	}

	private static void readModInfo(Path root) throws Exception {
		String toml = Files.readString(root.resolve("META-INF/neoforge.mods.toml"));
		String id = field(toml, "modId");
		ModList.get().mods.put(id, new ModContainer(new IModInfo(id, field(toml, "version"), field(toml, "displayName"))));
		Path lang = root.resolve("assets/" + id + "/lang/en_us.json");
		if (Files.exists(lang)) for (var e : JsonParser.parseString(Files.readString(lang)).getAsJsonObject().entrySet()) Component.LANGUAGE.put(e.getKey(), e.getValue().getAsString());
	}

	private static String field(String toml, String name) {
		Matcher m = Pattern.compile("(?m)^\\s*" + name + "\\s*=\\s*\"([^\"]*)\"").matcher(toml);
		return m.find() ? m.group(1) : "";
	}

	private static List<Class<?>> scan(Path root, ClassLoader loader) throws Exception {
		List<Class<?>> mods = new ArrayList<>();
		try (Stream<Path> files = Files.walk(root)) {
			for (Path file : files.filter(f -> f.toString().endsWith(".class")).toList()) {
				if (!new String(Files.readAllBytes(file), StandardCharsets.ISO_8859_1).contains("Lnet/neoforged/fml/common/Mod;")) continue;
				String name = root.relativize(file).toString().replace('\\', '/').replace('/', '.');
				Class<?> type = Class.forName(name.substring(0, name.length() - 6), false, loader);
				if (type.isAnnotationPresent(Mod.class)) mods.add(type);
			}
		}
		return mods;
	}

	/** Item tags and recipes from the mod's data/, recipes decoded through their serializer's codec. */
	private void loadData(Path root) throws Exception {
		Path data = root.resolve("data");
		if (!Files.isDirectory(data)) return;
		try (Stream<Path> files = Files.walk(data)) {
			for (Path file : files.filter(f -> f.toString().endsWith(".json")).sorted().toList()) {
				String path = data.relativize(file).toString().replace('\\', '/');
				String namespace = path.substring(0, path.indexOf('/'));
				String name = path.substring(namespace.length() + 1, path.length() - 5);
				JsonObject json = JsonParser.parseString(Files.readString(file)).getAsJsonObject();
				if (name.startsWith("tags/item/")) {
					Set<Item> items = new LinkedHashSet<>();
					for (JsonElement value : json.getAsJsonArray("values")) items.add(item(value.getAsString()));
					BuiltInRegistries.ITEM.tags.put(Identifier.fromNamespaceAndPath(namespace, name.substring(10)), items);
				} else if (name.startsWith("recipe/")) {
					var serializer = BuiltInRegistries.RECIPE_SERIALIZER.getValue(Identifier.parse(json.get("type").getAsString()));
					if (serializer == null) throw new IllegalStateException("Unknown recipe type in " + path);
					recipes.put(Identifier.fromNamespaceAndPath(namespace, name.substring(7)), serializer.codec().decode(json).getOrThrow());
				}
			}
		}
	}

	/** The world's save in the game folder: saved data, blocks and block entities. */
	public static Path saveFile() { return FMLPaths.GAMEDIR.get().resolve("saves/world.json"); }

	/** The server starts from the world's save, when there is one. */
	public void startServer() throws IOException {
		// The world is one JSON file here; Minecraft keeps a world as NBT files (level.dat, region
		// files and a data folder) in a folder of its own.
		for (String key : Set.copyOf(save.keySet())) save.remove(key);
		if (Files.exists(saveFile())) JsonParser.parseString(Files.readString(saveFile())).getAsJsonObject().asMap().forEach(save::add);
		server = new MinecraftServer(save);
		serverCommands = new CommandDispatcher<>();
		NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(serverCommands));
		NeoForge.EVENT_BUS.post(new ServerStartedEvent(server));
		join(player);
		others.values().forEach(this::join);
	}

	/** Players leave, the mod saves, the world and its saved data are written, the server stops. */
	public void stopServer() throws IOException {
		NeoForge.EVENT_BUS.post(new ServerStoppingEvent(server));
		for (ServerPlayer p : List.copyOf(server.getPlayerList().getPlayers())) {
			NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(p));
			server.getPlayerList().getPlayers().remove(p);
			if (p != player) continue;
			minecraft.gui.setScreen(null);
			NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
		}
		server.saveAll();
		Files.createDirectories(saveFile().getParent());
		Files.writeString(saveFile(), new GsonBuilder().setPrettyPrinting().create().toJson(save));
		NeoForge.EVENT_BUS.post(new ServerStoppedEvent(server));
	}

	public void restart() throws IOException { stopServer(); startServer(); }

	/** A new world: the save is deleted, other players are gone and the local player starts with nothing. */
	public void newWorld() throws IOException {
		stopServer();
		Files.delete(saveFile());
		others.clear();
		received.clear();
		for (int i = 0; i < 36; i++) player.getInventory().setItem(i, ItemStack.EMPTY);
		for (EquipmentSlot slot : EquipmentSlot.values()) player.setItemSlot(slot, ItemStack.EMPTY);
		player.setPos(0, 0, 0);
		startServer();
	}

	private void join(ServerPlayer p) {
		p.setLevel(server.overworld());
		server.getPlayerList().getPlayers().add(p);
		NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(p));
		if (p != player) return;
		// Payloads reach the client at once, on the calling thread, with no connection or queue
		// between; in the game they cross the network first.
		p.connection.client = payload -> { received.add(payload); PayloadRegistrar.handle(PayloadRegistrar.CLIENT, payload, minecraft.player); };
		minecraft.player = new LocalPlayer(p);
		minecraft.setConnection(new ClientPacketListener(p));
		NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingIn());
	}

	/** Another player joins, with a connection but no client of its own. */
	public ServerPlayer join(String name, double x, double y, double z) {
		ServerPlayer p = new ServerPlayer(server.overworld(), UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), name);
		p.setPos(x, y, z);
		others.put(name, p);
		join(p);
		return p;
	}

	public void tick(int count) {
		for (int i = 0; i < count; i++) {
			// One server tick and one client tick run in turn on this thread; in the game the
			// integrated server ticks on a thread of its own.
			server.tickChildren();
			NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(server));
			NeoForge.EVENT_BUS.post(new ClientTickEvent.Pre());
			minecraft.getSoundManager().tick();
			if (screen() != null) screen().tick();
		}
	}

	public static Item item(String name) {
		Item found = name.contains(":") ? BuiltInRegistries.ITEM.getValue(Identifier.parse(name))
				: BuiltInRegistries.ITEM.values().stream().filter(i -> BuiltInRegistries.ITEM.getKey(i).getPath().equals(name)).findFirst().orElse(null);
		if (found == null) throw new IllegalArgumentException("Unknown item " + name);
		return found;
	}

	public ItemStack give(Player p, String name, int count) {
		ItemStack stack = new ItemStack(item(name), count);
		Inventory inventory = p.getInventory();
		// The whole stack goes into the first empty slot, whatever its size, with no merging;
		// Minecraft's inventory first tops up matching stacks and keeps to the stack limit.
		for (int i = 0; i < inventory.getContainerSize(); i++) if (inventory.getItem(i).isEmpty()) { inventory.setItem(i, stack); return stack; }
		throw new IllegalStateException("The inventory is full");
	}

	private static int slot(Player p, Item item, int except) {
		for (int i = 0; i < p.getInventory().getContainerSize(); i++) if (i != except && p.getInventory().getItem(i).is(item)) return i;
		throw new IllegalArgumentException("No " + item + " in the inventory");
	}

	public void hold(Player p, String name) { p.getInventory().selected = slot(p, item(name), -1); }

	/** Puts the item on the player's head; what was there goes back into its slot. */
	public void wear(Player p, String name) {
		int slot = slot(p, item(name), -1);
		ItemStack head = p.getItemBySlot(EquipmentSlot.HEAD);
		p.setItemSlot(EquipmentSlot.HEAD, p.getInventory().getItem(slot));
		p.getInventory().setItem(slot, head);
	}

	/** Places the held block item at the position. */
	public InteractionResult place(ServerPlayer p, BlockPos pos) {
		ItemStack stack = p.getItemInHand(InteractionHand.MAIN_HAND);
		if (stack.isEmpty()) throw new IllegalArgumentException("Nothing in hand");
		InteractionResult result = stack.getItem().useOn(new UseOnContext(p.level(), p, InteractionHand.MAIN_HAND, pos));
		if (stack.isEmpty()) p.getInventory().setItem(p.getInventory().selected, ItemStack.EMPTY);
		return result;
	}

	/** A right click on the block: the block first (unless sneaking with an item), then the held item. */
	public InteractionResult use(ServerPlayer p, BlockPos pos) {
		BlockState state = p.level().getBlockState(pos);
		ItemStack stack = p.getItemInHand(InteractionHand.MAIN_HAND);
		BlockHitResult hit = new BlockHitResult(pos, Direction.UP);
		if (state != null && (!p.isShiftKeyDown() || stack.isEmpty())) {
			InteractionResult result = state.useItemOn(stack, p.level(), p, InteractionHand.MAIN_HAND, hit);
			if (result == InteractionResult.PASS) result = state.useWithoutItem(p.level(), p, hit);
			if (result.consumesAction()) return result;
		}
		return stack.isEmpty() ? InteractionResult.PASS : place(p, pos);
	}

	/** Uses the held item in the air while sneaking. */
	public InteractionResult sneakUse(ServerPlayer p) {
		p.setShiftKeyDown(true);
		try {
			ItemStack stack = p.getItemInHand(InteractionHand.MAIN_HAND);
			return stack.isEmpty() ? InteractionResult.PASS : stack.getItem().use(p.level(), p, InteractionHand.MAIN_HAND);
		} finally { p.setShiftKeyDown(false); }
	}

	/**
	 * Removes the block at once, without the game's mining progress, the NeoForge break event or
	 * the tool's harvest check.
	 */
	public void breakBlock(ServerPlayer p, BlockPos pos) { p.level().destroyBlock(pos, true); }

	/** Puts one of each item in a two-slot crafting grid; the first recipe that matches makes the result. */
	public ItemStack craft(Player p, String first, String second) {
		int a = slot(p, item(first), -1), b = p.getInventory().getItem(a).getCount() > 1 && item(first) == item(second) ? a : slot(p, item(second), a);
		Inventory inventory = p.getInventory();
		CraftingInput input = CraftingInput.of(2, 1, List.of(inventory.getItem(a).copyWithCount(1), inventory.getItem(b).copyWithCount(1)));
		for (CustomRecipe recipe : recipes.values()) {
			if (!recipe.matches(input, p.level())) continue;
			ItemStack result = recipe.assemble(input);
			for (int slot : List.of(a, b)) { inventory.getItem(slot).shrink(1); if (inventory.getItem(slot).isEmpty()) inventory.setItem(slot, ItemStack.EMPTY); }
			for (int i = 0; i < inventory.getContainerSize(); i++) if (inventory.getItem(i).isEmpty()) { inventory.setItem(i, result); break; }
			return result;
		}
		return ItemStack.EMPTY;
	}

	/** Runs a chat command: the client's commands first, then the server's. */
	public void command(ServerPlayer p, String line) throws CommandSyntaxException {
		String input = line.startsWith("/") ? line.substring(1) : line;
		CommandSourceStack source = new CommandSourceStack(p, p::sendSystemMessage);
		if (p == player) {
			try { clientCommands.execute(input, source); return; }
			catch (CommandSyntaxException e) { if (!e.getMessage().startsWith("Unknown command")) throw e; }
		}
		serverCommands.execute(input, source);
	}

	/** A payload the player's client sends, through its channel's codec to the server's handler. */
	public void send(ServerPlayer p, CustomPacketPayload payload) { PayloadRegistrar.handle(PayloadRegistrar.SERVER, PayloadRegistrar.transmit(payload), p); }

	/** Writes the fields on the channel (a number as an int, zeros:N as N zero bytes, anything else as text) and sends it. */
	public void send(ServerPlayer p, String channel, List<String> fields) {
		var type = PayloadRegistrar.CODECS.keySet().stream().filter(t -> t.id().toString().equals(channel)).findFirst()
				.orElseThrow(() -> new IllegalArgumentException("Unknown channel " + channel));
		RegistryFriendlyByteBuf buffer = new RegistryFriendlyByteBuf(Unpooled.buffer());
		for (String field : fields) {
			if (field.matches("-?\\d+")) buffer.writeInt(Integer.parseInt(field));
			else if (field.startsWith("zeros:")) buffer.writeByteArray(new byte[Integer.parseInt(field.substring(6))]);
			else buffer.writeUtf(field, 32767);
		}
		send(p, (CustomPacketPayload) PayloadRegistrar.CODECS.get(type).decode(buffer));
	}

	public Screen screen() { return minecraft.gui.screen(); }

	public void pressKey(String name) {
		keys.stream().filter(k -> name == null || k.getName().equals(name)).findFirst().orElseThrow(() -> new IllegalArgumentException("No key " + name)).click();
		tick(1);
	}

	private Screen openScreen() {
		if (screen() == null) throw new IllegalArgumentException("No screen is open");
		return screen();
	}

	private <T extends AbstractWidget> T widget(Class<T> type, String text) {
		return openScreen().children().stream().filter(type::isInstance).map(type::cast)
				.filter(w -> text == null || w.getMessage().getString().equals(text)).findFirst()
				.orElseThrow(() -> new IllegalArgumentException("No " + type.getSimpleName() + (text == null ? "" : " " + text) + " on the screen"));
	}

	private void click(AbstractWidget widget) { click(widget.getX() + widget.getWidth() / 2.0, widget.getY() + widget.getHeight() / 2.0); }

	/** A mouse press and release at the screen position; the release goes to the screen open then, if any. */
	public void click(double x, double y) {
		openScreen().mouseClicked(new MouseButtonEvent(x, y, 0), false);
		if (screen() != null) screen().mouseReleased(new MouseButtonEvent(x, y, 0));
	}

	/** A key pressed and released on the current screen; the release goes to the screen open then, if any. */
	public void press(int key) {
		openScreen().keyPressed(new KeyEvent(key, 0, 0));
		if (screen() != null) screen().keyReleased(new KeyEvent(key, 0, 0));
	}

	public void pressButton(String text) { click(widget(Button.class, text)); }
	public void setSlider(double value) { widget(AbstractSliderButton.class, null).setValue(value); }

	/** Clicks into the address bar, clears it and types the text. */
	public void type(String text) {
		EditBox box = widget(EditBox.class, null);
		click(box);
		box.setValue("");
		for (int c : text.codePoints().toArray()) screen().charTyped(new CharacterEvent(c, 0));
	}

	public void enter() { screen().keyPressed(new KeyEvent(257, 0, 0)); }

	/** The screen's text as drawn, buttons included. */
	public List<String> screenText() {
		GuiGraphicsExtractor graphics = new GuiGraphicsExtractor();
		screen().extractRenderState(graphics, -1, -1, 0);
		return graphics.texts;
	}

	public List<String> buttons() { return screen().children().stream().filter(Button.class::isInstance).map(w -> w.getMessage().getString()).toList(); }

	public RinkuBrowser browser() {
		if (RinkuBrowser.OPEN.isEmpty()) throw new IllegalArgumentException("No browser is open");
		return RinkuBrowser.OPEN.getLast();
	}

	/** The page plays a sine tone at half volume on both channels, at 48 kHz. */
	public void tone(int millis, double hertz) {
		float[][] channels = new float[2][millis * 48];
		for (int i = 0; i < channels[0].length; i++) channels[0][i] = channels[1][i] = (float) (0.5 * Math.sin(2 * Math.PI * hertz * i / 48_000));
		browser().playAudio(channels);
	}

	/** A resource the page requests: null when refused, else the URL it loads from. */
	public String pageRequest(String url, String type) { return browser().requestResource(url, CefRequest.ResourceType.valueOf("RT_" + type.toUpperCase())); }

	public void pageValue(String value) { browser().getDevToolsClient().pageValue = value; }

	/** What the player's renderer submits: each layer given the render state with the renderable head equipment, filled by the modifiers. */
	public List<Identifier> render(Player p) {
		AvatarRenderState state = new AvatarRenderState();
		state.headEquipment = HumanoidMobRenderer.getEquipmentIfRenderable(p, EquipmentSlot.HEAD).copy();
		for (BiConsumer<LivingEntity, LivingEntityRenderState> modifier : renderModifiers) modifier.accept(p, state);
		SubmitNodeCollector collector = new SubmitNodeCollector();
		// Only the head equipment is filled in and only the wide model's layers run; the game
		// extracts the full state and picks the renderer by the player's model type.
		for (RenderLayer<AvatarRenderState, ?> layer : playerRenderers.get(PlayerModelType.WIDE).layers) layer.submit(new PoseStack(), collector, 0, state, 0, 0);
		return collector.items;
	}

	public static String describe(ItemStack stack) {
		if (stack.isEmpty()) return "nothing";
		Identifier id = BuiltInRegistries.ITEM.getKey(stack.getItem());
		String text = stack.getCount() + " " + id + " (" + stack.get(DataComponents.ITEM_NAME).getString() + ")";
		Identifier model = stack.get(DataComponents.ITEM_MODEL);
		return model == null || model.equals(id) ? text : text + " model " + model;
	}

	public static String inventory(Player p) {
		StringBuilder text = new StringBuilder("head: " + describe(p.getItemBySlot(EquipmentSlot.HEAD)));
		for (int i = 0; i < p.getInventory().getContainerSize(); i++) {
			ItemStack stack = p.getInventory().getItem(i);
			if (!stack.isEmpty() || i == p.getInventory().selected) text.append("\nslot ").append(i).append(i == p.getInventory().selected ? " (hand): " : ": ").append(describe(stack));
		}
		p.effects.forEach((effect, ticks) -> text.append("\neffect: ").append(effect).append(" (").append(ticks / 20).append(" s)"));
		return text.toString();
	}
}
