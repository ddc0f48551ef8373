package com.callador.worldwarII.types;

/**
 * Kind of an odds modifier: the tank shift, a unit ability or the terrain.
 */
public enum ModifierType {
	/**
	 * Moving a constant changes its ordinal.
	 */
	TANK, UNITMOD, TERRAIN
}
