package com.callador.worldwarII.model;

import com.callador.worldwarII.unit.UnitData;

/**
 * The outcome of one attack: the losses of both sides, their units and tiles, and whether the
 * defender has to retreat.
 */
public final class CombatResult {
	
	private int attackerLosses;
	private int defenderLosses;
	private int attackerTile;
	private int defenderTile;
	private UnitData attackerUnit;
	private UnitData defenderUnit;
	/**
	 * Written through setEliminated() and read through isRetreat().
	 */
	private boolean eliminated;
	
	public final void setAttackerLosses(int attackerLosses) {
		this.attackerLosses = attackerLosses;
	}
	
	/**
	 * Returns the value given to setAttackerLosses.
	 */
	public final int getAttackerDamage() {
		return attackerLosses;
	}
	
	public final void setDefenderLosses(int defenderLosses) {
		this.defenderLosses = defenderLosses;
	}
	
	public final int getDefenderLosses() {
		return defenderLosses;
	}
	
	public final int getDefenderDamage() {
		return getDefenderLosses();
	}
	
	public final void setAttackerTile(int attackerTile) {
		this.attackerTile = attackerTile;
	}
	
	public final void setDefenderTile(int defenderTile) {
		this.defenderTile = defenderTile;
	}
	
	/**
	 * The defender's tile, where the combat is shown.
	 */
	public final int getTile() {
		return defenderTile;
	}
	
	public final void setAttackerUnit(UnitData attackerUnit) {
		this.attackerUnit = attackerUnit;
	}
	
	public final UnitData getAttacker() {
		return attackerUnit;
	}
	
	public final void setDefenderUnit(UnitData defenderUnit) {
		this.defenderUnit = defenderUnit;
	}
	
	public final UnitData getDefender() {
		return defenderUnit;
	}
	
	public final void setEliminated(boolean eliminated) {
		this.eliminated = eliminated;
	}
	
	/**
	 * True when the surviving defender is driven out of its tile.
	 */
	public final boolean isRetreat() {
		// Backed by the eliminated flag: setEliminated(true) means the defender retreats, not that
		// it is destroyed.
		return eliminated;
	}
}
