package com.callador.worldwarII.model;

import com.callador.worldwarII.controller.AttackCalculator;
import com.callador.worldwarII.types.AttackType;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * An attack before it is resolved: the participants, the modifiers of both sides and the odds.
 * The ratio is the odds column, -1 (1 to 3) up to 6 (6 to 1); the counts are the displayed odds.
 */
public final class AttackRequest {
	
	private AttackType type;
	private AttackParticipant attacker;
	private AttackParticipant defender;
	private List<AttackParticipant> support;
	private int terrain;
	/**
	 * The getters hand out these sets themselves, so modifiers added by callers go straight into
	 * the request.
	 */
	private Set<TurnState> attackerModifiers = new HashSet<TurnState>();
	private Set<TurnState> defenderModifiers = new HashSet<TurnState>();
	private int attackCount;
	private int defenceCount;
	/**
	 * Lowered in place by addAntiAirSupport, so a later setRatio call overwrites the anti-air
	 * reduction.
	 */
	private int ratio;
	/**
	 * Guards the one-time reduction; nothing in this class clears it, so a request takes at most
	 * one anti-air penalty.
	 */
	private boolean antiAirSupport;
	
	public final AttackType getType() {
		return type;
	}
	
	public final void setType(AttackType type) {
		this.type = type;
	}
	
	public final AttackParticipant getAttacker() {
		return attacker;
	}
	
	public final void setAttacker(AttackParticipant attacker) {
		this.attacker = attacker;
	}
	
	public final AttackParticipant getDefender() {
		return defender;
	}
	
	public final void setDefender(AttackParticipant defender) {
		this.defender = defender;
	}
	
	public final void setSupport(List<AttackParticipant> support) {
		this.support = support;
	}
	
	public final void setTerrain(int terrain) {
		this.terrain = terrain;
	}
	
	public final Set<TurnState> getAttackerModifiers() {
		return attackerModifiers;
	}
	
	public final Set<TurnState> getDefenderModifiers() {
		return defenderModifiers;
	}
	
	public final int getAttackCount() {
		return attackCount;
	}
	
	public final void setAttackCount(int attackCount) {
		this.attackCount = attackCount;
	}
	
	public final int getDefenceCount() {
		return defenceCount;
	}
	
	public final void setDefenceCount(int defenceCount) {
		this.defenceCount = defenceCount;
	}
	
	public final int getRatio() {
		return ratio;
	}
	
	public final void setRatio(int ratio) {
		this.ratio = ratio;
	}
	
	/**
	 * Same as getRatio(): the higher, the better for the attacker.
	 */
	public final int getScore() {
		return getRatio();
	}
	
	/**
	 * Anti-air next to the defender lowers the ratio by one, only the first time; the ratio is
	 * clamped and the counts are set again from the strength table.
	 */
	public final void addAntiAirSupport() {
		if (!antiAirSupport) {
			antiAirSupport = true;
			ratio--;
			// Runs after the decrement so the clamped ratio and the displayed counts match the new
			// odds column.
			AttackCalculator.applyStrengthTable(this);
		}
	}
}
