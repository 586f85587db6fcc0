// Stand-in for Minecraft's BlockPlaceContext: only what MelveMex calls.
package net.minecraft.world.item.context;

public class BlockPlaceContext extends UseOnContext {
	public BlockPlaceContext(UseOnContext context) { super(context.getLevel(), context.getPlayer(), context.getHand(), context.getClickedPos()); }
}
