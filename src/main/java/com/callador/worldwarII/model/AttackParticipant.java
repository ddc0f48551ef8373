package com.callador.worldwarII.model;

import com.callador.worldwarII.movement.Region;
import com.callador.worldwarII.unit.UnitData;

/**
 * A unit taking part in an attack and the region it fights from; the region is null for aircraft.
 */
public final class AttackParticipant {
	
	private UnitData unit;
	private Region tile;
	
	/**
	 * Both references are stored as given, without checks; the tile stays null for an aircraft
	 * participant.
	 */
	public AttackParticipant(UnitData unit, Region tile) {
		this.unit = unit;
		this.tile = tile;
	}
	
	public final UnitData getUnit() {
		return unit;
	}
	
	public final Region getTile() {
		return tile;
	}
	
	public final Region getRegion() {
		return getTile();
	}
}
