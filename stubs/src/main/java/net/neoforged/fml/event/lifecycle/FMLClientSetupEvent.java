// Stand-in for NeoForge's FMLClientSetupEvent: only what MelveMex calls.
package net.neoforged.fml.event.lifecycle;

public class FMLClientSetupEvent {
	/** Runs the work on the main thread, here at once. */
	public void enqueueWork(Runnable work) { work.run(); }
}
