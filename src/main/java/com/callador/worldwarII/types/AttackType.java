package com.callador.worldwarII.types;

/**
 * How an attack is made; only ground attacks cost the attacker losses.
 */
public enum AttackType {
	/**
	 * Only GROUND_ATTACK costs the attacker losses. A new constant must say which side it falls
	 * on.
	 */
	GROUND_ATTACK, ARTILLERY_ATTACK, AIR_ATTACK
}
