// Stand-in for JCEF's CefLifeSpanHandlerAdapter: only what MelveMex calls.
package org.cef.handler;

import org.cef.browser.CefBrowser;
import org.cef.browser.CefFrame;

public abstract class CefLifeSpanHandlerAdapter {
	public boolean onBeforePopup(CefBrowser browser, CefFrame frame, String url, String name) { return false; }
	public void onAfterCreated(CefBrowser browser) {}
}
