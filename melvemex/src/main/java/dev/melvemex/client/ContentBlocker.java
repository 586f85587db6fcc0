/*
 * Decides whether web requests are blocked or redirected and builds a per-page script of
 * scriptlets and cosmetic CSS. One shared engine future starts building the rule engine on a
 * common-pool thread when the class initializes. Until that completes, or if it failed, decide
 * answers from the domain list, while script waits on the future. The engine's answers arrive as
 * JSON strings that are parsed here. The generated script returns early on a different hostname or
 * if it already ran on the page.
 */
package dev.melvemex.client;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URI;
import java.util.concurrent.CompletableFuture;

/** Loads the Ghostery engine once in the background and consults it for web requests. */
public final class ContentBlocker {
    private static final CompletableFuture<RuleAdblockEngine> ENGINE = CompletableFuture.supplyAsync(() -> {
        var thread = Thread.currentThread();
        var previous = thread.getContextClassLoader();
        try {
            // The engine is built with its own class loader as the context loader, and the
            // previous loader is restored because the pool thread is shared.
            thread.setContextClassLoader(RuleAdblockEngine.class.getClassLoader());
            return new RuleAdblockEngine();
        } finally {
            thread.setContextClassLoader(previous);
        }
    });
    /**
     * Created for each instance, so a missing domain list makes this class's constructor throw
     * too.
     */
    private final BrowserAdblock startupFallback = new BrowserAdblock();
    /**
     * Added only for YouTube hosts. While the player carries an ad class it mutes the video and
     * clicks an enabled skip button. Otherwise it seeks a video of at most 180 seconds to its end,
     * unless its length is within 2 seconds of the main video's. It restores saved mute states
     * when the ad ends and stops on pagehide.
     */
    private static final String YOUTUBE_AD_GUARD = "(()=>{const muted=new Map();window.__jpFiltering.skippedAds=0;\nconst tick=()=>{const p=document.getElementById('movie_player');const v=p?.querySelector('video');\n  const ad=!!p&&(p.classList.contains('ad-showing')||p.classList.contains('ad-interrupting'));\n  for(const [old,value] of muted)if(!ad||old!==v){old.muted=value;muted.delete(old);}\n  if(!ad||!v)return;\n  if(!muted.has(v))muted.set(v,v.muted);v.muted=true;\n  const skip=p.querySelector('.ytp-ad-skip-button,.ytp-ad-skip-button-modern,.ytp-skip-ad-button');\n  if(skip&&!skip.disabled){skip.click();return;}\n  const contentLength=Number(p.getPlayerResponse?.()?.videoDetails?.lengthSeconds);\n  if(Number.isFinite(contentLength)&&Math.abs(v.duration-contentLength)<2)return;\n  if(Number.isFinite(v.duration)&&v.duration>0&&v.duration<=180&&v.currentTime<v.duration-.1){\n    try{v.currentTime=v.duration;window.__jpFiltering.skippedAds++;v.play().catch(()=>{});}catch(e){}\n  }\n};\nconst observer=new MutationObserver(tick);observer.observe(document,{subtree:true,childList:true,attributes:true,attributeFilter:['class']});\nconst timer=setInterval(tick,100);addEventListener('pagehide',()=>{clearInterval(timer);observer.disconnect();for(const [v,value] of muted)v.muted=value;},{once:true});tick();})();\n";

    public record Decision(boolean block, String redirect) {}

    /** Uses the engine once it is ready and the request has an http source; otherwise falls back to the domain list. */
    public Decision decide(String url, String source, String type) {
        // getNow(null) yields null while the engine is loading, and the exception check keeps
        // getNow from rethrowing a failed build.
        var engine = ENGINE.isCompletedExceptionally() ? null : ENGINE.getNow(null);
        if (engine == null || source == null || !source.startsWith("http"))
            return new Decision(startupFallback.blocks(url), null);
        // The engine's JSON holds a boolean "block" and a "redirect" that is either JSON null or a
        // string.
        var result = JsonParser.parseString(engine.match(url, source, type)).getAsJsonObject();
        return new Decision(result.get("block").getAsBoolean(),
                result.get("redirect").isJsonNull() ? null : result.get("redirect").getAsString());
    }

    /**
     * Builds the page script with the engine's scriptlets and cosmetic CSS for the given URL.
     */
    public CompletableFuture<String> script(String url) {
        // Runs only once the engine is ready, so early calls wait for it, and a failed build makes
        // the returned future fail.
        return ENGINE.thenApplyAsync(engine -> {
            String host;
            try {
                host = URI.create(url).getHost();
            } catch (IllegalArgumentException e) {
                // An unparsable URL or one without a host yields an empty script.
                return "";
            }
            if (host == null) return "";
            var result = JsonParser.parseString(engine.cosmetics(url)).getAsJsonObject();
            // The host is JSON-encoded so it becomes a quoted JavaScript string literal.
            var script = new StringBuilder("(()=>{if(location.hostname!==").append(new Gson().toJson(host))
                    .append("||window.__jpFilteringInstalled)return;window.__jpFilteringInstalled=true;window.__jpFiltering={scriptlets:0,errors:0};");
            // Each scriptlet runs in its own try block, so a failure only raises the error counter
            // and later scriptlets still run.
            for (JsonElement injection : result.getAsJsonArray("scripts"))
                script.append("try{(function(){").append(injection.getAsString())
                      .append("})();window.__jpFiltering.scriptlets++;}catch(e){window.__jpFiltering.errors++;}");
            // Matches youtube.com and its subdomains such as m.youtube.com, but not
            // notyoutube.com.
            if (host.equals("youtube.com") || host.endsWith(".youtube.com")) {
                script.append(YOUTUBE_AD_GUARD);
            }
            // Styles go into an adopted stylesheet. If that throws, a style element is appended to
            // the root element, and a MutationObserver waits for the root when it does not exist
            // yet.
            script.append("const css=").append(new Gson().toJson(result.get("styles").getAsString()))
                  .append(";if(css){try{const sheet=new CSSStyleSheet();sheet.replaceSync(css);document.adoptedStyleSheets=[...document.adoptedStyleSheets,sheet];}catch(e){const add=()=>{if(!document.documentElement)return false;const s=document.createElement('style');s.textContent=css;document.documentElement.append(s);return true;};if(!add()){const observer=new MutationObserver(()=>{if(add())observer.disconnect();});observer.observe(document,{childList:true,subtree:true});}}}})();");
            return script.toString();
        });
    }
}
