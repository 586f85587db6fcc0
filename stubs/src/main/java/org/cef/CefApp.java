// Stand-in for JCEF's CefApp: only what MelveMex calls.
package org.cef;

public class CefApp {
	public CefClient createClient() { return new CefClient(); }
}
