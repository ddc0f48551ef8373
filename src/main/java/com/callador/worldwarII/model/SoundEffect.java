package com.callador.worldwarII.model;

/**
 * Sound effects; each one is loaded from sounds/<lower-case name>.wav.
 */
public enum SoundEffect {
	TRUCK_MOVE,
	CAVALERY_MOVE,
	INFANTRY_MOVE,
	TRACKED_MOVE,
	AIR_ATTACK,
	GUN_ATTACK,
	ARTILLERY_ATTACK,
	ATTACK,
	/**
	 * Renaming a constant changes the wav file it loads.
	 */
	AIRPLANE
}
