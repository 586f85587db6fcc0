/*
 * Adds a client command, melvemex-browser, with a diagnose subcommand and adblock on and off
 * subcommands. Diagnose runs a page script in the embedded browser through the DevTools
 * Runtime.evaluate method. It then adds the runtime's filter flag, its blocked-request count and
 * the mod version to the page's report, and writes the result as pretty-printed JSON under the
 * config directory. The DevTools reply arrives asynchronously, so the result message is posted
 * back through runtime.minecraft.execute rather than sent from the completion callback.
 */
package dev.melvemex.fabric.client;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.function.Consumer;

import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.neoforged.fml.ModList;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.client.event.RegisterClientCommandsEvent;
import net.neoforged.neoforge.common.NeoForge;

public final class BrowserDiagnostics {
    public static void register(final ClientRuntime runtime) {
        // The tree is added each time NeoForge fires RegisterClientCommandsEvent, and every
        // executes lambda returns 1 as its Brigadier success count.
        NeoForge.EVENT_BUS.addListener((RegisterClientCommandsEvent event)
                -> event.getDispatcher().register(Commands.literal("melvemex-browser")
                        .then(Commands.literal("diagnose")
                                .executes(ctx -> {
                                    // capture returns before the browser replies, so the saved or
                                    // failed message reaches the player later through this
                                    // consumer.
                                    capture(runtime, message -> ctx.getSource().sendSuccess(() -> message, false));
                                    return 1;
                                }))
                        .then(Commands.literal("adblock")
                                .then(Commands.literal("off").executes(ctx -> { filter(runtime, false, message -> ctx.getSource().sendSuccess(() -> message, false)); return 1; }))
                                .then(Commands.literal("on").executes(ctx -> { filter(runtime, true, message -> ctx.getSource().sendSuccess(() -> message, false)); return 1; })))));
    }

    /**
     * The flag is changed only while the embedded browser has a handle; without one the setting
     * stays as it was and only the no-browser message is sent.
     */
    private static void filter(final ClientRuntime runtime, final boolean enabled, final Consumer<Component> feedback) {
        final var browser = runtime.embedded.handle();
        if (browser == null) { feedback.accept(ClientRuntime.text("diagnostic_no_browser")); return; }
        runtime.embedded.setAdblockEnabled(enabled);
        feedback.accept(ClientRuntime.text(enabled ? "diagnostic_filter_on" : "diagnostic_filter_off"));
    }

    public static void capture(final ClientRuntime runtime, final Consumer<Component> feedback) {
        final var browser = runtime.embedded.handle();
        if (browser == null) { feedback.accept(ClientRuntime.text("diagnostic_no_browser")); return; }
        // returnByValue asks DevTools to return the script's result as a plain value, and because
        // the script returns a JSON string, that string is parsed a second time below.
        browser.getDevToolsClient().executeDevToolsMethod("Runtime.evaluate", new Gson().toJson(Map.of(
                "expression", SNAPSHOT, "returnByValue", true))).whenComplete((response, error) -> {
            try {
                // Every failure, including a DevTools error, a missing result, malformed JSON, a
                // missing mod container or an I/O error, ends in the one diagnostic_failed
                // message, and its details are discarded.
                if (error != null) throw new IllegalStateException(error);
                final var evaluation = JsonParser.parseString(response).getAsJsonObject().getAsJsonObject("result");
                if (evaluation == null || !evaluation.has("value")) throw new IllegalStateException("No page result");
                // The report is the object the page script serialised, so the keys added next sit
                // beside the page fields in one flat object.
                final var report = JsonParser.parseString(evaluation.get("value").getAsString()).getAsJsonObject();
                // The filter flag and the blocked count are read when the reply arrives, not when
                // the command was typed.
                report.addProperty("adblockEnabled", runtime.embedded.adblockEnabled);
                report.addProperty("blockedRequests", runtime.embedded.blockedRequests);
                // orElseThrow fails when no mod with the id melvemex is loaded, which routes to
                // the failure message.
                report.addProperty("modVersion", ModList.get().getModContainerById("melvemex")
                        .orElseThrow().getModInfo().getVersion().toString());
                // The path resolves to melvemex/browser-diagnostic.json inside the config
                // directory, and Files.writeString replaces any earlier report there.
                final Path file = FMLPaths.CONFIGDIR.get().resolve("melvemex/browser-diagnostic.json");
                Files.createDirectories(file.getParent());
                Files.writeString(file, new GsonBuilder().setPrettyPrinting().create().toJson(report));
                // whenComplete may run off the client thread, so the feedback is handed to the
                // Minecraft executor.
                runtime.minecraft.execute(() -> feedback.accept(ClientRuntime.text("diagnostic_saved", file.toString())));
            } catch (final Exception e) {
                runtime.minecraft.execute(() -> feedback.accept(ClientRuntime.text("diagnostic_failed")));
            }
        });
    }

    // Page script that reports player, login and ad state as a JSON string.
    public static final String SNAPSHOT = """
            (()=>{const p=document.getElementById('movie_player');const r=p?.getPlayerResponse?.()||window.ytInitialPlayerResponse;
            const logo=window.ytInitialData?.topbar?.desktopTopbarRenderer?.logo?.topbarLogoRenderer;
            const widget=document.querySelector('ytd-topbar-logo-renderer');
            return JSON.stringify({host:location.hostname,ready:document.readyState,userAgent:navigator.userAgent,
            loggedIn:window.ytcfg?.get('LOGGED_IN')??null,premiumFlag:window.ytcfg?.get('IS_PREMIUM_SUBSCRIBER')??null,
            premiumLogo:!!(widget?.isPremium||widget?.hasAttribute('is-premium')),
            logoType:logo?.icon?.iconType??widget?.data?.icon?.iconType??null,logoTooltip:logo?.tooltip??null,
            skippedAds:window.__jpFiltering?.skippedAds??0,scriptlets:window.__jpFiltering?.scriptlets??0,scriptletErrors:window.__jpFiltering?.errors??0,
            playerStatus:r?.playabilityStatus?.status??null,adShowing:p?.classList.contains('ad-showing')??false,
            adPlacements:r?.adPlacements?.length??0,adSlots:r?.adSlots?.length??0,playerAds:r?.playerAds?.length??0,
            playbackState:p?.getPlayerState?.()??null,mediaTime:Math.floor(document.querySelector('video')?.currentTime??0)});})()
            """;

    private BrowserDiagnostics() {
    }
}
