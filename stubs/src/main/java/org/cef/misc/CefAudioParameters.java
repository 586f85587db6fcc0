// Stand-in for JCEF's CefAudioParameters: only what MelveMex calls.
package org.cef.misc;

public class CefAudioParameters {
	private int sampleRate = 44100, framesPerBuffer = 1024;
	private CefChannelLayout channelLayout = CefChannelLayout.CEF_CHANNEL_LAYOUT_STEREO;

	public int getSampleRate() { return sampleRate; }
	public void setSampleRate(int sampleRate) { this.sampleRate = sampleRate; }
	public int getFramesPerBuffer() { return framesPerBuffer; }
	public void setFramesPerBuffer(int framesPerBuffer) { this.framesPerBuffer = framesPerBuffer; }
	public void setChannelLayout(CefChannelLayout channelLayout) { this.channelLayout = channelLayout; }
}
