/*
 * Draws the music menu and rebuilds its widgets from a small amount of screen state. `init` builds
 * one of two views, chosen by `showRadios`. The main view has source buttons and a master volume
 * slider. The radio view is a paged list built from a snapshot of `runtime.radios`. `tick`
 * compares that snapshot and the busy flag with the runtime and rebuilds when either changes, and
 * closing the screen saves the volume.
 */
package dev.melvemex.fabric.client;

import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public final class MusicHomeScreen extends Screen {
    private final ClientRuntime runtime;
    /**
     * `init` never resets this, so the chosen view survives each `rebuildWidgets` call.
     */
    private boolean showRadios;
    private int page;
    private int left, w, top;
    /**
     * This is a copy taken at each `init`. The radio buttons index into it, and `tick` compares it
     * with the live list to spot changes.
     */
    private List<ClientRuntime.Radio> shown = List.of();
    /**
     * This is the busy state seen at the last build. When it flips, the browser button's label and
     * enabled state are rebuilt.
     */
    private boolean wasBusy;
    public MusicHomeScreen(ClientRuntime runtime) {
        super(Component.literal("Juke Party"));
        this.runtime = runtime;
    }

    private Component tr(String key) {
        return Component.translatable("melvemex." + key);
    }

    private Button button(Component label, int x, int y, int width, Runnable click) {
        return addRenderableWidget(new DarkButton(label, x, y, width, click));
    }

    @Override
    protected void init() {
        // The panel is capped at 520 px and keeps at least 12 px margins; for example, a width of
        // 400 gives `w` = 376 and `left` = 12.
        w = Math.min(520, width - 24);
        left = (width - w) / 2;
        int bodyHeight = 238;
        // The 238 px body is centred vertically but is never placed above y = 8.
        top = Math.max(8, (height - bodyHeight) / 2);
        shown = List.copyOf(runtime.radios);
        wasBusy = runtime.busy;
        if (!showRadios) {
            // The slider value is master / 1.5, so 0..1 maps to master 0..1.5, shown as 0..150. A
            // master of 0.75 gives value 0.5, labelled 75.
            addRenderableWidget(new AbstractSliderButton(left + 18, top + 177, w - 36, 20, Component.empty(), runtime.listening.master() / 1.5) {
                { updateMessage(); }
                protected void updateMessage() { setMessage(ClientRuntime.text("master_volume", Math.round(value * 150))); }
                @Override public void extractWidgetRenderState(GuiGraphicsExtractor g, int mx, int my, float delta) {
                    g.fill(getX(), getY(), getX() + getWidth(), getY() + getHeight(), 0xFF252525);
                    // The handle is 8 px wide, and scaling by width minus 8 keeps it inside the
                    // track.
                    int x = getX() + (int) (value * (getWidth() - 8));
                    g.fill(x, getY(), x + 8, getY() + getHeight(), isHovered() || isFocused() ? 0xFFAAAAAA : 0xFF666666);
                    String text = getMessage().getString();
                    g.text(font, text, getX() + (getWidth() - font.width(text)) / 2, getY() + 6, 0xFFEEEEEE);
                    handleCursor(g);
                }
                // This rounds to a whole percent before storing; a value of 0.333 gives
                // round(49.95) = 50, stored as 0.5.
                @Override protected void applyValue() { runtime.listening.master(Math.round(value * 150) / 100.0); }
            });
            button(tr(runtime.busy ? "browser_preparing" : "browser"), left + 18, top + 55, w - 36, runtime::browser).active = !runtime.busy;
            button(tr("detach"), left + 18, top + 119, w - 36, () -> runtime.request("detach"));
            // The flag is set before the rebuild so that `init` builds the list view. `tick` picks
            // up the refreshed list once `runtime.radios` changes.
            button(tr("radios"), left + 18, top + 87, w - 36, () -> { showRadios = true; runtime.request("refresh"); rebuildWidgets(); });
        } else {
            // Rows fit the space below `top` minus 102 px, at 26 px each, clamped to 1..5. For
            // example, with height 300 and top 31: 167 / 26 = 6, which is clamped to 5.
            int rows = Math.max(1, Math.min(5, (height - top - 102) / 26));
            // This clamps the page in case the list shrank. With 7 radios and 5 rows, the last
            // page is (7 − 1) / 5 = 1; an empty list gives 0.
            page = Math.clamp(page, 0, Math.max(0, (shown.size() - 1) / rows));
            for (int i = 0; i < rows && page * rows + i < shown.size(); i++) {
                ClientRuntime.Radio r = shown.get(page * rows + i);
                // Stations owned by the local player are wrapped in the `own_station` text. With
                // no player, the plain name is used.
                String label = (runtime.minecraft.player != null && runtime.minecraft.player.getUUID().equals(r.owner()) ? ClientRuntime.text("own_station", r.name()).getString() : r.name()) + " · " + tr(r.live() ? "radio_live" : "radio_idle").getString();
                button(Component.literal(font.plainSubstrByWidth(label, w - 52)), left + 18, top + 43 + i * 26, w - 36, () -> { runtime.tune(r.id()); onClose(); });
            }
            // The navigation row sits under the rows but never lower than height − 55.
            int y = Math.min(height - 55, top + 43 + rows * 26);
            button(tr("back"), left + 18, y, 80, () -> { showRadios = false; rebuildWidgets(); });
            // The arrows appear only when there is more than one page.
            if (shown.size() > rows) {
                button(Component.literal("‹"), left + w - 112, y, 42, () -> { page--; rebuildWidgets(); }).active = page > 0;
                button(Component.literal("›"), left + w - 64, y, 46, () -> { page++; rebuildWidgets(); }).active = (page + 1) * rows < shown.size();
            }
        }
    }

    @Override
    public void tick() {
        // `&&` binds tighter than `||`, so this rebuilds when the list view sees a changed list,
        // or in either view when busy flips.
        if (showRadios && !shown.equals(runtime.radios) || wasBusy != runtime.busy) rebuildWidgets();
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mx, int my, float delta) {
        g.fill(0, 0, width, height, 0xEE090909);
        g.fill(left, top, left + w, height - 14, 0xFF171717);
        g.fill(left, top, left + w, top + 2, 0xFFDDDDDD);
        g.text(font, "JUKE PARTY", left + 18, top + 16, 0xFFDDDDDD);
        if (!showRadios) {
            g.text(font, tr("choose_source"), left + 18, top + 34, 0xFFEEEEEE);
            g.text(font, font.plainSubstrByWidth(tr("item_output_hint").getString(), w - 36), left + 18, top + 159, 0xFFAAAAAA);
        } else if (shown.isEmpty()) {
            g.text(font, tr("no_radios"), left + 18, top + 48, 0xFFAAAAAA);
        }
        // The notice wins when it is not blank. Otherwise the key hint is shown, falling back to
        // "," when no key is bound.
        String status = runtime.notice.getString().isBlank() ? ClientRuntime.text("open_key_hint", runtime.openKey == null ? Component.literal(",") : runtime.openKey.getTranslatedKeyMessage()).getString() : runtime.notice.getString();
        g.text(font, font.plainSubstrByWidth(status, w - 36), left + 18, height - 30, 0xFFAAAAAA);
        super.extractRenderState(g, mx, my, delta);
    }

    @Override public boolean isPauseScreen() { return false; }
    /**
     * Slider changes are only applied to `runtime.listening`, so closing the screen is where they
     * get saved.
     */
    @Override public void removed() { runtime.saveVolume(); }
}
