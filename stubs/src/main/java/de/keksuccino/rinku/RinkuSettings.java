// Stand-in for Rinku's RinkuSettings: only what MelveMex calls.
package de.keksuccino.rinku;

public final class RinkuSettings {
	public boolean disableWebSecurity, browserPreloadEnabled = true;

	public void setDisableWebSecurity(boolean disable) { disableWebSecurity = disable; }
	public void setBrowserPreloadEnabled(boolean enabled) { browserPreloadEnabled = enabled; }
}
