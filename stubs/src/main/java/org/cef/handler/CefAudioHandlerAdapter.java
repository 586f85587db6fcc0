// Stand-in for JCEF's CefAudioHandlerAdapter: only what MelveMex calls.
package org.cef.handler;

import org.cef.browser.CefBrowser;
import org.cef.misc.CefAudioParameters;
import org.cef.misc.DataPointer;

public abstract class CefAudioHandlerAdapter {
	public boolean getAudioParameters(CefBrowser browser, CefAudioParameters parameters) { return false; }
	public void onAudioStreamStarted(CefBrowser browser, CefAudioParameters parameters, int channels) {}
	public void onAudioStreamPacket(CefBrowser browser, DataPointer data, int frames, long pts) {}
	public void onAudioStreamStopped(CefBrowser browser) {}
	public void onAudioStreamError(CefBrowser browser, String text) {}
}
