// Stand-in for JCEF's CefBrowser: only what MelveMex calls.
package org.cef.browser;

public interface CefBrowser {
	CefDevToolsClient getDevToolsClient();
	void loadURL(String url);
	String getURL();
	void setWindowlessFrameRate(int frameRate);
	void setAudioMuted(boolean muted);
	void executeJavaScript(String code, String url, int line);
}
