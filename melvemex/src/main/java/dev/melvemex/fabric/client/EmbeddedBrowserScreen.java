/*
 * Shows a web page inside a game screen: a toolbar row of navigation buttons and an address box,
 * the page texture drawn below it, and a footer with the ad-block status and the count of blocked
 * requests. `init` sizes the page area and tells the browser the pixel resolution to render at.
 * The input handlers map GUI coordinates to page pixels and forward mouse, scroll and key events
 * unless a toolbar widget or the address box takes them. `pressed` remembers mouse buttons held on
 * the page so that their releases reach the browser, including when the screen is closed.
 */
package dev.melvemex.fabric.client;

import de.keksuccino.rinku.RinkuBrowser;

import java.net.URI;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;

public final class EmbeddedBrowserScreen extends Screen {
    private final ClientRuntime runtime;
    private final EmbeddedMusicBrowser browser;
    private EditBox address;
    private final Set<Integer> pressed = new HashSet<>();
    /**
     * Top-left corner of the page area in GUI units, below the toolbar row at y 8.
     */
    private int x = 8;
    private int y = 38;
    /**
     * Size of the page area in GUI units, set in `init`; kept at least 1 so the coordinate scaling
     * never divides by zero.
     */
    private int w;
    private int h;
    /**
     * Resolution the browser renders at, which is usually larger than `w` by `h` in GUI units.
     */
    private int pixelWidth;
    private int pixelHeight;

    public EmbeddedBrowserScreen(ClientRuntime runtime, EmbeddedMusicBrowser browser) {
        super(ClientRuntime.text("browser_title"));
        this.runtime = runtime;
        this.browser = browser;
    }

    private Button button(String label, int x, int width, Runnable click) {
        return addRenderableWidget(new DarkButton(Component.literal(label), x, 8, width, click));
    }

    @Override
    protected void init() {
        w = Math.max(1, width - 16);
        h = Math.max(1, height - y - 23);
        RinkuBrowser handle = browser.handle();
        // Uses the GUI scale but caps it so the page is at most 1280 by 720 pixels. For example,
        // with a scale of 4 and a 400 by 300 area, min(4, min(3.2, 2.4)) gives 2.4, so the page
        // renders at 960 by 720.
        double guiScale = Math.min(minecraft.getWindow().getGuiScale(), Math.min(1280.0 / w, 720.0 / h));
        pixelWidth = Math.max(1, (int) (w * guiScale));
        pixelHeight = Math.max(1, (int) (h * guiScale));
        browser.viewport(pixelWidth, pixelHeight);
        browser.visible(true);
        button("\u2039", 8, 24, handle::goBack);
        button("\u203a", 35, 24, handle::goForward);
        button("\u21bb", 62, 24, handle::reload);
        button(ClientRuntime.text("home").getString(), 89, 44, () -> browser.navigate(EmbeddedMusicBrowser.home()));
        address = addRenderableWidget(new EditBox(font, 137, 8, Math.max(50, width - 257), 22, ClientRuntime.text("address")));
        address.setMaxLength(2048);
        String url = handle.getURL();
        // Pages with a `data:` URL leave the box empty and show the hint instead.
        address.setValue(url == null || url.startsWith("data:") ? "" : url);
        address.setHint(ClientRuntime.text("address"));
        button(ClientRuntime.text("go").getString(), width - 116, 36, this::navigate);
        button(ClientRuntime.text("back").getString(), width - 76, 68, runtime::open);
    }

    private void navigate() {
        String input = address.getValue().strip();
        if (input.isBlank()) return;
        if (!input.matches("^[a-zA-Z][a-zA-Z0-9+.-]*:.*")) {
            input = input.contains(".") ? "https://" + input : "https://www.google.com/search?q=" + URLEncoder.encode(input, StandardCharsets.UTF_8);
        }
        try {
            URI uri = URI.create(input);
            // Only http and https are opened. Other schemes such as `ftp:`, and text that
            // `URI.create` rejects, are silently ignored.
            if (!Set.of("https", "http").contains(uri.getScheme())) return;
        } catch (IllegalArgumentException exception) { return; }
        browser.navigate(input);
        // Moves keyboard focus from the address box to the page so that typing goes to the site.
        setFocused(null);
        browser.handle().setFocus(true);
    }

    private boolean inside(double mouseX, double mouseY) {
        return mouseX >= x && mouseX < x + w && mouseY >= y && mouseY < y + h;
    }

    /**
     * Maps a GUI x position to a page pixel. For example, with x 8, w 400 and pixelWidth 800, a
     * mouse at 208 gives (200 * 800 / 400) = 400.
     */
    private int bx(double mouseX) {
        return (int) ((mouseX - x) * pixelWidth / w);
    }

    private int by(double mouseY) {
        return (int) ((mouseY - y) * pixelHeight / h);
    }

