// Stand-in for JCEF's CefFrame: only what MelveMex calls.
package org.cef.browser;

/**
 * JCEF's CefFrame is an interface; this stub is a concrete class.
 */
public class CefFrame {
	private final boolean main;

	public CefFrame(boolean main) { this.main = main; }
	public boolean isMain() { return main; }
}
