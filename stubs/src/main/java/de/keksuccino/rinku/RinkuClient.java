// Stand-in for Rinku's RinkuClient: only what MelveMex calls.
package de.keksuccino.rinku;

import java.util.ArrayList;
import java.util.List;

import org.cef.CefClient;
import org.cef.handler.CefAudioHandlerAdapter;
import org.cef.handler.CefLoadHandlerAdapter;

public class RinkuClient {
	private final CefClient handle;
	public final List<CefAudioHandlerAdapter> audioHandlers = new ArrayList<>();
	public final List<CefLoadHandlerAdapter> loadHandlers = new ArrayList<>();

	public RinkuClient(CefClient handle) { this.handle = handle; }
	public CefClient getHandle() { return handle; }
	public void addAudioHandler(CefAudioHandlerAdapter handler) { audioHandlers.add(handler); }
	public void addLoadHandler(CefLoadHandlerAdapter handler) { loadHandlers.add(handler); }
}
