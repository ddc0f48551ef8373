package com.callador.worldwarII.unit;

/**
 * Changing state of a unit: X attacks left this turn, Y move points left, health (strength),
 * count (fuel), an engagement counter, and the duration and range copied from the configuration.
 */
public final class UnitAnimation {
	// - Data Members -----------------------------------------------
	private int x;
	/**
	 * X counts attacks and Y counts move points. They are not screen coordinates.
	 */
	private int y;
	/**
	 * Health is the unit's strength.
	 */
	private int health;
	/**
	 * count is fuel and counter is the engagement count. Both start at 0.
	 */
	private int count;
	private int counter;
	/**
	 * Duration and range are copied in from the configuration.
	 */
	private int duration;
	private int range;
	private boolean running;
	// - Get / Set --------------------------------------------------
	public final int getX() {
		return x;
	}
	public final void setX(int x) {
		this.x = x;
	}
	public final int getY() {
		return y;
	}
	public final void setY(int y) {
		this.y = y;
	}
	public final int getHealth() {
		return health;
	}
	public final void setHealth(int health) {
		this.health = health;
	}
	public final int getCount() {
		return count;
	}
	public final void setCount(int count) {
		this.count = count;
	}
	public final int getCounter() {
		return counter;
	}
	public final void setCounter(int counter) {
		this.counter = counter;
	}
	public final void setDuration(int duration) {
		this.duration = duration;
	}
	public final void setRange(int range) {
		this.range = range;
	}
	// - Public Methods ---------------------------------------------
	public final void start() {
		// Sets running. Nothing in this class clears it.
		this.running = true;
	}
}
