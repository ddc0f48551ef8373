/*
 * Builds attack requests that carry attacker, defender, a combat ratio and the attack and defence
 * counts shown as odds, and turns a request into a combat result. Ground attacks compare strength
 * plus half defence, then shift the ratio by tank, terrain, unit ability, penalty and bonus
 * modifiers; createTerrainModifier collects these into the request's attacker and defender sets.
 * Artillery and air attacks go through createArtilleryAttack and use raw strength only. Both paths
 * finish in applyStrengthTable, which clamps the ratio to -1..6 and rewrites the counts to that
 * table column. buildOutcome, the only instance method, looks up losses in the CombatTable by
 * ratio and rolls elimination for ground attacks.
 */
package com.callador.worldwarII.controller;

import com.callador.worldwarII.combat.CombatTable;
import com.callador.worldwarII.model.AttackParticipant;
import com.callador.worldwarII.model.AttackRequest;
import com.callador.worldwarII.model.CombatResult;
import com.callador.worldwarII.model.TurnState;
import com.callador.worldwarII.types.AttackType;
import com.callador.worldwarII.types.ModifierType;
import com.callador.worldwarII.types.UnitType;
import com.callador.worldwarII.unit.UnitAbility;
import com.callador.worldwarII.unit.UnitData;
import com.callador.worldwarII.cost.MovementCost;

import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.andengine.util.math.MathUtils;

/**
 * Combat strength logic calculator.
 * Provide the methods to build attack requests, calculate the combat ratio
 * and determine if a unit will be eliminated after the attack.
 */
public final class AttackCalculator {
	
	/**
	 * Loss table read by buildOutcome, indexed by the clamped ratio of the request.
	 */
	private CombatTable table;
	
	public AttackCalculator() {
		table = new CombatTable();
	}
	
	/**
	 * Same as an artillery attack: raw strengths, no terrain or unit modifiers, and the request
	 * type is ARTILLERY_ATTACK.
	 */
	public static AttackRequest createSimpleAttack(AttackParticipant attacker, AttackParticipant defender) {
		return createArtilleryAttack(attacker, defender);
	}
	
