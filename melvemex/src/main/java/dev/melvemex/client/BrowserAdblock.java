/*
 * Loads a bundled newline-separated domain list into an immutable set when constructed, and
 * answers whether a URL's host or any parent domain of it is in that set. A missing or unreadable
 * list makes the constructor throw IllegalStateException, so there is never an instance without a
 * list.
 */
package dev.melvemex.client;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/** Domain-list fallback used when the rule engine cannot decide a request. */
public final class BrowserAdblock {
    private final Set<String> domains;

    public BrowserAdblock() {
        try (InputStream in = getClass().getResourceAsStream("/adblock/domains.txt")) {
            if (in == null) throw new IllegalStateException("Missing AdBlock list");
            var list = new HashSet<String>();
            for (var line : new String(in.readAllBytes(), StandardCharsets.UTF_8).split("\\R")) {
                // Removes a byte order mark and surrounding whitespace so the first line matches
                // like every other line.
                line = line.replace("\ufeff", "").strip();
                if (!line.isBlank()) list.add(line);
            }
            domains = Set.copyOf(list);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Matches the host and each of its parent domains against the list. */
    public boolean blocks(String url) {
        try {
            var host = URI.create(url).getHost();
            if (host == null) return false;
            // Each pass drops the leftmost label: "a.ads.example.com" checks "a.ads.example.com",
            // then "ads.example.com", "example.com" and "com".
            for (host = host.toLowerCase(Locale.ROOT); !host.isEmpty(); host = host.substring(host.indexOf('.') + 1)) {
                if (domains.contains(host)) return true;
                // A dotless host has already been checked, and without this break substring(0)
                // would return it unchanged and loop forever.
                if (host.indexOf('.') < 0) break;
            }
            return false;
        } catch (IllegalArgumentException e) {
            // URLs that URI.create rejects count as not blocked.
            return false;
        }
    }

    public int count() {
        return domains.size();
    }
}
