package com.callador.worldwarII.util;

/**
 * Names of the weather codes stored with a battle.
 */
public final class WeatherNames {
	private static final String[] NAMES = {"Clear", "Cloudy", "Rain", "Storm"};

	private WeatherNames() {
	}

	/**
	 * Codes outside 0..3 have no name and give "Unknown".
	 */
	public static String nameOf(int weather) {
		// Negative codes and codes of 4 or more both give "Unknown", so any int is accepted.
		return weather >= 0 && weather < NAMES.length ? NAMES[weather] : "Unknown";
	}

	public static String getWeatherName(int weather) {
		// Same result as nameOf.
		return nameOf(weather);
	}
}