	/**
	 * Dispatches on type. Any other type, including null, returns null. On the ground path, a null
	 * attacker, defender or defending unit, or a defender with strength 0 or less, returns a
	 * request that has only its type set.
	 */
	public static AttackRequest createAttack(AttackParticipant attacker, AttackParticipant defender, AttackType type) {
		AttackRequest request = null;
		
		if (AttackType.GROUND_ATTACK.equals(type)) {
			List<AttackParticipant> support = Collections.emptyList();
			request = new AttackRequest();
			request.setType(AttackType.GROUND_ATTACK);
			
			if (attacker == null || defender == null || defender.getUnit() == null) {
				return request;
			}
			
			// Cannot attack without defenders.
			if (defender.getUnit().getStrength() <= 0) {
				return request;
			}
			
			request.setAttacker(attacker);
			request.setDefender(defender);
			request.setSupport(support);
			
			// Integer division drops odd halves: strength 5 with defence 3 gives 5 + 1 = 6.
			int attackerStrength = attacker.getUnit().getStrength() + attacker.getUnit().getDefence() / 2;
			int defenderStrength = defender.getUnit().getStrength() + defender.getUnit().getDefence() / 2;
			
			// An artillery defender ignores its strength and counts half its defence plus one, so
			// defence 4 gives 3.
			if (UnitType.ARTILLERY.equals(defender.getUnit().getType())) {
				defenderStrength = defender.getUnit().getDefence() / 2 + 1;
			}
			
			// Each side's modifiers are built against the opposing unit: the attacker's go into
			// the attacker set and the defender's into the defender set.
			request.setTerrain(defender.getTile().getTerrain());
			createTerrainModifier(attacker, defender.getUnit(), request.getAttackerModifiers());
			createTerrainModifier(defender, attacker.getUnit(), request.getDefenderModifiers());
			
			for (AttackParticipant support_unit : support) {
				attackerStrength += support_unit.getUnit().getStrength();
				
				// Update terrain modifiers.
				createTerrainModifier(support_unit, defender.getUnit(), request.getAttackerModifiers());
			}
			
			// We do not divide the strength by zero.
			// If the defender has zero units then we will say we cannot attack.
			// If the attacker has zero units then we just set a combat factor of 0.
			int index;
			
			// For example, 14 against 4 gives index 3 with counts 3:1, and 4 against 9 gives index
			// 2 with counts 1:2. A weaker attacker whose quotient is 1, such as 5 against 9, gets
			// counts 1:1 and is treated as even. An attacker with zero strength gets counts 1:0,
			// so the first branch below keeps index 0.
			if (attackerStrength > defenderStrength) {
				index = attackerStrength / defenderStrength;
				request.setAttackCount(index);
				request.setDefenceCount(1);
			} else {
				index = attackerStrength > 0 ? defenderStrength / attackerStrength : 0;
				request.setDefenceCount(index);
				request.setAttackCount(1);
			}
			
			// Attacker ahead caps the shift at 6; e.g. 14 against 4 gives 3. Equal counts force 1;
			// a weaker attacker gets the negated quotient, capped at -3, e.g. 4 against 9 gives -2.
			if (request.getAttackCount() > request.getDefenceCount()) {
				if (index > 6) {
					index = 6;
				}
			} else if (request.getAttackCount() < request.getDefenceCount()) {
				index *= -1;
				if (index < -3) {
					index = -3;
				}
			} else {
				index = 1;
			}
			
			// A defender with a penalty moves the column one step in the attacker's favour.
			if (defender.getUnit().hasPenalty()) {
				index++;
			}
			
			// Attacker-side shifts. A tank entry adds 2 and a unit ability adds its rank, but each
			// is skipped when the defender's set contains an equal entry by TurnState.equals. An
			// attacker terrain entry marked active, copied from a blocked tile, subtracts 2.
			for (TurnState definition : request.getAttackerModifiers()) {
				if (ModifierType.TANK.equals(definition.getTile())
						&& !request.getDefenderModifiers().contains(definition)) { // TANK SHIFT
					index += 2;
				} else if (ModifierType.UNITMOD.equals(definition.getTile()) 
						&& !request.getDefenderModifiers().contains(definition)) {
					
					index += definition.getRank();
				} else if (ModifierType.TERRAIN.equals(definition.getTile())) {
					if (definition.isActive()) {
						index -= 2;
					}
				}
			}
			
			defender.getTile().getNeighbours().indexOf(attacker.getTile());
			
			// Defender-side shifts mirror the attacker side. A tank entry subtracts 2 and an
			// ability subtracts its rank. A terrain entry subtracts MovementCost.terrainCost(7)
			// when its phase is above 0, subtracts the cost of its own terrain index unless the
			// attacker set holds an equal entry, and adds 2 when active.
			for (TurnState definition : request.getDefenderModifiers()) {
				if (ModifierType.TANK.equals(definition.getTile())
						&& !request.getAttackerModifiers().contains(definition)) { // TANK SHIFT
					index -= 2;
				} else if (ModifierType.TERRAIN.equals(definition.getTile())) {
					if (definition.getPhase() > 0) {
						index -= MovementCost.terrainCost(7);
					}
					if (!request.getAttackerModifiers().contains(definition)) {
						index -= MovementCost.terrainCost(definition.getIndex());
					}
					if (definition.isActive()) {
						index += 2;
					}
				} else if (ModifierType.UNITMOD.equals(definition.getTile())
						&& !request.getAttackerModifiers().contains(definition)) {
					
					index -= definition.getRank();
				}
			}
			
			// A defender with a bonus moves the column one step toward the defender.
			if (defender.getUnit().hasBonus()) {
				index--;
			}
			
			// After the shifts, the index can fall outside the -3..6 range set above. For example,
			// 3 plus one unmatched tank shift gives 5, which applyStrengthTable turns into counts
			// 5:1.
			request.setRatio(index);
			
			applyStrengthTable(request);
		} else if (AttackType.ARTILLERY_ATTACK.equals(type)) {
			request = createArtilleryAttack(attacker, defender);
		} else if (AttackType.AIR_ATTACK.equals(type)) {
			request = createArtilleryAttack(attacker, defender);
		}
		
		return request;
	}
	
