/*
 * Persists the master volume as JSON through JsonStore and clamps it to 0–1.5 when it is read or
 * set.
 */
package dev.melvemex.client;

import dev.melvemex.core.JsonStore;

import java.io.IOException;
import java.nio.file.Path;

/** Persisted playback preferences. */
public final class ListeningSettings {
    private volatile double masterVolume = 0.75;

    public double master() { return AudioLevels.master(masterVolume); }

    public void master(double value) { masterVolume = AudioLevels.master(value); }

    public static ListeningSettings load(Path file) throws IOException {
        return JsonStore.read(file, ListeningSettings.class, new ListeningSettings());
    }

    public void save(Path file) throws IOException {
        // A loaded file can put any value in the field, so the value is clamped before it is
        // written.
        masterVolume = master();
        JsonStore.write(file, this);
    }
}
