package com.callador.worldwarII.model;

import com.callador.worldwarII.unit.UnitData;

/**
 * A unit to deploy and the tile it deploys on.
 */
public final class Mission {
	// - Data Members -----------------------------------------------
	private UnitData unit;
	private int tile;
	// - Initialize -------------------------------------------------
	public Mission(UnitData unit, int tile) {
		this.unit = unit;
		this.tile = tile;
	}
	// - Get / Set --------------------------------------------------
	public final UnitData getUnit() {
		return unit;
	}
	public final int getTile() {
		return tile;
	}
}
