package com.callador.worldwarII.types;

/**
 * Kind of a unit; decides its moves, attacks and sounds.
 */
public enum UnitType {
	/**
	 * Moving a constant changes its ordinal.
	 */
	AIRCRAFT, ARTILLERY, INFANTRY, TANK, TRAIN
}
