package com.callador.worldwarII.model;

import com.callador.worldwarII.types.TipType;

/**
 * The tip to show on the map's tip panel.
 */
public final class TipData {
	/**
	 * Null until setType is called; there is no constructor.
	 */
	private TipType type;

	public final TipType getType() {
		return type;
	}

	public final void setType(TipType type) {
		this.type = type;
	}
}
