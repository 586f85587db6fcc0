/*
 * Runs a JavaScript filter engine inside Rhino and exposes its match and cosmetics answers as
 * strings. The constructor evaluates browser shims, then the bundled engine script, takes its
 * JukeBlocker object and loads the binary snapshot into it. Each public call enters a freshly
 * configured context, invokes a function on that object and converts the result to a string. Both
 * public methods are synchronized, so calls into the shared scope never overlap.
 */
package dev.melvemex.client;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.ContextFactory;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

/** Owns the Ghostery filter engine running in a sandboxed Rhino runtime. */
public final class RuleAdblockEngine {
    private static final ContextFactory FACTORY = new ContextFactory() {
        @Override protected boolean hasFeature(Context cx, int feature) {
            // Adds little-endian byte order for typed arrays to Rhino's default features.
            return feature == Context.FEATURE_LITTLE_ENDIAN || super.hasFeature(cx, feature);
        }
    };

    static {
        // Makes the factory load classes through this class's loader.
        FACTORY.initApplicationClassLoader(RuleAdblockEngine.class.getClassLoader());
    }

    private final ScriptableObject scope;
    private final Scriptable api;

    public RuleAdblockEngine() {
        try (var cx = enter()) {
            // Safe standard objects leave out Rhino's Java package bridges, so scripts get only
            // core JavaScript globals.
            scope = cx.initSafeStandardObjects();
            // The shims must run before the engine so that its code finds TextEncoder,
            // TextDecoder, btoa and the patched Uint32Array.
            cx.evaluateString(scope, UTF8, "utf8", 1, null);
            cx.evaluateString(scope, text("/adblock/engine.js"), "ghostery-engine", 1, null);
            api = (Scriptable) ScriptableObject.getProperty(scope, "JukeBlocker");
            try (InputStream in = getClass().getResourceAsStream("/adblock/engine.bin")) {
                if (in == null) throw new IOException("Missing filter snapshot");
                // ISO-8859-1 maps each byte to one char from 0 to 255, so the binary snapshot
                // passes through a JavaScript string with its byte values unchanged.
                call(cx, "load", new String(in.readAllBytes(), StandardCharsets.ISO_8859_1));
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Context enter() {
        var cx = FACTORY.enterContext();
        cx.setLanguageVersion(Context.VERSION_ES6);
        cx.setOptimizationLevel(9);
        // A class shutter that rejects every name keeps scripts from reaching any Java class.
        cx.setClassShutter(name -> false);
        return cx;
    }

    private Object call(Context cx, String name, Object... args) {
        // Calls the named function with the engine object as this and the top-level scope as its
        // scope.
        return ((Function) ScriptableObject.getProperty(api, name)).call(cx, scope, api, args);
    }

    /**
     * Returns the engine's JSON verdict, which ContentBlocker parses for its block and redirect
     * fields.
     */
    public synchronized String match(String url, String source, String type) {
        try (var cx = enter()) {
            return Context.toString(call(cx, "match", url, source, type));
        }
    }

    public synchronized String cosmetics(String url) {
        try (var cx = enter()) {
            return Context.toString(call(cx, "cosmetics", url));
        }
    }

    private static String text(String resource) throws IOException {
        try (InputStream in = RuleAdblockEngine.class.getResourceAsStream(resource)) {
            // A missing resource becomes an IOException carrying its path, and the constructor
            // wraps it in IllegalStateException.
            if (in == null) throw new IOException(resource);
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Browser APIs the engine expects but Rhino does not provide. */
    private static final String UTF8 = """
            function TextEncoder(){}
            TextEncoder.prototype.encode=function(s){var b=unescape(encodeURIComponent(s));var a=new Uint8Array(b.length);for(var i=0;i<b.length;i++)a[i]=b.charCodeAt(i);return a;};
            TextEncoder.prototype.encodeInto=function(s,target){var a=this.encode(s);target.set(a);return {read:s.length,written:a.length};};
            function TextDecoder(){}
            TextDecoder.prototype.decode=function(a){var s='';for(var i=0;i<a.length;i++)s+=String.fromCharCode(a[i]);return decodeURIComponent(escape(s));};
            var NativeU32=Uint32Array;
            Uint32Array=function(a,b,c){if(a instanceof Set)a=Array.from(a);if(arguments.length===3)return new NativeU32(a,b,c);if(arguments.length===2)return new NativeU32(a,b);return new NativeU32(a);};
            Uint32Array.prototype=NativeU32.prototype;Object.setPrototypeOf(Uint32Array,NativeU32);
            function btoa(s){var chars='ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/',out='';for(var i=0;i<s.length;i+=3){var a=s.charCodeAt(i),b=s.charCodeAt(i+1),c=s.charCodeAt(i+2),n=(a<<16)|((b||0)<<8)|(c||0);out+=chars[(n>>>18)&63]+chars[(n>>>12)&63]+(i+1<s.length?chars[(n>>>6)&63]:'=')+(i+2<s.length?chars[n&63]:'=');}return out;}
            """;
}
