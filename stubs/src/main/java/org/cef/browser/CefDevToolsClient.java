// Stand-in for JCEF's CefDevToolsClient: only what MelveMex calls.
package org.cef.browser;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

/** DevTools without a page engine: document scripts are kept, and evaluation answers with the page value set here. */
public class CefDevToolsClient {
	public final Map<String, String> documentScripts = new LinkedHashMap<>();
	public String pageValue;
	private int nextId;

	public CompletableFuture<String> executeDevToolsMethod(String method, String parameters) {
		JsonObject params = JsonParser.parseString(parameters).getAsJsonObject();
		JsonObject answer = new JsonObject();
		switch (method) {
			case "Page.addScriptToEvaluateOnNewDocument" -> {
				String id = String.valueOf(++nextId);
				documentScripts.put(id, params.get("source").getAsString());
				answer.addProperty("identifier", id);
			}
			case "Page.removeScriptToEvaluateOnNewDocument" -> documentScripts.remove(params.get("identifier").getAsString());
			case "Runtime.evaluate" -> {
				JsonObject result = new JsonObject();
				result.addProperty("type", pageValue == null ? "undefined" : "string");
				if (pageValue != null) result.addProperty("value", pageValue);
				answer.add("result", result);
			}
			default -> {}
		}
		return CompletableFuture.completedFuture(answer.toString());
	}
}
