package com.callador.worldwarII.model;

import com.callador.worldwarII.movement.Region;
import com.callador.worldwarII.order.BlockingOrder;

/**
 * An objective as drawn on the map: its region, the objective and the marker of its holder
 * ("player1" or "player2").
 */
public final class UnitView {
	// - Data Members -----------------------------------------------
	private Region tile;
	private BlockingOrder target;
	private String kind;
	// - Initialize -------------------------------------------------
	public UnitView(Region tile, BlockingOrder target, String kind) {
		this.tile = tile;
		this.target = target;
		this.kind = kind;
	}
	// - Get / Set --------------------------------------------------
	public final String getKind() {
		return kind;
	}
	public final Region getTile() {
		return tile;
	}
	public final BlockingOrder getTarget() {
		return target;
	}
}
