// Stand-in for the game's launcher: starts the host with the mod, then takes a player's actions from standard input,
// one a line, and prints what the acting player sees or hears.
package net.neoforged.fml.loading;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.sound.sampled.AudioFormat;

import de.keksuccino.rinku.RinkuBrowser;

import net.minecraft.client.resources.sounds.AbstractSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

public final class Launcher {
	static final String USAGE = """
			actions, one a line ([as NAME] acts as another player):
			  place X Y Z | use X Y Z | break X Y Z | give ITEM [COUNT] | hold ITEM | sneak-use [X Y Z] | wear ITEM
			  craft ITEM ITEM | inventory | look [NAME] | /COMMAND ... | join NAME [X Y Z] | send CHANNEL FIELD...
			  key [NAME] | button TEXT | slider PERCENT | type TEXT | enter | click X Y | press KEY
			  tone MILLIS [HERTZ] | page-request URL TYPE | page-value JSON | tick [N] | restart | quit""";
	private static final Pattern NOTICE = Pattern.compile("\"type\":\"notice\",\"key\":\"([^\"]+)\"");
	private final Host host;
	private final Map<ServerPlayer, Integer> chat = new HashMap<>(), outbox = new HashMap<>();
	private final Map<ServerPlayer, Component> overlays = new IdentityHashMap<>();
	private final Map<Path, Long> files = new HashMap<>();
	private int received, drops, stopped, failures;
	private final Map<SoundManager.Channel, Integer> heard = new IdentityHashMap<>();
	private final List<SoundInstance> playing = new ArrayList<>();
	private String screen = "", page;
	private RinkuBrowser browser;
	private int inputs;

	private Launcher(Host host) { this.host = host; }

