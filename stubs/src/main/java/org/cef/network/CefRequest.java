// Stand-in for JCEF's CefRequest: only what MelveMex calls.
package org.cef.network;

public class CefRequest {
	private String url;
	private final String method;
	private final ResourceType type;

	public CefRequest(String url, String method, ResourceType type) { this.url = url; this.method = method; this.type = type; }
	public String getURL() { return url; }
	public void setURL(String url) { this.url = url; }
	public String getMethod() { return method; }
	public ResourceType getResourceType() { return type; }
	/**
	 * Always false here; JCEF reports true for requests that cannot be modified.
	 */
	public boolean isReadOnly() { return false; }

	public enum ResourceType { RT_MAIN_FRAME, RT_SUB_FRAME, RT_STYLESHEET, RT_SCRIPT, RT_IMAGE, RT_FONT_RESOURCE, RT_SUB_RESOURCE, RT_MEDIA, RT_XHR }
	public enum TransitionType { TT_LINK, TT_EXPLICIT, TT_RELOAD }
}
