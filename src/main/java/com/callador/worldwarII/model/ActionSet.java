package com.callador.worldwarII.model;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * What one unit can do from its region: the region ids it can move to and the targets it can
 * attack. The move list is the one given to setMoves, so changes to it show here.
 */
public final class ActionSet {
	
	private List<Integer> moves;
	/**
	 * Targets merge by region id through AttackTarget.equals, so a second target for a region
	 * already held is dropped.
	 */
	private Set<AttackTarget> targets = new HashSet<AttackTarget>();
	
	public final void setMoves(List moves) {
		this.moves = moves;
	}
	
	/**
	 * Null until setMoves is called.
	 */
	public final List<Integer> getMoves() {
		return moves;
	}
	
	public final List<Integer> getTiles() {
		return getMoves();
	}
	
	public final List<Integer> getTileIds() {
		return getMoves();
	}
	
	/**
	 * addAll keeps an element already present, so an existing target's request is not replaced by
	 * a later one.
	 */
	public final void addAttacks(Set<AttackTarget> attacks) {
		targets.addAll(attacks);
	}
	
	public final Set<AttackTarget> getTargets() {
		return targets;
	}
}
