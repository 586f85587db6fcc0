// Stand-in for JCEF's CefClient: only what MelveMex calls.
package org.cef;

import java.util.ArrayList;
import java.util.List;

import org.cef.handler.CefLifeSpanHandlerAdapter;
import org.cef.handler.CefRequestHandlerAdapter;

public class CefClient {
	public final List<CefRequestHandlerAdapter> requestHandlers = new ArrayList<>();
	public final List<CefLifeSpanHandlerAdapter> lifeSpanHandlers = new ArrayList<>();
	public boolean disposed;

	public CefClient addRequestHandler(CefRequestHandlerAdapter handler) { requestHandlers.add(handler); return this; }
	public CefClient addLifeSpanHandler(CefLifeSpanHandlerAdapter handler) { lifeSpanHandlers.add(handler); return this; }
	/**
	 * Only sets a flag; JCEF's dispose frees the client's native resources.
	 */
	public void dispose() { disposed = true; }
}
