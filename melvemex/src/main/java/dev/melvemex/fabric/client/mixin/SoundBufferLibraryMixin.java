/*
 * Lets StreamBridge take over sound streams. Before the sound library loads a stream for an
 * identifier, it asks the bridge, and a non-null future from the bridge becomes the result while
 * the normal loading is skipped.
 */
package dev.melvemex.fabric.client.mixin;

import dev.melvemex.fabric.client.StreamBridge;

import java.util.concurrent.CompletableFuture;

import net.minecraft.client.sounds.AudioStream;
import net.minecraft.client.sounds.SoundBufferLibrary;
import net.minecraft.resources.Identifier;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(SoundBufferLibrary.class)
public abstract class SoundBufferLibraryMixin {
    @Inject(method = "getStream", at = @At("HEAD"), cancellable = true)
    private void melvemex$partyStream(Identifier id, boolean looping,
                                      CallbackInfoReturnable<CompletableFuture<AudioStream>> callback) {
        CompletableFuture<AudioStream> stream = StreamBridge.open(id);
        // A null answer falls through to the usual lookup; the looping flag is not passed to the
        // bridge.
        if (stream != null) callback.setReturnValue(stream);
    }
}