    @Override
    public void tick() {
        String url = browser.handle().getURL();
        // Keeps the address box in sync with the page after links or redirects, but never
        // overwrites it while the user is editing it.
        if (!address.isFocused() && url != null && !url.startsWith("data:") && !url.equals(address.getValue())) {
            address.setValue(url);
        }
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float deltaTicks) {
        graphics.fill(0, 0, width, height, 0xFF101010);
        RinkuBrowser handle = browser.handle();
        // A loading message stands in for the page until the browser has a texture. After that,
        // the whole texture is stretched onto the `w` by `h` area.
        if (!handle.isTextureReady() || handle.getTextureIdentifier() == null) {
            graphics.text(font, ClientRuntime.text("browser_loading"), 16, 52, 0xFFDDDDDD);
        } else {
            graphics.blit(RenderPipelines.GUI_TEXTURED, handle.getTextureIdentifier(), x, y, 0, 0, w, h, w, h);
        }
        String footer = browser.adblockEnabled ? "browser_footer" : "browser_footer_off";
        // The footer is cut to the screen width minus the side margins.
        graphics.text(font, font.plainSubstrByWidth(ClientRuntime.text(footer, browser.blockedRequests).getString(), width - 16), 8, height - 14, 0xFFAAAAAA);
        super.extractRenderState(graphics, mouseX, mouseY, deltaTicks);
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean consumed) {
        // Toolbar widgets get the click first. A click they consume takes keyboard focus away from
        // the page.
        if (super.mouseClicked(event, consumed)) { browser.handle().setFocus(false); return true; }
        if (!inside(event.x(), event.y())) return false;
        setFocused(null);
        browser.handle().setFocus(true);
        browser.handle().sendMousePress(bx(event.x()), by(event.y()), event.button());
        // Recorded so that the release and the drags reach the page even if the pointer leaves the
        // page area.
        pressed.add(event.button());
        return true;
    }

    @Override
    public boolean mouseReleased(MouseButtonEvent event) {
        if (pressed.remove(event.button())) {
            browser.handle().sendMouseRelease(bx(event.x()), by(event.y()), event.button());
            return true;
        }
        return super.mouseReleased(event);
    }

    @Override
    public void mouseMoved(double mouseX, double mouseY) {
        if (inside(mouseX, mouseY)) browser.handle().sendMouseMove(bx(mouseX), by(mouseY));
        super.mouseMoved(mouseX, mouseY);
    }

    @Override
    public boolean mouseDragged(MouseButtonEvent event, double dragX, double dragY) {
        // While any button is held on the page, every move is forwarded, even outside the area, so
        // the page coordinates can be negative or past its edges.
        if (!pressed.isEmpty()) { browser.handle().sendMouseMove(bx(event.x()), by(event.y())); return true; }
        return super.mouseDragged(event, dragX, dragY);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // Only vertical scrolling is forwarded; the horizontal amount is dropped.
        if (inside(mouseX, mouseY)) { browser.handle().sendMouseWheel(bx(mouseX), by(mouseY), scrollY, 0); return true; }
        return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        // Enter in the address box starts navigation.
        if (address.isFocused() && event.isConfirmation()) { navigate(); return true; }
        // Key code 43 goes straight to the page whenever the address box is unfocused, before the
        // screen and its widgets can handle it.
        if (!address.isFocused() && event.key() == 43) { browser.handle().sendKeyPress(event); return true; }
        if (super.keyPressed(event)) return true;
        // When the address box has focus, keys it doesn't use are swallowed rather than sent to
        // the page.
        if (address.isFocused()) return true;
        browser.handle().sendKeyPress(event);
        return true;
    }

    @Override
    public boolean keyReleased(KeyEvent event) {
        // While the address box is unfocused, every key release goes to the page, including
        // releases of keys the screen handled itself.
        if (address.isFocused()) return super.keyReleased(event);
        browser.handle().sendKeyRelease(event);
        return true;
    }

    @Override
    public boolean charTyped(CharacterEvent event) {
        if (super.charTyped(event)) return true;
        if (address.isFocused()) return true;
        // Each UTF-16 unit is sent separately, so a character outside the Basic Multilingual Plane
        // arrives as two surrogate chars. The modifier value is always 0.
        for (char c : event.codepointAsString().toCharArray()) browser.handle().sendKeyTyped(c, 0);
        return true;
    }

    @Override
    public void removed() {
        RinkuBrowser handle = browser.handle();
        // Releases buttons still held, reported at pixel (0, 0), so the page is not left mid-drag.
        // It then drops page focus and hides the browser.
        if (handle != null) { pressed.forEach(button -> handle.sendMouseRelease(0, 0, button)); handle.setFocus(false); browser.visible(false); }
        pressed.clear();
    }

    /**
     * Returning false keeps the game running while this screen is open.
     */
    @Override
    public boolean isPauseScreen() { return false; }
}
