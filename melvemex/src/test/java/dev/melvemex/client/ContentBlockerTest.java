/*
 * Checks request blocking. With no https page as source, a plain domain list decides; with one,
 * filter rules decide by domain, path and resource type, and some matches redirect to a data URL
 * that holds base64 JavaScript. It also checks that script builds cosmetic code for each page.
 */
package dev.melvemex.client;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.junit.jupiter.api.Test;

class ContentBlockerTest {
    private static final String PAGE = "https://example.org/";

    @Test
    void requestsWithoutHttpSourceUseDomainList() {
        var blocker = new ContentBlocker();
        // A subdomain of a listed domain is blocked outright, with no redirect.
        var listed = blocker.decide("https://stats.g.doubleclick.net/collect", null, "xmlhttprequest");
        assertTrue(listed.block());
        assertNull(listed.redirect());
        assertTrue(blocker.decide("https://www.google-analytics.com/analytics.js", "about:blank", "script").block());
        assertFalse(blocker.decide("https://example.org/app.js", null, "script").block());
        // A listed name inside a longer host under an unlisted domain does not match, so matching
        // goes by domain suffix, not by substring.
        assertFalse(blocker.decide("https://cdn.adnxs.com.example.org/lib.js", "", "script").block());
    }

    @Test
    void engineAppliesFilterRules() throws Exception {
        var blocker = new ContentBlocker();
        // Started first so the future can complete while the other checks run; the wait lasts up
        // to 60 seconds.
        var script = blocker.script("https://www.youtube.com/watch?v=jfKfPfyJRdk").get(60, SECONDS);

        // Every domain in the bundled list must block a script loaded from the page.
        try (var domains = ContentBlocker.class.getResourceAsStream("/adblock/domains.txt")) {
            for (var domain : new String(domains.readAllBytes(), StandardCharsets.UTF_8).strip().split("\\s+"))
                assertTrue(blocker.decide("https://" + domain + "/tag.js", PAGE, "script").block(), domain);
        }
        assertFalse(blocker.decide("https://example.org/index.html", PAGE, "document").block());
        // These share hosts with blocked requests, yet this path and type are allowed, so the
        // rules look beyond the host.
        assertFalse(blocker.decide("https://cdn.adnxs.com/allowed/pixel.gif", PAGE, "image").block());
        assertTrue(blocker.decide("https://connect.facebook.net/en_US/fbevents.js", PAGE, "script").block());
        assertFalse(blocker.decide("https://connect.facebook.net/images/logo.png", PAGE, "image").block());

        var redirect = blocker.decide("https://pagead2.googlesyndication.com/pagead/js/adsbygoogle.js", PAGE, "script").redirect();
        assertTrue(redirect.startsWith("data:application/javascript;base64,"), redirect);
        // The text after the comma decodes to a script that starts with "(function() {".
        assertTrue(new String(Base64.getDecoder().decode(redirect.substring(redirect.indexOf(',') + 1)), StandardCharsets.UTF_8).startsWith("(function() {"));

        assertTrue(script.contains("#player-ads") && script.contains("ytd-ad-slot-renderer"), script);
        // The cosmetic selectors appear only for the video watch page, not for an unrelated one.
        assertFalse(blocker.script(PAGE).get(60, SECONDS).contains("ytd-ad-slot-renderer"));
    }
}
