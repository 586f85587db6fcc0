/*
 * Runs an off-screen Chromium browser through Rinku, shows it in an EmbeddedBrowserScreen, and
 * turns its audio into encoded frames that callers drain with poll(). open() builds the client and
 * browser once, and its handlers do three jobs: filter navigations and resource loads through a
 * ContentBlocker, keep popups in the same tab, and collect interleaved stereo PCM into a buffer
 * guarded by its own lock. Async DevTools work is tagged with generation counters, navigations for
 * filter setup and lifecycle for pause and resume. Callbacks also check that browser is still the
 * same instance, so after close(), an adblock toggle or a newer request, stale results do nothing.
 */
package dev.melvemex.fabric.client;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import de.keksuccino.rinku.Rinku;
import de.keksuccino.rinku.RinkuBrowser;
import de.keksuccino.rinku.RinkuClient;

import dev.melvemex.client.ContentBlocker;
import dev.melvemex.core.BrowserAudio;
import dev.melvemex.fabric.MelveMexMod;

import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.atomic.AtomicLong;

import net.minecraft.client.Minecraft;

import org.cef.browser.CefBrowser;
import org.cef.browser.CefFrame;
import org.cef.handler.CefAudioHandlerAdapter;
import org.cef.handler.CefLifeSpanHandlerAdapter;
import org.cef.handler.CefLoadHandlerAdapter;
import org.cef.handler.CefRequestHandlerAdapter;
import org.cef.handler.CefResourceRequestHandler;
import org.cef.handler.CefResourceRequestHandlerAdapter;
import org.cef.misc.BoolRef;
import org.cef.misc.CefAudioParameters;
import org.cef.misc.CefChannelLayout;
import org.cef.misc.DataPointer;
import org.cef.network.CefRequest;

public final class EmbeddedMusicBrowser implements AutoCloseable {
    private final ClientRuntime runtime;
    /**
     * Holds at most three encoded frames; when full, the packet handler discards the oldest so a
     * slow reader gets the newest audio and the CEF thread never blocks.
     */
    private final ArrayBlockingQueue<byte[]> frames = new ArrayBlockingQueue<>(3);
    private final ContentBlocker blocker = new ContentBlocker();
    /**
     * approvedNavigation is a one-shot pass for the URL reloaded after its filter script is
     * registered. documentScript is the DevTools identifier of the registered new-document script,
     * which is removed before another is added.
     */
    private volatile String approvedNavigation, documentScript;
    /**
     * Generation of filter-setup requests; a new navigation, an adblock toggle or close increments
     * it, so older async completions see a mismatch and are dropped.
     */
    private final AtomicLong navigations = new AtomicLong();
    public volatile boolean adblockEnabled = true;
    private volatile RinkuBrowser browser;
    private RinkuClient client;
    /**
     * channels and used are only touched while holding the collected lock; used is the next free
     * slot and moves in steps of two.
     */
    private int channels = 2, used, viewportWidth, viewportHeight;
    /**
     * 9600 shorts hold 4800 interleaved left/right pairs, which at the requested 48000 Hz is 0.1
     * seconds per encoded frame.
     */
    private final short[] collected = new short[9600];
    private volatile boolean browserVisible = true;
    private volatile boolean suspended;
    private volatile boolean frozen;
    /**
     * Incremented by pause, resume and close, so a DevTools lifecycle reply changes frozen or
     * suspended only if no later call happened.
     */
    private volatile long lifecycle;

    /**
     * Wraps AudioContext and webkitAudioContext in a Proxy that records each constructed context
     * in window.__jpContexts for pause and resume, and marks the wrapper so running the script
     * again does not wrap twice.
     */
    private static final String TRACK_AUDIO = "window.__jpContexts??=[];for(const key of ['AudioContext','webkitAudioContext']){const C=window[key];if(C&&!C.__jpTracked){const W=new Proxy(C,{construct(T,a){const c=Reflect.construct(T,a);window.__jpContexts.push(c);return c;}});W.__jpTracked=true;window[key]=W;}}";
    /**
     * capturedSamples grows by the per-channel count of each packet, while nonzeroSamples counts
     * left and right separately, so fully audible stereo gives roughly twice capturedSamples.
     */
    public volatile long capturedSamples, nonzeroSamples;