	/**
	 * Adds a TANK entry when the participant is a tank. It always adds one TERRAIN entry holding
	 * the participant tile's terrain index and blocked flag. It also adds a UNITMOD entry, ranked
	 * by the ability's modifier, for each ability that applies to the opponent. The terrain entry
	 * is also returned.
	 */
	private static TurnState createTerrainModifier(AttackParticipant participant, UnitData opponent, Set<TurnState> modifiers) {
		if (UnitType.TANK.equals(participant.getUnit().getType())) {
			// All tanks add a shift modifier.
			TurnState mod = new TurnState();
			mod.setTile(ModifierType.TANK);
			modifiers.add(mod);
		}
		
		TurnState terrain = new TurnState();
		terrain.setTile(ModifierType.TERRAIN);
		terrain.setIndex(participant.getTile().getTerrain());
		terrain.setActive(participant.getTile().isBlocked());
		
		int side;
		
		// With a known opponent position, side is the index of the opponent's tile in the
		// participant tile's neighbour list, or -1 when it is not a neighbour.
		if (opponent.getPosition() != null) {
			side = participant.getTile().getNeighbours().indexOf(opponent.getPosition().getTile());
		
			// A sides string of "-1" skips the check. Otherwise the phase is reset when the sides
			// text contains the neighbour index as text.
			if (!"-1".equalsIgnoreCase(participant.getTile().getSides())) {
				if (participant.getTile().getSides().contains(String.valueOf(side))) {
					terrain.resetPhase();
				}
			}
		}
		
		modifiers.add(terrain);
		
		for (UnitAbility ability : (List<UnitAbility>) participant.getUnit().getAbilities()) {
			if (ability.appliesTo(opponent)) {
				TurnState unitAbility = new TurnState();
				unitAbility.setTile(ModifierType.UNITMOD);
				unitAbility.setRank(ability.getModifier());
				modifiers.add(unitAbility);
			}
		}
		
		return terrain;
	}
	
	/**
	 * Writes both counts together; only applyStrengthTable calls it.
	 */
	private static void setCounts(AttackRequest request, int attack, int defence) {
		request.setAttackCount(attack);
		request.setDefenceCount(defence);
	}
	
	/**
	 * Adds no modifiers, and the request type is always ARTILLERY_ATTACK, including for air
	 * attacks. A null attacker or defender returns a request with only the type set.
	 */
	private static AttackRequest createArtilleryAttack(AttackParticipant attacker, AttackParticipant defender) {
		List<AttackParticipant> support = Collections.emptyList();
		int index;
		AttackRequest request = new AttackRequest();
		request.setType(AttackType.ARTILLERY_ATTACK);
		
		if (attacker == null || defender == null) {
			return request;
		}
		
		request.setAttacker(attacker);
		request.setDefender(defender);
		request.setSupport(support);
		
		int attackerStrength = attacker.getUnit().getStrength();
		int defenderStrength = defender.getUnit().getStrength();
		
		// A blocked defender tile doubles the attacker. For example, 3 against 5 becomes 6 against
		// 5, giving quotient 1 and counts 1:1, which then forces index 1.
		if (defender.getTile().isBlocked()) {
			attackerStrength += attackerStrength;
		}
		
		if (attackerStrength > defenderStrength) {
			// A defender with no strength left counts as strength 1, so it is never divided by.
			index = attackerStrength / Math.max(defenderStrength, 1);
			request.setAttackCount(index);
			request.setDefenceCount(1);
		} else {
			// An attacker with zero strength gets index 0 and counts 1:0. The first branch below
			// leaves index 0, which later maps to the 1:2 column.
			index = attackerStrength > 0 ? defenderStrength / attackerStrength : 0;
			request.setDefenceCount(index);
			request.setAttackCount(1);
		}
		
		if (request.getAttackCount() > request.getDefenceCount()) {
			if (index > 6) {
				index = 6;
			}
		} else if (request.getAttackCount() < request.getDefenceCount()) {
			index *= -1;
			if (index < -3) {
				index = -3;
			}
		} else {
			index = 1;
		}
		
		request.setRatio(index);
		
		applyStrengthTable(request);
		
		return request;
	}
	
