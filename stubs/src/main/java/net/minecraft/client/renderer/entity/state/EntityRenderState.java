// Stand-in for Minecraft's EntityRenderState: only what MelveMex calls.
package net.minecraft.client.renderer.entity.state;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.util.context.ContextKey;

public class EntityRenderState {
	private final Map<ContextKey<?>, Object> renderData = new HashMap<>();
	public int outlineColor;
	public boolean isInvisible;

	@SuppressWarnings("unchecked") public <T> T getRenderData(ContextKey<T> key) { return (T) renderData.get(key); }
	public <T> void setRenderData(ContextKey<T> key, T value) { renderData.put(key, value); }
}
