package com.callador.worldwarII.settings;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The player's settings, kept in the shared preferences so they survive restarts. Sound and tips
 * are on until turned off.
 */
public final class SoundSettings {
	private static final String SOUND = "sound";
	private static final String TIP = "tip";

	private SharedPreferences preferences;

	public SoundSettings(Context context) {
		// One preferences file, private to the app. Every instance reads and writes the same
		// values.
		this.preferences = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
	}

	public final boolean isSoundEnabled() {
		// A missing key reads as true, so a fresh install starts with sound on.
		return preferences.getBoolean(SOUND, true);
	}

	public final void setSoundEnabled(boolean enabled) {
		// commit writes before returning, so the value survives an immediate restart.
		preferences.edit().putBoolean(SOUND, enabled).commit();
	}

	public final boolean isTipEnabled() {
		return preferences.getBoolean(TIP, true);
	}

	public final void setTipEnabled(boolean enabled) {
		preferences.edit().putBoolean(TIP, enabled).commit();
	}

	/**
	 * The tip setting: the map shows a tip when the turn info panel is closed.
	 */
	public final boolean isDebugMode() {
		return isTipEnabled();
	}
}
