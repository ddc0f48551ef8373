package com.callador.worldwarII.combat;

/**
 * Losses of both sides by odds column. A low ratio costs the attacker more, a high one the
 * defender.
 */
public final class CombatTable {
	
	/**
	 * {attacker, defender} losses for the ratios -1 (1 to 3) up to 6 (6 to 1).
	 */
	private static final int[][] LOSSES = {
		{3, 0}, // 1 to 3
		{2, 1}, // 1 to 2
		{1, 1}, // 1 to 1
		{1, 2}, // 2 to 1
		{1, 3}, // 3 to 1
		{0, 3}, // 4 to 1
		{0, 4}, // 5 to 1
		{0, 5}  // 6 to 1
	};
	
	/**
	 * Returns a new {attacker, defender} pair; ratios outside -1..6 use the nearest column.
	 */
	public final int[] getLosses(int ratio) {
		// Clamps to -1..6, then shifts by one: ratio -1 gives row 0, ratio 9 gives row 7.
		int index = Math.max(-1, Math.min(6, ratio)) + 1;
		// Cloned so callers cannot change the shared table.
		return LOSSES[index].clone();
	}
}
