// Stand-in for Rinku's RinkuBrowser: only what MelveMex calls.
package de.keksuccino.rinku;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.input.KeyEvent;
import net.minecraft.resources.Identifier;

import org.cef.browser.CefBrowser;
import org.cef.browser.CefDevToolsClient;
import org.cef.browser.CefFrame;
import org.cef.handler.CefAudioHandlerAdapter;
import org.cef.handler.CefLifeSpanHandlerAdapter;
import org.cef.handler.CefLoadHandlerAdapter;
import org.cef.handler.CefRequestHandlerAdapter;
import org.cef.handler.CefResourceRequestHandler;
import org.cef.misc.BoolRef;
import org.cef.misc.CefAudioParameters;
import org.cef.misc.DataPointer;
import org.cef.network.CefRequest;

/**
 * An off-screen browser without a page engine: navigation, resource requests and audio are handed
 * to the client's handlers, and what would reach the page is kept.
 */
public class RinkuBrowser implements CefBrowser {
	public static final List<RinkuBrowser> OPEN = new ArrayList<>();
	private static final CefFrame MAIN = new CefFrame(true);
	private final RinkuClient client;
	private final String startUrl;
	private final CefDevToolsClient devTools = new CefDevToolsClient();
	private final List<String> history = new ArrayList<>();
	private int current = -1;
	private String url;
	private boolean valid;
	public boolean focused, muted;
	public int frameRate, width, height;
	public final List<String> executed = new ArrayList<>(), input = new ArrayList<>();

	public RinkuBrowser(RinkuClient client, String url, boolean transparent) { this.client = client; startUrl = url; }
	public void setCloseAllowed() {}
	public void createImmediately() {
		valid = true;
		OPEN.add(this);
		for (CefLifeSpanHandlerAdapter handler : client.getHandle().lifeSpanHandlers) handler.onAfterCreated(this);
		loadURL(startUrl);
	}
	public boolean isValid() { return valid; }
	public void close() { valid = false; OPEN.remove(this); }

	/**
	 * Navigation runs synchronously on the caller, with request check, load start and load end at
	 * status 200, whereas CEF loads asynchronously and reports to its handlers later.
	 */
	@Override public void loadURL(String target) {
		if (!navigate(target)) return;
		history.subList(current + 1, history.size()).clear();
		history.add(target);
		current++;
	}
	public void goBack() { if (current > 0 && navigate(history.get(current - 1))) current--; }
	public void goForward() { if (current + 1 < history.size() && navigate(history.get(current + 1))) current++; }
	public void reload() { if (url != null) navigate(url); }
	public void reloadIgnoreCache() { reload(); }

	/** Asks the request handlers first; a cancelled navigation leaves the page as it is. */
	private boolean navigate(String target) {
		CefRequest request = new CefRequest(target, "GET", CefRequest.ResourceType.RT_MAIN_FRAME);
		for (CefRequestHandlerAdapter handler : client.getHandle().requestHandlers) if (handler.onBeforeBrowse(this, MAIN, request, false, false)) return false;
		url = target;
		for (CefLoadHandlerAdapter handler : client.loadHandlers) handler.onLoadStart(this, MAIN, CefRequest.TransitionType.TT_EXPLICIT);
		for (CefLoadHandlerAdapter handler : client.loadHandlers) handler.onLoadEnd(this, MAIN, 200);
		return true;
	}

	/** A request the page makes: null when it is cancelled, else the URL it is loaded from. */
	public String requestResource(String target, CefRequest.ResourceType type) {
		CefRequest request = new CefRequest(target, "GET", type);
		for (CefRequestHandlerAdapter handler : client.getHandle().requestHandlers) {
			CefResourceRequestHandler resources = handler.getResourceRequestHandler(this, MAIN, request, false, false, url, new BoolRef());
			if (resources != null && resources.onBeforeResourceLoad(this, MAIN, request)) return null;
		}
		return request.getURL();
	}

	/** Audio the page plays, one float array a channel, handed over in the packets the handler asks for. */
	public void playAudio(float[][] channels) {
		for (CefAudioHandlerAdapter handler : client.audioHandlers) {
			CefAudioParameters parameters = new CefAudioParameters();
			if (!handler.getAudioParameters(this, parameters)) continue;
			handler.onAudioStreamStarted(this, parameters, channels.length);
			int packet = parameters.getFramesPerBuffer();
			for (int start = 0; start + packet <= channels[0].length; start += packet)
				handler.onAudioStreamPacket(this, new DataPointer(channels, start), packet, start * 1000L / parameters.getSampleRate());
			handler.onAudioStreamStopped(this);
		}
	}

	@Override public String getURL() { return url; }
	@Override public CefDevToolsClient getDevToolsClient() { return devTools; }
	/**
	 * The rate is only stored, since nothing is painted in this stub, unlike CEF, which paints
	 * off-screen frames at that rate.
	 */
	@Override public void setWindowlessFrameRate(int frameRate) { this.frameRate = frameRate; }
	@Override public void setAudioMuted(boolean muted) { this.muted = muted; }
	/**
	 * The script is only recorded in executed and never run, unlike CEF, which runs it in the
	 * page.
	 */
	@Override public void executeJavaScript(String code, String scriptUrl, int line) { executed.add(code); }
	public void resize(int width, int height) { this.width = width; this.height = height; }
	public void setFocus(boolean focused) { this.focused = focused; }
	public boolean isTextureReady() { return valid && url != null; }
	public Identifier getTextureIdentifier() { return Identifier.fromNamespaceAndPath("rinku", "browser"); }
	public void sendMousePress(int x, int y, int button) { input.add("press " + x + " " + y + " " + button); }
	public void sendMouseRelease(int x, int y, int button) { input.add("release " + x + " " + y + " " + button); }
	public void sendMouseMove(int x, int y) { input.add("move " + x + " " + y); }
	public void sendMouseWheel(int x, int y, double delta, int modifiers) { input.add("wheel " + x + " " + y + " " + delta); }
	public void sendKeyPress(KeyEvent event) { input.add("key " + event.key()); }
	public void sendKeyRelease(KeyEvent event) { input.add("release key " + event.key()); }
	public void sendKeyTyped(char c, int modifiers) { input.add("typed " + c); }
}
