// Stand-in for JCEF's CefLoadHandlerAdapter: only what MelveMex calls.
package org.cef.handler;

import org.cef.browser.CefBrowser;
import org.cef.browser.CefFrame;
import org.cef.network.CefRequest;

public abstract class CefLoadHandlerAdapter {
	public void onLoadStart(CefBrowser browser, CefFrame frame, CefRequest.TransitionType transition) {}
	public void onLoadEnd(CefBrowser browser, CefFrame frame, int status) {}
}