    public static String home() {
        String html =
                "<!doctype html><meta charset='utf-8'><style>body{background:#101010;color:#eeeeee;font:22px system-ui;padding:7vw}h1{color:#dddddd;font-size:46px}a{display:inline-block;color:#101010;background:#dddddd;padding:16px;margin:8px;text-decoration:none;border-radius:10px}p{line-height:1.7;color:#aaaaaa}</style><title>Juke Party</title><h1>"
                        + ClientRuntime.text("home_heading").getString()
                        + "</h1><p>"
                        + ClientRuntime.text("home_body").getString()
                        + "</p><a href='https://www.youtube.com'>YouTube</a><a href='https://music.youtube.com'>YouTube Music</a><a href='https://bandcamp.com'>Bandcamp</a><p>"
                        + ClientRuntime.text("home_footer").getString()
                        + "</p>";
        // The data:text/html prefix is accepted by onBeforeBrowse, and since it is not http, no
        // filter setup runs for this page.
        return "data:text/html;base64," + Base64.getEncoder().encodeToString(html.getBytes(StandardCharsets.UTF_8));
    }

    public EmbeddedMusicBrowser(ClientRuntime runtime) { this.runtime = runtime; }

    public boolean ready() { return browser != null && browser.isValid(); }

    public RinkuBrowser handle() { return browser; }
    public byte[] poll() { return frames.poll(); }

