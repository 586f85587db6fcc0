// Stand-in for JCEF's CefBrowser_N: only what MelveMex calls.
package org.cef.browser;

public abstract class CefBrowser_N implements CefBrowser {
	public abstract void goBack();
	public abstract void goForward();
	public abstract void reload();
}
