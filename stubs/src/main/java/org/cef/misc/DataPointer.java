// Stand-in for JCEF's DataPointer: only what MelveMex calls.
package org.cef.misc;

/** Planar float audio: one pointer a channel, read from an offset. */
public class DataPointer {
	private final float[][] channels;
	private final int offset;

	public DataPointer(float[][] channels, int offset) { this.channels = channels; this.offset = offset; }
	public DataPointer getData(int channel) { return new DataPointer(new float[][] { channels[channel] }, offset); }
	public float getFloat(int index) { return channels[0][offset + index]; }
}
