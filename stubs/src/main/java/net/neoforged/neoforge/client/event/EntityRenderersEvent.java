// Stand-in for NeoForge's EntityRenderersEvent: only what MelveMex calls.
package net.neoforged.neoforge.client.event;

import java.util.Map;
import java.util.Set;

import net.minecraft.client.entity.ClientMannequin;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.entity.player.AvatarRenderer;
import net.minecraft.world.entity.player.PlayerModelType;

public final class EntityRenderersEvent {
	public record AddLayers(Map<PlayerModelType, AvatarRenderer<AbstractClientPlayer>> players, Map<PlayerModelType, AvatarRenderer<ClientMannequin>> mannequins) {
		public Set<PlayerModelType> getSkins() { return players.keySet(); }
		public AvatarRenderer<AbstractClientPlayer> getPlayerRenderer(PlayerModelType skin) { return players.get(skin); }
		public AvatarRenderer<ClientMannequin> getMannequinRenderer(PlayerModelType skin) { return mannequins.get(skin); }
	}
}
