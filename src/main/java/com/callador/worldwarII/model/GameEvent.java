package com.callador.worldwarII.model;

/**
 * Event queued for the battle scheduler: 1 = update and step, 2 = stop, 3 = progress reset.
 */
public final class GameEvent {

	/**
	 * Not checked against 1 to 3; any int is stored.
	 */
	private int type;

	public GameEvent(int type) {
		this.type = type;
	}

	public final int getType() {
		return type;
	}
}
