// Stand-in for NeoForge's RegisterRenderStateModifiersEvent: only what MelveMex calls.
package net.neoforged.neoforge.client.renderstate;

import com.google.common.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;

import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.world.entity.LivingEntity;

public class RegisterRenderStateModifiersEvent {
	public final List<BiConsumer<LivingEntity, LivingEntityRenderState>> modifiers = new ArrayList<>();

	@SuppressWarnings("unchecked")
	public <E extends LivingEntity, S extends LivingEntityRenderState> void registerEntityModifier(TypeToken<? extends LivingEntityRenderer<? extends E, ? extends S, ?>> renderer, BiConsumer<E, S> modifier) {
		// Ignores the renderer token, unlike NeoForge, which applies the modifier only to matching
		// renderers.
		modifiers.add((BiConsumer<LivingEntity, LivingEntityRenderState>) modifier);
	}
}
