// Stand-in for Rinku's Rinku: only what MelveMex calls.
package de.keksuccino.rinku;

public final class Rinku {
	private static final RinkuApp APP = new RinkuApp();
	private static final RinkuSettings SETTINGS = new RinkuSettings();

	public static boolean isInitialized() { return true; }
	public static RinkuApp getApp() { return APP; }
	public static RinkuSettings getSettings() { return SETTINGS; }
}