	public static void main(String[] args) throws Exception {
		Host host = Host.start(Path.of(System.getProperty("melvemex.gameDir", "run")), List.of(args));
		Launcher launcher = new Launcher(host);
		launcher.written();
		host.tick(1);
		System.out.println("loaded: " + String.join(", ", net.neoforged.fml.ModList.get().mods.keySet()) + "; " + host.recipes.size() + " recipes; player " + host.player.getName().getString() + " joined");
		launcher.report();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = in.readLine()) != null; ) {
			line = line.strip();
			if (line.isEmpty() || line.startsWith("#")) continue;
			System.out.println("> " + line);
			if (line.equals("quit")) break;
			try {
				launcher.run(line);
			} catch (IllegalArgumentException | IndexOutOfBoundsException e) {
				System.out.println("  usage: " + (e.getMessage() == null ? "" : e.getMessage() + "\n") + USAGE);
			} catch (Exception e) {
				System.out.println("  failed: " + e);
			}
			// what the action set going in the background (a page loading) is done before the player looks
			ForkJoinPool.commonPool().awaitQuiescence(1, TimeUnit.MINUTES);
			launcher.report();
		}
		host.stopServer();
		launcher.report();
		System.exit(0);
	}

	private void run(String line) throws Exception {
		List<String> words = new ArrayList<>(Arrays.asList(line.split("\\s+")));
		ServerPlayer actor = host.player;
		if (words.getFirst().equals("as")) {
			actor = other(words.get(1));
			words = words.subList(2, words.size());
		}
		String rest = String.join(" ", words.subList(1, words.size()));
		switch (words.getFirst()) {
			case "place" -> say(host.place(actor, pos(words, 1)));
			case "use" -> say(host.use(actor, pos(words, 1)));
			case "break" -> host.breakBlock(actor, pos(words, 1));
			case "give" -> say("got " + Host.describe(host.give(actor, words.get(1), words.size() > 2 ? Integer.parseInt(words.get(2)) : 1)));
			case "hold" -> host.hold(actor, words.get(1));
			case "sneak-use" -> {
				if (words.size() < 4) say(host.sneakUse(actor));
				else { actor.setShiftKeyDown(true); try { say(host.use(actor, pos(words, 1))); } finally { actor.setShiftKeyDown(false); } }
			}
			case "wear" -> host.wear(actor, words.get(1));
			case "craft" -> { ItemStack result = host.craft(actor, words.get(1), words.get(2)); say(result.isEmpty() ? "no recipe matches" : "crafted " + Host.describe(result)); }
			case "inventory" -> say(Host.inventory(actor).replace("\n", "\n  "));
			case "look" -> { List<Identifier> drawn = host.render(words.size() > 1 ? other(words.get(1)) : host.player); say("draws: " + (drawn.isEmpty() ? "nothing" : drawn.stream().map(Identifier::toString).collect(Collectors.joining(", ")))); }
			case "join" -> host.join(words.get(1), words.size() > 4 ? Double.parseDouble(words.get(2)) : 0, words.size() > 4 ? Double.parseDouble(words.get(3)) : 0, words.size() > 4 ? Double.parseDouble(words.get(4)) : 0);
			case "send" -> host.send(actor, words.get(1), rest.contains("{") ? List.of(rest.substring(rest.indexOf('{'))) : words.subList(2, words.size()));
			case "key" -> host.pressKey(words.size() > 1 ? words.get(1) : null);
			case "button" -> host.pressButton(rest);
			case "slider" -> host.setSlider(Double.parseDouble(words.get(1)) / 150);
			case "type" -> host.type(rest);
			case "enter" -> host.enter();
			case "click" -> host.click(Double.parseDouble(words.get(1)), Double.parseDouble(words.get(2)));
			case "press" -> host.press(Integer.parseInt(words.get(1)));
			case "tone" -> { host.tone(Integer.parseInt(words.get(1)), words.size() > 2 ? Double.parseDouble(words.get(2)) : 440); host.tick(1); }
			case "page-request" -> { String url = host.pageRequest(words.get(1), words.get(2)); say(url == null ? "refused" : url.equals(words.get(1)) ? "loaded" : "redirected to " + url); }
			case "page-value" -> host.pageValue(rest);
			case "tick" -> host.tick(words.size() > 1 ? Integer.parseInt(words.get(1)) : 1);
			case "restart" -> host.restart();
			default -> {
				if (!line.startsWith("/") && !words.getFirst().startsWith("/")) throw new IllegalArgumentException("Unknown action " + words.getFirst());
				host.command(actor, String.join(" ", words));
			}
		}
	}

	private ServerPlayer other(String name) {
		ServerPlayer p = name.equals(host.player.getName().getString()) ? host.player : host.others.get(name);
		if (p == null) throw new IllegalArgumentException("No player " + name);
		return p;
	}

	private static BlockPos pos(List<String> words, int from) { return new BlockPos(Integer.parseInt(words.get(from)), Integer.parseInt(words.get(from + 1)), Integer.parseInt(words.get(from + 2))); }
	private static void say(Object text) { System.out.println("  " + text); }

	/** Prints what changed since the last report. */
	private void report() throws Exception {
		for (ServerPlayer p : host.server.getPlayerList().getPlayers()) {
			String who = p == host.player ? "" : p.getName().getString() + " ";
			if (p.overlay != null && overlays.put(p, p.overlay) != p.overlay) say(who + "overlay: " + p.overlay.getString());
			for (int i = chat.getOrDefault(p, 0); i < p.chat.size(); i++) say(who + "chat: " + p.chat.get(i).getString());
			chat.put(p, p.chat.size());
			if (p == host.player) continue;
			for (int i = outbox.getOrDefault(p, 0); i < p.connection.outbox.size(); i++) say(who + "receives " + payload(p.connection.outbox.get(i)));
			outbox.put(p, p.connection.outbox.size());
		}
		for (; received < host.received.size(); received++) {
			Matcher notice = NOTICE.matcher(host.received.get(received).toString());
			if (notice.find()) say("notice: " + Component.translatable(notice.group(1)).getString());
			else if (!host.received.get(received).type().id().getPath().contains("update")) say("client receives " + payload(host.received.get(received)));
		}
		for (; drops < host.server.overworld().drops.size(); drops++) say("dropped " + Host.describe(host.server.overworld().drops.get(drops)));
		SoundManager sounds = host.minecraft.getSoundManager();
		for (SoundInstance sound : sounds.playing) if (!playing.contains(sound)) { playing.add(sound); say("sound started: " + sound(sound) + format(sounds.channels.get(sound))); }
		for (; failures < sounds.failures.size(); failures++) say("sound engine: " + sounds.failures.get(failures));
		for (Map.Entry<SoundInstance, SoundManager.Channel> e : sounds.channels.entrySet()) {
			List<byte[]> read = e.getValue().read;
			int from = heard.getOrDefault(e.getValue(), 0), bytes = 0, peak = 0;
			if (read.size() == from) continue;
			heard.put(e.getValue(), read.size());
			for (byte[] pcm : read.subList(from, read.size())) {
				bytes += pcm.length;
				for (int i = 0; i + 1 < pcm.length; i += 2) peak = Math.max(peak, Math.abs((short) ((pcm[i] & 0xFF) | pcm[i + 1] << 8)));
			}
			AudioFormat format = e.getValue().stream.getFormat();
			say(String.format("sound read: %s, %d ms, peak %d%%", sound(e.getKey()), (long) (bytes * 1000 / (format.getSampleRate() * format.getFrameSize())), peak * 100 / 32768));
		}
		for (; stopped < sounds.stopped.size(); stopped++) { playing.remove(sounds.stopped.get(stopped)); say("sound stopped: " + sound(sounds.stopped.get(stopped))); }
		String shown = host.screen() == null ? "none" : host.screen().getClass().getSimpleName() + ": " + String.join(" | ", host.screenText()) + "\n    buttons: " + String.join(", ", host.buttons());
		if (!shown.equals(screen)) say("screen " + (screen = shown));
		if (!RinkuBrowser.OPEN.isEmpty() && RinkuBrowser.OPEN.getLast() != browser) { browser = RinkuBrowser.OPEN.getLast(); page = null; inputs = 0; }
		if (browser != null && browser.getURL() != null && !browser.getURL().equals(page)) say("page: " + title(page = browser.getURL()));
		for (; browser != null && inputs < browser.input.size(); inputs++) say("page input: " + browser.input.get(inputs));
		for (Path file : written()) say("file written: " + FMLPaths.GAMEDIR.get().relativize(file) + (file.startsWith(FMLPaths.CONFIGDIR.get()) ? " " + Files.readString(file).replaceAll("\\s+", " ").strip() : ""));
	}

	/** Files in the game folder that are new or changed since the last look. */
	private List<Path> written() throws Exception {
		List<Path> changed = new ArrayList<>();
		if (Files.isDirectory(FMLPaths.GAMEDIR.get())) try (Stream<Path> walk = Files.walk(FMLPaths.GAMEDIR.get())) {
			for (Path file : walk.filter(Files::isRegularFile).toList()) {
				long stamp = Files.getLastModifiedTime(file).toMillis() * 31 + Files.size(file);
				Long old = files.put(file, stamp);
				if (old == null || old != stamp) changed.add(file);
			}
		}
		return changed;
	}

	/** A data: page by its title. */
	private static String title(String url) {
		if (!url.startsWith("data:")) return url;
		String head = url.substring(0, url.indexOf(',')), data = url.substring(head.length() + 1);
		Matcher title = Pattern.compile("<title>(.*?)</title>").matcher(head.endsWith(";base64") ? new String(Base64.getDecoder().decode(data), StandardCharsets.UTF_8) : URLDecoder.decode(data, StandardCharsets.UTF_8));
		return title.find() ? title.group(1) : head;
	}

	private static String format(SoundManager.Channel channel) {
		return channel == null ? "" : String.format(", %.0f Hz %s", channel.stream.getFormat().getSampleRate(), channel.stream.getFormat().getChannels() == 1 ? "mono" : "stereo");
	}

	private static String sound(SoundInstance sound) {
		AbstractSoundInstance s = (AbstractSoundInstance) sound;
		return s.getSound().getLocation() + (s.isRelative() ? " at the head" : String.format(" at %.1f %.1f %.1f", s.getX(), s.getY(), s.getZ()));
	}

	/** A payload's record fields, byte arrays by their length. */
	private static String payload(CustomPacketPayload payload) {
		StringBuilder text = new StringBuilder(payload.type().id().toString()).append(" {");
		for (var component : payload.getClass().getRecordComponents()) {
			try {
				Object value = component.getAccessor().invoke(payload);
				text.append(" ").append(component.getName()).append("=").append(value instanceof byte[] bytes ? bytes.length + " bytes" : value);
			} catch (ReflectiveOperationException e) { text.append(" ").append(component.getName()).append("=?"); }
		}
		return text.append(" }").toString();
	}
}