	/**
	 * A ratio r from 1 to 6 becomes r:1 counts, 0 becomes 1:2, and -1 becomes 1:3. Because ground
	 * shifts can push the ratio to -2 or -3, these also land on 1:3. For example, 4 against 9
	 * gives -2, which is clamped to -1 and shown as 1:3.
	 */
	public static void applyStrengthTable(AttackRequest request) {
		// Keep the ratio between -1 and 6.
		
		if (request.getRatio() > 6) {
			request.setRatio(6);
		}
		
		if (request.getRatio() < -1) {
			request.setRatio(-1);
		}
		
		// Use the strength table to divide this amount.
		switch (request.getRatio()) {
		case -1:
			setCounts(request, 1, 3); // 1 to 3
			break;
		case 0:
			setCounts(request, 1, 2); // 1 to 2
			break;
		case 1:
			setCounts(request, 1, 1); // 1 to 1
			break;
		case 2:
			setCounts(request, 2, 1); // 2 to 1
			break;
		case 3:
			setCounts(request, 3, 1); // 3 to 1
			break;
		case 4:
			setCounts(request, 4, 1); // 4 to 1
			break;
		case 5:
			setCounts(request, 5, 1); // 5 to 1
			break;
		case 6:
			setCounts(request, 6, 1); // 6 to 1 column.
			break;
		// Use 1 to 1 attack as default.
		default:
			setCounts(request, 1, 1); // 1 to 1 column.
			break;
		}
	}
	
	/**
	 * Attacker losses are taken only for ground attacks, so artillery and air requests, which both
	 * carry ARTILLERY_ATTACK, report 0. Tile ids are copied only when the participant has a tile.
	 * The request must hold a non-null attacker and defender.
	 */
	public final CombatResult buildOutcome(AttackRequest request) {
		CombatResult result = new CombatResult();
		
		// <attacker-defender>
		int[] losses = this.table.getLosses(request.getRatio());
		
		if (AttackType.GROUND_ATTACK.equals(request.getType())) {
			result.setAttackerLosses(losses[0]);
		} else {
			result.setAttackerLosses(0);
		}
		
		result.setDefenderLosses(losses[1]);
		
		if (request.getAttacker().getTile() != null) {
			result.setAttackerTile(request.getAttacker().getTile().getId());
		}
		
		if (request.getDefender().getTile() != null) {
			result.setDefenderTile(request.getDefender().getTile().getId());
		}
		
		result.setDefenderUnit(request.getDefender().getUnit());
		result.setAttackerUnit(request.getAttacker().getUnit());
		
		// Elimination is written to the result only inside the check below. For artillery attacks,
		// aircraft defenders, or defenders whose losses reach their strength, the result keeps
		// whatever CombatResult holds by default.
		boolean eliminated = true;
		UnitData defensive = null;
		
		// Check if defender can be eliminated after the attack.
		if (AttackType.GROUND_ATTACK.equals(request.getType())) {
			request.getAttacker().getUnit();
			defensive = request.getDefender().getUnit();
		}
		
		if (defensive != null && (defensive.getStrength() - result.getDefenderLosses()) > 0
				&& !UnitType.AIRCRAFT.equals(defensive.getType())) {
			// Check probability of elimination.
			int strength = defensive.getStrength();
			
			// The defender survives if losses plus a roll from 0 to strength / 2 + 1 stay below
			// strength, or if a second roll from 0 to 9 is at most 2. For example, strength 6 with
			// 2 losses rolls 0..4; rolls up to 3 survive, and a roll of 4 survives only through
			// the second roll.
			if ((result.getDefenderLosses() + MathUtils.random(0, (strength / 2) + 1)) < strength || MathUtils.random(0, 9) <= 2) {
				eliminated = false;
			}
			
			result.setEliminated(eliminated);
		}
		
		return result;
	}
	
}
