// Stand-in for Minecraft's ByteBufCodecs: only what MelveMex calls.
package net.minecraft.network.codec;

import net.minecraft.network.FriendlyByteBuf;

public final class ByteBufCodecs {
	public static final StreamCodec<FriendlyByteBuf, String> STRING_UTF8 = StreamCodec.of((b, v) -> b.writeUtf(v, 32767), b -> b.readUtf(32767));
	public static final StreamCodec<FriendlyByteBuf, Boolean> BOOL = StreamCodec.of(FriendlyByteBuf::writeBoolean, FriendlyByteBuf::readBoolean);
}