    /**
     * Only sets a notice until Rinku has initialized. The client, handlers and browser are built
     * on the first call after construction or close(); later calls reuse them and just show the
     * screen.
     */
    public void open() {
        if (!Rinku.isInitialized()) { runtime.notice = ClientRuntime.text("browser_preparing"); return; }
        if (browser == null) {
            client = new RinkuClient(Rinku.getApp().getHandle().createClient());
            client.addAudioHandler(new CefAudioHandlerAdapter() {
                public boolean getAudioParameters(CefBrowser b, CefAudioParameters p) {
                    // Requests 48 kHz stereo in 4800-frame buffers, matching the 0.1-second size
                    // of collected.
                    p.setSampleRate(48000);
                    p.setChannelLayout(CefChannelLayout.CEF_CHANNEL_LAYOUT_STEREO);
                    p.setFramesPerBuffer(4800);
                    return true;
                }
                public void onAudioStreamStarted(CefBrowser b, CefAudioParameters p, int count) {
                    MelveMexMod.LOGGER.info("Browser audio started: {} Hz, {} channels, {} samples per callback", p.getSampleRate(), count, p.getFramesPerBuffer());
                    // A new stream discards any half-filled buffer so two streams never share a
                    // frame.
                    synchronized (collected) { channels = count; used = 0; }
                }
                public void onAudioStreamPacket(CefBrowser b, DataPointer data, int count, long pts) {
                    if (suspended) return;
                    synchronized (collected) {
                        // For mono the left plane feeds both channels, so output is always two
                        // interleaved channels.
                        DataPointer left = data.getData(0), right = channels > 1 ? data.getData(1) : left;
                        long nonzero = 0;
                        for (int n = 0; n < count; n++) {
                            float l = left.getFloat(n), r = right.getFloat(n);
                            if (Math.abs(l) > 0.01) nonzero++; if (Math.abs(r) > 0.01) nonzero++;
                            // NaN and infinite samples become 0, others are clamped to [-1, 1] and
                            // scaled; 0.5 gives round(16383.5) = 16384, -2.0 gives -32767.
                            collected[used++] = (short) Math.round(Math.clamp(Float.isFinite(l) ? l : 0, -1, 1) * Short.MAX_VALUE);
                            collected[used++] = (short) Math.round(Math.clamp(Float.isFinite(r) ? r : 0, -1, 1) * Short.MAX_VALUE);
                            // Because used starts at 0 and grows by two, it reaches the length
                            // exactly; the full buffer is encoded and filling restarts at 0.
                            if (used == collected.length) {
                                byte[] frame = BrowserAudio.encode(collected); used = 0;
                                // offer fails only when three frames wait; the oldest is removed
                                // so the new one fits.
                                if (!frames.offer(frame)) { frames.poll(); frames.offer(frame); }
                            }
                        }
                        capturedSamples += count; nonzeroSamples += nonzero;
                    }
                }
                public void onAudioStreamStopped(CefBrowser b) { synchronized (collected) { used = 0; } }
                // The error may arrive on a CEF thread, so the notice is set on the game thread.
                public void onAudioStreamError(CefBrowser b, String text) { Minecraft.getInstance().execute(() -> runtime.notice = ClientRuntime.text("browser_audio_failed", text)); }
            });
            client.getHandle().addRequestHandler(new CefRequestHandlerAdapter() {
                // Returning true cancels the navigation and false lets it proceed. Main-frame
                // http(s) GET loads are held back while the filter script for the URL is built and
                // registered through DevTools to run at document start, then reloaded with
                // loadURL.
                public boolean onBeforeBrowse(CefBrowser b, CefFrame frame, CefRequest request, boolean userGesture, boolean redirect) {
                    String u = request.getURL();
                    if ((u.startsWith("https://") || u.startsWith("http://")
                            || u.startsWith("data:text/html") || u.equals("about:blank"))) {
                        // The reload issued after registration comes back through here and is let
                        // through once without preparing the script again.
                        if (u.equals(approvedNavigation)) { approvedNavigation = null; return false; }
                        // Blocking off, subframes, redirects, non-GET requests and the data and
                        // about:blank pages proceed unfiltered.
                        if (!adblockEnabled || !frame.isMain() || redirect || !request.getMethod().equals("GET") || !u.startsWith("http"))
                            return false;
                        String host;
                        try { host = URI.create(u).getHost(); }
                        catch (IllegalArgumentException ignored) { return false; }
                        if (host == null || host.equals("accounts.google.com")) return false;
                        MelveMexMod.LOGGER.debug("Preparing document-start content filtering");
                        // This navigation takes the newest generation, so any earlier pending
                        // setup will see a mismatch.
                        long generation = navigations.incrementAndGet();
                        blocker.script(u).thenCompose(source -> {
                            MelveMexMod.LOGGER.debug("Content filtering prepared; registering document script");
                            if (generation != navigations.get() || browser != b)
                                return CompletableFuture.completedFuture("{}");
                            // The previous document script is removed first so only one filter
                            // script stays registered.
                            CompletableFuture<String> remove = documentScript == null
                                    ? CompletableFuture.completedFuture("{}")
                                    : b.getDevToolsClient().executeDevToolsMethod("Page.removeScriptToEvaluateOnNewDocument",
                                            new Gson().toJson(Map.of("identifier", documentScript)));
                            return remove.thenCompose(ignored -> b.getDevToolsClient().executeDevToolsMethod("Page.addScriptToEvaluateOnNewDocument",
                                    new Gson().toJson(Map.of("source", source))));
                        }).whenComplete((response, error) -> {
                            // Stale completions end here without loading, so only the latest
                            // held-back navigation resumes.
                            if (browser != b || generation != navigations.get()) return;
                            // On failure the navigation stays cancelled and the player sees a
                            // notice.
                            if (error != null) {
                                MelveMexMod.LOGGER.error("Could not prepare content filtering", error);
                                runtime.minecraft.execute(() -> runtime.notice = ClientRuntime.text("adblock_failed"));
                                return;
                            }
                            JsonObject value = JsonParser.parseString(response).getAsJsonObject();
                            if (value.has("identifier")) documentScript = value.get("identifier").getAsString();
                            MelveMexMod.LOGGER.debug("Document-start content filtering registered; continuing navigation");
                            // Set just before loadURL so the re-entrant onBeforeBrowse recognizes
                            // it.
                            approvedNavigation = u;
                            b.loadURL(u);
                        });
                        // The original request is cancelled; loading resumes from the callback
                        // above.
                        return true;
                    }
                    // Any other scheme is cancelled
                    return true;
                }
                public CefResourceRequestHandler getResourceRequestHandler(CefBrowser b, CefFrame f, CefRequest request, boolean navigation, boolean download, String origin, BoolRef disable) {
                    return new CefResourceRequestHandlerAdapter() {
                        // true cancels the subresource. CEF resource types are mapped to the type
                        // names the blocker expects, unknown ones to other, with the page URL as
                        // context.
                        public boolean onBeforeResourceLoad(CefBrowser b, CefFrame f, CefRequest r) {
                            if (!adblockEnabled) return false;
                            String type = switch (r.getResourceType().name()) {
                                case "RT_SCRIPT" -> "script"; case "RT_STYLESHEET" -> "stylesheet"; case "RT_IMAGE" -> "image";
                                case "RT_FONT_RESOURCE" -> "font"; case "RT_MEDIA" -> "media"; case "RT_XHR" -> "xmlhttprequest";
                                case "RT_MAIN_FRAME" -> "main_frame"; case "RT_SUB_FRAME" -> "sub_frame"; default -> "other";
                            };
                            var decision = blocker.decide(r.getURL(), b.getURL(), type);
                            if (decision.block()) blockedRequests++;
                            // A blocker redirect rewrites the request and lets it load; for a
                            // read-only request the block decision is used instead.
                            if (decision.redirect() != null && !r.isReadOnly()) { r.setURL(decision.redirect()); return false; }
                            return decision.block();
                        }
                    };
                }
            });
            client.getHandle().addLifeSpanHandler(new CefLifeSpanHandlerAdapter() {
                // Every popup is cancelled; the script injected in onLoadEnd keeps links and
                // window.open in the same tab.
                public boolean onBeforePopup(CefBrowser b, CefFrame f, String url, String name) { return true; }
                public void onAfterCreated(CefBrowser b) { b.setWindowlessFrameRate(browserVisible ? 30 : 5); }
            });
            client.addLoadHandler(new CefLoadHandlerAdapter() {
                public void onLoadStart(CefBrowser b, CefFrame f, CefRequest.TransitionType transition) {
                    if (f.isMain()) b.setAudioMuted(true);
                }
                public void onLoadEnd(CefBrowser b, CefFrame f, int status) {
                    if (!f.isMain()) return;
                    // Retargets clicked links that carry a target attribute to the same tab, and
                    // makes window.open navigate the current page only for http(s) URLs during a
                    // user gesture, returning null.
                    b.executeJavaScript("document.addEventListener('click',e=>{const a=e.target.closest?.('a[target]');if(a)a.target='_self';},true);window.open=(u)=>{if(navigator.userActivation.isActive&&/^https?:/.test(u))location.href=u;return null;};", b.getURL(), 0);
                    b.executeJavaScript(TRACK_AUDIO, b.getURL(), 0);
                    // The filter script also runs in the loaded page, but only if this browser is
                    // still current when it is ready.
                    if (adblockEnabled && b.getURL().startsWith("http")) blocker.script(b.getURL()).thenAccept(source -> {
                        if (browser == b) b.executeJavaScript(source, b.getURL(), 0);
                    });
                    // A page loaded while suspended is frozen too; suspended is already true, so
                    // pause() skips its media script and only sends the freeze.
                    if (suspended) pause();
                }
            });
            browser = new RinkuBrowser(client, home(), false);
            browser.setCloseAllowed();
            browser.createImmediately();
        }
        visible(true);
        runtime.minecraft.gui.setScreen(new EmbeddedBrowserScreen(runtime, this));
    }

