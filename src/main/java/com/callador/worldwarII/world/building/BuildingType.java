package com.callador.worldwarII.world.building;

/**
 * A unit's standing order: 1 goes to the target tile, 2 takes an objective within reach, 3 takes
 * an objective within reach or else heads for the target tile.
 */
public final class BuildingType {
	// - Data Members -----------------------------------------------
	private int kind;
	/**
	 * The target tile of the order, used for kinds 1 and 3.
	 */
	private int targetId;
	// - Initialize -------------------------------------------------
	public BuildingType(int kind, int targetId) {
		this.kind = kind;
		this.targetId = targetId;
	}
	// - Get / Set --------------------------------------------------
	public final int getKind() {
		return kind;
	}
	public final int getType() {
		// Returns the order kind, 1 to 3, under another name.
		return getKind();
	}
	public final int getTargetId() {
		return targetId;
	}
}
