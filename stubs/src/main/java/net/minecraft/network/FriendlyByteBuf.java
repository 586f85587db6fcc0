// Stand-in for Minecraft's FriendlyByteBuf: only what MelveMex calls.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class FriendlyByteBuf {
	private final ByteBuf source;

	public FriendlyByteBuf(ByteBuf source) { this.source = source; }

	public void writeVarInt(int value) {
		while ((value & ~0x7F) != 0) { source.writeByte(value & 0x7F | 0x80); value >>>= 7; }
		source.writeByte(value);
	}
	public int readVarInt() {
		int value = 0;
		for (int shift = 0; ; shift += 7) {
			if (shift >= 35) throw new IllegalArgumentException("VarInt too big");
			byte b = source.readByte();
			value |= (b & 0x7F) << shift;
			if ((b & 0x80) == 0) return value;
		}
	}
	public void writeUtf(String text, int maxLength) {
		// Overlong text throws IllegalArgumentException here, where the game throws netty's
		// EncoderException.
		if (text.length() > maxLength) throw new IllegalArgumentException("String too long: " + text.length() + " > " + maxLength);
		writeByteArray(text.getBytes(StandardCharsets.UTF_8));
	}
	public String readUtf(int maxLength) {
		String text = new String(readByteArray(maxLength * 3), StandardCharsets.UTF_8);
		if (text.length() > maxLength) throw new IllegalArgumentException("String too long: " + text.length() + " > " + maxLength);
		return text;
	}
	public void writeByteArray(byte[] bytes) { writeVarInt(bytes.length); source.writeBytes(bytes); }
	public byte[] readByteArray(int maxLength) {
		int length = readVarInt();
		// Too long input throws IllegalArgumentException here; the game throws netty's
		// DecoderException.
		if (length < 0 || length > maxLength) throw new IllegalArgumentException("Byte array too long: " + length + " > " + maxLength);
		byte[] bytes = new byte[length];
		source.readBytes(bytes);
		return bytes;
	}
	public void writeUUID(UUID id) { source.writeLong(id.getMostSignificantBits()); source.writeLong(id.getLeastSignificantBits()); }
	public UUID readUUID() { return new UUID(source.readLong(), source.readLong()); }
	public void writeInt(int value) { source.writeInt(value); }
	public int readInt() { return source.readInt(); }
	public void writeBoolean(boolean value) { source.writeBoolean(value); }
	public boolean readBoolean() { return source.readBoolean(); }
	public void writeDouble(double value) { source.writeDouble(value); }
	public double readDouble() { return source.readDouble(); }
}
