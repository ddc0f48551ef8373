package com.callador.worldwarII.player;

import com.callador.worldwarII.order.BlockingOrder;
import com.callador.worldwarII.unit.UnitData;

import java.util.ArrayList;
import java.util.List;

/**
 * One side of a battle: its number, its units on the map, its objectives and its aircraft, which
 * stay off the map.
 */
public final class Player {
	// - Data Members -----------------------------------------------
	private int id;
	private List<UnitData> units = new ArrayList<UnitData>();
	private List<BlockingOrder> orders = new ArrayList<BlockingOrder>();
	private List<UnitData> aircraft = new ArrayList<UnitData>();
	// - Get / Set --------------------------------------------------
	public final int getId() {
		return id;
	}
	public final void setId(int id) {
		this.id = id;
	}
	public final int getIndex() {
		return getId();
	}
	public final int getNumber() {
		return getId();
	}
	public final int getSide() {
		return getId();
	}
	public final List<UnitData> getUnits() {
		// Returns the list itself, so units added or removed by callers change the player.
		return units;
	}
	public final List<BlockingOrder> getOrders() {
		return orders;
	}
	/**
	 * The first aircraft that still has strength, or null.
	 */
	public final UnitData getAirUnit() {
		// Scans in the order of addAircraft, so earlier aircraft are used first; those with no
		// strength left are skipped.
		for (UnitData unit : aircraft) {
			if (unit.getHealth() > 0) {
				return unit;
			}
		}
		return null;
	}
	/**
	 * Same as getAirUnit(), like getSelectedUnit and getActiveUnit; none of them returns a unit
	 * from the units list.
	 */
	public final UnitData getCurrentUnit() {
		return getAirUnit();
	}
	public final UnitData getSelectedUnit() {
		return getAirUnit();
	}
	public final UnitData getActiveUnit() {
		return getAirUnit();
	}
	// - Public Methods ---------------------------------------------
	public final void addAircraft(UnitData unit) {
		aircraft.add(unit);
	}
}
