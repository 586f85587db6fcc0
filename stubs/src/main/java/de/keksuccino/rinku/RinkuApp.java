// Stand-in for Rinku's RinkuApp: only what MelveMex calls.
package de.keksuccino.rinku;

import org.cef.CefApp;

public final class RinkuApp {
	private final CefApp handle = new CefApp();

	public CefApp getHandle() { return handle; }
}
