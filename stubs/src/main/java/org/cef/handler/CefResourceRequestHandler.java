// Stand-in for JCEF's CefResourceRequestHandler: only what MelveMex calls.
package org.cef.handler;

import org.cef.browser.CefBrowser;
import org.cef.browser.CefFrame;
import org.cef.network.CefRequest;

public interface CefResourceRequestHandler {
	boolean onBeforeResourceLoad(CefBrowser browser, CefFrame frame, CefRequest request);
}
