/*
 * Client entry point: the constructor wires listeners on the mod bus and the game event bus, and
 * forwards game events to a ClientRuntime that only exists after client setup. The key mapping and
 * the runtime can be created in either order, so both setup and key registration hand the key to
 * the runtime. It also adds the earbuds layer to player and mannequin renderers and supplies the
 * item model that layer draws.
 */
package dev.melvemex.fabric.client;

import com.google.common.reflect.TypeToken;
import com.mojang.blaze3d.platform.InputConstants;

import de.keksuccino.rinku.Rinku;

import dev.melvemex.fabric.HeadphoneVariants;
import dev.melvemex.fabric.PartyContent;
import dev.melvemex.fabric.PartyPayload;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.entity.ClientMannequin;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.player.AvatarRenderer;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.client.renderer.item.ItemStackRenderState;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.PlayerModelType;
import net.minecraft.world.item.ItemDisplayContext;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.lifecycle.ClientStoppingEvent;
import net.neoforged.neoforge.client.network.event.RegisterClientPayloadHandlersEvent;
import net.neoforged.neoforge.client.renderstate.RegisterRenderStateModifiersEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.handling.IPayloadContext;

@Mod(value = "melvemex", dist = Dist.CLIENT)
public final class MelveMexClient {
    private ClientRuntime runtime; private KeyMapping key;
    /**
     * Game-bus listeners may fire before setup has created the runtime, so three of them check
     * runtime for null first.
     */
    public MelveMexClient(IEventBus bus) {
        bus.addListener(this::setup); bus.addListener(this::keys); bus.addListener(this::payloads); bus.addListener(this::layers); bus.addListener(this::renderData);
        NeoForge.EVENT_BUS.addListener((ClientPlayerNetworkEvent.LoggingIn e) -> runtime.joined());
        NeoForge.EVENT_BUS.addListener((ClientPlayerNetworkEvent.LoggingOut e) -> { if (runtime != null) runtime.disconnected(); });
        // All queued key presses are consumed each tick so none carry over, but the browser opens
        // only when no other screen is shown; the runtime ticks regardless.
        NeoForge.EVENT_BUS.addListener((ClientTickEvent.Pre e) -> { if (runtime != null) { while (key != null && key.consumeClick()) { if (runtime.minecraft.gui.screen() == null) runtime.open(); } runtime.tick(); } });
        NeoForge.EVENT_BUS.addListener((ClientStoppingEvent e) -> { if (runtime != null) runtime.close(); });
    }
    /**
     * Runs on the main thread via enqueueWork; web security stays enabled and browser preloading
     * is turned off before the runtime exists.
     */
    private void setup(FMLClientSetupEvent event) { event.enqueueWork(() -> { Rinku.getSettings().setDisableWebSecurity(false); Rinku.getSettings().setBrowserPreloadEnabled(false); runtime = new ClientRuntime(); runtime.openKey = key; BrowserDiagnostics.register(runtime); }); }
    /**
     * If setup already ran, the runtime receives the new key here.
     */
    private void keys(RegisterKeyMappingsEvent e) { KeyMapping.Category category = new KeyMapping.Category(PartyContent.id("controls")); e.registerCategory(category); key = new KeyMapping("key.melvemex.open_browser", InputConstants.Type.KEYBOARD, InputConstants.KEY_COMMA, category); e.register(key); if (runtime != null) runtime.openKey = key; }
    private void payloads(RegisterClientPayloadHandlersEvent e) { e.register(PartyPayload.Update.TYPE, (PartyPayload.Update payload, IPayloadContext context) -> runtime.accept(payload.json())); e.register(PartyPayload.AudioOut.TYPE, (PartyPayload.AudioOut payload, IPayloadContext context) -> runtime.receive(payload)); }
    /**
     * Each player model type has its own player and mannequin renderer, so the layer is added to
     * every one that exists.
     */
    private void layers(EntityRenderersEvent.AddLayers e) { for (PlayerModelType skin : e.getSkins()) { AvatarRenderer<AbstractClientPlayer> renderer = e.getPlayerRenderer(skin); if (renderer != null) renderer.addLayer(new EarbudsLayer(renderer)); AvatarRenderer<ClientMannequin> mannequin = e.getMannequinRenderer(skin); if (mannequin != null) mannequin.addLayer(new EarbudsLayer(mannequin)); } }
    /**
     * Every living entity state gets an item state under EarbudsLayer.MODEL, filled from the head
     * slot's render stack only when its ATTACHED component is true and left empty otherwise.
     */
    private void renderData(RegisterRenderStateModifiersEvent e) { e.registerEntityModifier(new TypeToken<LivingEntityRenderer<LivingEntity, LivingEntityRenderState, ?>>() {}, (entity, state) -> { ItemStackRenderState item = new ItemStackRenderState(); if (Boolean.TRUE.equals(entity.getItemBySlot(EquipmentSlot.HEAD).get(PartyContent.ATTACHED))) Minecraft.getInstance().getItemModelResolver().updateForLiving(item, HeadphoneVariants.renderStack(entity.getItemBySlot(EquipmentSlot.HEAD)), ItemDisplayContext.HEAD, entity); state.setRenderData(EarbudsLayer.MODEL, item); }); }
}
