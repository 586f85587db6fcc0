// Stand-in for Minecraft's WeighedSoundEvents: only what MelveMex calls.
package net.minecraft.client.sounds;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.resources.sounds.Sound;
import net.minecraft.resources.Identifier;

public class WeighedSoundEvents {
	public final Identifier location;
	public final String subtitle;
	public final List<Sound> sounds = new ArrayList<>();

	public WeighedSoundEvents(Identifier location, String subtitle) { this.location = location; this.subtitle = subtitle; }
	/**
	 * Only appends; there is no weighted pick, unlike the game.
	 */
	public void addSound(Sound sound) { sounds.add(sound); }
}
