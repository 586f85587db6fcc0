/*
 * Checks that the master volume is clamped before saving and survives a save and load, even into a
 * directory that does not yet exist. It also checks that loading a missing file gives the default
 * of 0.75.
 */
package dev.melvemex.client;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ListeningSettingsTest {
    /**
     * JUnit gives each test its own empty directory.
     */
    @TempDir
    Path dir;

    @Test
    void savesClampedVolume() throws Exception {
        Path file = dir.resolve("config/listening.json");
        var settings = new ListeningSettings();
        settings.master(2.0);
        settings.save(file);
        assertEquals(1.5, ListeningSettings.load(file).master());
    }

    @Test
    void missingFileGivesDefault() throws Exception {
        assertEquals(0.75, ListeningSettings.load(dir.resolve("absent.json")).master());
    }
}
