package com.callador.worldwarII.rules;

import com.callador.worldwarII.types.UnitType;
import com.callador.worldwarII.unit.UnitData;

/**
 * Score costs of the player's actions.
 */
public final class Statistics {
	
	/**
	 * Returns the score change of a promotion that has just raised the unit's rank: minus the
	 * cost of the rank it had before.
	 */
	public final int recordPromotion(UnitData unit) {
		// The rank was already raised, so rank - 1 is the old rank: a tank now at rank 2 gives
		// -40.
		return -costOf(unit, unit.getRank() - 1);
	}
	
	/**
	 * Score needed to promote the unit from its current rank, e.g. 10 for infantry of rank 0, 40
	 * for a tank of rank 1.
	 */
	public static int getReinforcementCost(UnitData unit) {
		return costOf(unit, unit.getRank());
	}
	
	private static int costOf(UnitData unit, int rank) {
		// Tanks cost 20 per rank step and all other types 10; rank 0 counts as one step.
		return (UnitType.TANK.equals(unit.getFaction()) ? 20 : 10) * (rank + 1);
	}
}
