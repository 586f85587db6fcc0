package dev.melvemex.client;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class ContentBlockerTest {
    private static final String PAGE = "https://somepage.test/";

    @Test
    void requestsWithoutHttpSourceUseDomainList() {
        var blocker = new ContentBlocker();
        var listed = blocker.decide("https://stats.g.doubleclick.net/collect", null, "xmlhttprequest");
        assertTrue(listed.block());
        assertNull(listed.redirect());
        assertTrue(blocker.decide("https://www.google-analytics.com/analytics.js", "about:blank", "script").block());
        assertFalse(blocker.decide("https://somepage.test/app.js", null, "script").block());
        assertFalse(blocker.decide("https://cdn.adnxs.com.example.org/lib.js", "", "script").block());
    }

    @Test
    void engineAppliesFilterRules() throws Exception {
        var blocker = new ContentBlocker();
        var script = blocker.script("https://cosmetic-host.test/page").get(60, SECONDS);

        assertTrue(blocker.decide("https://securepubads.g.doubleclick.net/tag/js/gpt.js", PAGE, "script").block());
        assertFalse(blocker.decide("https://somepage.test/index.html", PAGE, "document").block());
        assertTrue(blocker.decide("https://cdn.adnxs.com/ads/banner.gif", PAGE, "image").block());
        assertFalse(blocker.decide("https://cdn.adnxs.com/allowed/pixel.gif", PAGE, "image").block());
        assertTrue(blocker.decide("https://example-scripts.test/tracker.js", PAGE, "script").block());
        assertFalse(blocker.decide("https://example-scripts.test/banner.png", PAGE, "image").block());

        var redirect = blocker.decide("https://redirect-me.test/ads.js", PAGE, "script").redirect();
        assertNotNull(redirect);
        assertTrue(redirect.startsWith("data:application/javascript"), redirect);

        assertTrue(script.contains(".ad-banner"), script);
        assertTrue(script.contains("jukeMarker") && script.contains("hidden-by-juke"), script);
        assertFalse(blocker.script("https://somepage.test/").get(60, SECONDS).contains(".ad-banner"));
    }
}