    /**
     * The flag is kept so onAfterCreated applies the same rate if the browser is not created yet.
     */
    public void visible(boolean visible) {
        browserVisible = visible;
        if (browser != null) browser.setWindowlessFrameRate(visible ? 30 : 5);
    }

    /**
     * Resizes only on change; close() resets both to 0 so the first call after reopening always
     * resizes.
     */
    public void viewport(int width, int height) {
        if (browser != null && (width != viewportWidth || height != viewportHeight)) {
            viewportWidth = width; viewportHeight = height; browser.resize(width, height);
        }
    }

    public int viewportWidth() { return viewportWidth; }
    public int viewportHeight() { return viewportHeight; }

    /**
     * Invalidates filter setup in flight and the one-shot pass, removes the registered document
     * script, then reloads ignoring the cache under the new setting unless the browser changed
     * meanwhile.
     */
    public void setAdblockEnabled(boolean enabled) {
        adblockEnabled = enabled;
        navigations.incrementAndGet();
        approvedNavigation = null;
        RinkuBrowser current = browser;
        if (current == null) return;
        String previous = documentScript;
        documentScript = null;
        CompletableFuture<String> remove = previous == null
                ? CompletableFuture.completedFuture("{}")
                : current.getDevToolsClient().executeDevToolsMethod("Page.removeScriptToEvaluateOnNewDocument",
                        new Gson().toJson(Map.of("identifier", previous)));
        remove.thenRun(() -> { if (browser == current) current.reloadIgnoreCache(); });
    }

