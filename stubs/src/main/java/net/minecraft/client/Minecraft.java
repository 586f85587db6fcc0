// Stand-in for Minecraft's Minecraft: only what MelveMex calls.
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.item.ItemModelResolver;
import net.minecraft.client.sounds.SoundManager;

/** The one local client: its screen, player, connection and sounds. */
public class Minecraft {
	private static final Minecraft INSTANCE = new Minecraft();
	public final Gui gui = new Gui(this);
	public final Font font = new Font();
	public LocalPlayer player;
	private ClientPacketListener connection;
	private final Window window = new Window();
	private final SoundManager soundManager = new SoundManager();
	private final ItemModelResolver itemModelResolver = new ItemModelResolver();

	public static Minecraft getInstance() { return INSTANCE; }
	public Window getWindow() { return window; }
	public ClientPacketListener getConnection() { return connection; }
	public void setConnection(ClientPacketListener connection) { this.connection = connection; }
	public SoundManager getSoundManager() { return soundManager; }
	public ItemModelResolver getItemModelResolver() { return itemModelResolver; }
	/** Runs the task on the client thread, which here is the caller's. */
	public void execute(Runnable task) { task.run(); }
}