    public void navigate(String url) { if (browser != null) browser.loadURL(url); }

    public boolean suspended() { return suspended; }
    public boolean frozen() { return frozen; }
    public synchronized void pause() {
        // Each call takes a new lifecycle generation; queued frames and the partial buffer are
        // cleared so no pre-pause audio is delivered later.
        boolean alreadyPaused = suspended; long generation = ++lifecycle; suspended = true; frames.clear();
        synchronized (collected) { used = 0; }
        RinkuBrowser current = browser;
        if (current == null) return;
        // Only the first pause records playing media into window.__jpMedia and suspends tracked
        // contexts; a repeat would overwrite that list with an empty one, since everything is
        // already paused.
        if (!alreadyPaused) current.executeJavaScript("window.__jpMedia=[...document.querySelectorAll('audio,video')].filter(e=>!e.paused);window.__jpMedia.forEach(e=>e.pause());window.__jpContexts?.forEach(c=>c.suspend().catch(()=>{}));", current.getURL(), 0);
        // frozen becomes true only if this is still the latest lifecycle call, the browser is
        // unchanged and the pause still holds.
        current.getDevToolsClient().executeDevToolsMethod("Page.setWebLifecycleState", "{\"state\":\"frozen\"}").thenRun(() -> {
            if (lifecycle == generation && suspended && browser == current) frozen = true;
        });
    }
    public synchronized void resume() {
        if (!suspended) return; long generation = ++lifecycle; RinkuBrowser current = browser;
        // Without a browser there is nothing to wake, so the flags reset at once.
        if (current == null) { suspended = frozen = false; return; }
        current.getDevToolsClient().executeDevToolsMethod("Page.setWebLifecycleState", "{\"state\":\"active\"}").thenRun(() -> {
            // suspended stays true until the page is active again, so packets keep being dropped
            // until then.
            if (browser != current || lifecycle != generation) return; frames.clear(); synchronized (collected) { used = 0; } suspended = frozen = false;
            current.executeJavaScript("window.__jpMedia?.forEach(e=>e.play().catch(()=>{}));window.__jpContexts?.forEach(c=>c.resume().catch(()=>{}));", current.getURL(), 0);
        });
    }

    @Override public synchronized void close() {
        // Bumping both generations and clearing browser before closing it makes every pending
        // callback's checks fail.
        ++lifecycle;
        navigations.incrementAndGet();
        approvedNavigation = documentScript = null;
        suspended = frozen = false;
        frames.clear();
        viewportHeight = viewportWidth = 0;
        RinkuBrowser current = browser; browser = null;
        if (current != null) current.close();
        // The next open() then builds a new client with fresh handlers.
        if (client != null) { client.getHandle().dispose(); client = null; }
    }
    /**
     * Counts requests whose blocker decision was block, whether or not they were then redirected.
     */
    public volatile long blockedRequests;
}
