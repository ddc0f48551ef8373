package com.callador.worldwarII.controller;

import static com.callador.worldwarII.scene.MapLoadTest.open;
import static com.callador.worldwarII.scene.MapLoadTest.tapTile;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.callador.worldwarII.GameDriver;
import com.callador.worldwarII.data.MapData;
import com.callador.worldwarII.model.AttackParticipant;
import com.callador.worldwarII.model.AttackRequest;
import com.callador.worldwarII.model.CombatResult;
import com.callador.worldwarII.model.Mission;
import com.callador.worldwarII.movement.GridPositions;
import com.callador.worldwarII.player.Player;
import com.callador.worldwarII.resource.ResourceLoader;
import com.callador.worldwarII.types.AttackType;
import com.callador.worldwarII.types.ButtonAction;
import com.callador.worldwarII.unit.UnitData;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.andengine.util.math.MathUtils;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The combat rules under ground attacks, artillery fire and airstrikes, on the Ponyri missions as
 * the data layer builds them and the Ponyri grid with its shipped terrain.
 */
@RunWith(RobolectricTestRunner.class)
public class CombatRulesTest {
	private final AttackCalculator calculator = new AttackCalculator();
	/**
	 * putIfAbsent keeps the first mission's unit for each code. JUnit builds a new instance per
	 * test, so health and fuel changes never carry over.
	 */
	private final Map<String, UnitData> units = new HashMap<>();
	private GridPositions grid;
	private GameDriver d;

	@After
	public void freshDice() {
		MathUtils.RANDOM = new Random();
	}

	@Test
	public void oddsIndexFollowsTheStrengthRatioShiftedByModifiersAndClampedToMinusOneToSix() {
		ponyri();
		// Strength + defence / 2: T-34 13, infantry 12; artillery defends with defence / 2 + 1 = 2.
		assertEquals("1 (1:1)", odds("RIFLE", 34, "GRENADIER", 35));
		assertEquals("3 (3:1)", odds("T34", 34, "GRENADIER", 35)); // 13/12 -> 1, tank +2
		assertEquals("2 (2:1)", odds("T34", 34, "RIFLE", 35)); // the defender's antitank -1
		assertEquals("0 (1:2)", odds("RIFLE", 34, "PANZER4", 35)); // 12 to 13, antitank +1, tank -2
		assertEquals("6 (6:1)", odds("T34", 34, "LEFH18", 35)); // 13/2 = 6, tank +2: 8 -> 6
		assertEquals("2 (2:1)", odds("T34", 36, "GRENADIER", 37)); // town -1
		assertEquals("1 (1:1)", odds("T34", 64, "GRENADIER", 65)); // hills -2
		assertEquals("3 (3:1)", odds("T34", 41, "GRENADIER", 37)); // town on both sides cancels
		units.get("GRENADIER").setFortified(true);
		assertEquals("2 (2:1)", odds("T34", 34, "GRENADIER", 35)); // fortified -1
		units.get("GRENADIER").setFortified(false);
		// Eight steps empty the grenadiers' fuel; the next odds show the out-of-fuel shift.
		for (int step = 0; step < 8; step++)
			units.get("GRENADIER").consumeMoveCost(0);
		assertEquals("4 (4:1)", odds("T34", 34, "GRENADIER", 35)); // out of fuel +1
		units.get("RIFLE").setHealth(4);
		assertEquals("2 (2:1)", odds("GRENADIER", 34, "RIFLE", 35)); // 12/6
		units.get("RIFLE").setHealth(2);
		assertEquals("-1 (1:3)", odds("RIFLE", 34, "T34", 35)); // 13/4 -> -3, antitank +1, tank -2: -4 -> -1
		// Artillery fire weighs strength alone: 4 against 10 gives 1:3; no strength left counts as 1.
		units.get("M30").setHealth(4);
		assertEquals("-1 (1:3)", odds("M30", 33, "GRENADIER", 35, AttackType.ARTILLERY_ATTACK));
		units.get("GRENADIER").setHealth(0);
		// A health of 0 counts as 1: 4 against 1 gives 4:1.
		assertEquals("4 (4:1)", odds("M30", 33, "GRENADIER", 35, AttackType.ARTILLERY_ATTACK));
	}

	@Test
	public void lossesComeFromTheOddsColumnAndOnlyGroundAttacksCostTheAttacker() {
		ponyri();
		AttackRequest ground = attack("T34", 34, "GRENADIER", 35, AttackType.GROUND_ATTACK);
		AttackRequest artillery = attack("M30", 33, "GRENADIER", 35, AttackType.ARTILLERY_ATTACK);
		StringBuilder losses = new StringBuilder();
		// Ratios -2 and 7 lie outside -1..6; the expected string shows they read the nearest
		// column.
		for (int ratio = -2; ratio <= 7; ratio++) {
			ground.setRatio(ratio);
			artillery.setRatio(ratio);
			CombatResult result = calculator.buildOutcome(ground);
			CombatResult fire = calculator.buildOutcome(artillery);
			losses.append(result.getAttackerDamage()).append('/').append(result.getDefenderDamage())
					.append(',').append(fire.getAttackerDamage()).append('/').append(fire.getDefenderDamage()).append(' ');
		}
		// Columns 1:3, 1:2, 1:1 ... 6:1; beyond them the nearest column.
		assertEquals("3/0,0/0 3/0,0/0 2/1,0/1 1/1,0/1 1/2,0/2 1/3,0/3 0/3,0/3 0/4,0/4 0/5,0/5 0/5,0/5 ",
				losses.toString());
	}

	@Test
	public void onlyASurvivingGroundDefenderRollsForRetreat() {
		ponyri();
		units.get("GRENADIER").setHealth(4); // 4:1 against the T-34, 3 lost, 1 left
		// Stays when 3 + roll 0..3 is under 4, or on a second roll of 0..2.
		assertEquals(false, retreats(attack("T34", 34, "GRENADIER", 35, AttackType.GROUND_ATTACK), 0));
		assertEquals(false, retreats(attack("T34", 34, "GRENADIER", 35, AttackType.GROUND_ATTACK), 3, 2));
		assertEquals(true, retreats(attack("T34", 34, "GRENADIER", 35, AttackType.GROUND_ATTACK), 3, 3));
		assertEquals(false, retreats(attack("M30", 33, "GRENADIER", 35, AttackType.ARTILLERY_ATTACK), 3, 9));
		units.get("GRENADIER").setHealth(3); // destroyed: no retreat
		assertEquals(false, retreats(attack("T34", 34, "GRENADIER", 35, AttackType.GROUND_ATTACK), 3, 9));
	}

	/** An attacker that dies in its own attack: unselected, counted and removed like a defender. */
	@Test
	public void bothSidesDestroyedLeaveTheMapWhenTheExplosionEnds() {
		MathUtils.RANDOM.setSeed(1);
		d = GameDriver.start();
		d.game.getDataManager().setTipEnabled(false);
		BattleController battle = open(d, ButtonAction.START_GAME, "Ponyri");
		tapTile(d, 34); // puts the turn panel away; the T-34 stays selected
		d.run(1);
		UnitData tank = battle.getFirstUnitAt(battle.getPlayer1(), 34);
		UnitData grenadier = battle.getFirstUnitAt(battle.getPlayer2(), 35);
		tank.setHealth(1);
		grenadier.setHealth(3);
		// The T-34 is still selected, so this tap is its attack.
		tapTile(d, 35); // 4 to 5 -> 1:1, tank +2: 3:1, both lose all they have
		assertTrue(tank.getSprite().isDestroyed() && grenadier.getSprite().isDestroyed());
		// A destroyed unit stays in its player's list until the explosion ends on the next frames.
		assertTrue(battle.getPlayer1().getUnits().contains(tank));
		assertFalse(d.texts().contains("TankT-34/76")); // no longer selected
		d.run(1);
		assertTrue(battle.isTileFree(34) && battle.isTileFree(35));
		assertFalse(battle.getPlayer1().getUnits().contains(tank));
		assertFalse(battle.getPlayer2().getUnits().contains(grenadier));
		assertEquals(1, battle.getMapConfig().getPlayerOneLosses());
		assertEquals(1, battle.getMapConfig().getPlayerTwoLosses());
	}

	// - Helpers -------------------------------------------------------

	/** The Ponyri missions of all stages by unit code, and the Ponyri grid. */
	private void ponyri() {
		d = GameDriver.start();
		MapData data = new MapData(d.game);
		for (int side = 1; side <= 2; side++) {
			Player player = new Player();
			player.setId(side);
			for (int stage = 0; stage <= 2; stage++)
				for (Mission mission : data.getMissions("Ponyri", player, 0, 0, stage, data.getUnitTemplates()))
					units.putIfAbsent(mission.getUnit().getCode(), mission.getUnit());
		}
		grid = new GridPositions(data.getMapInfo("Ponyri"), d.game.getResources());
		grid.setTerrain(new ResourceLoader(d.game.getResources()).load("ponyri"));
	}

	private AttackRequest attack(String attacker, int from, String defender, int to, AttackType type) {
		return AttackCalculator.createAttack(new AttackParticipant(units.get(attacker), grid.regionAt(from)),
				new AttackParticipant(units.get(defender), grid.regionAt(to)), type);
	}

	/** The odds index and the odds shown on the map. */
	private String odds(String attacker, int from, String defender, int to) {
		return odds(attacker, from, defender, to, AttackType.GROUND_ATTACK);
	}

	private String odds(String attacker, int from, String defender, int to, AttackType type) {
		AttackRequest request = attack(attacker, from, defender, to, type);
		return request.getRatio() + " (" + request.getAttackCount() + ":" + request.getDefenceCount() + ")";
	}

	private boolean retreats(AttackRequest request, int... rolls) {
		MathUtils.RANDOM = dice(rolls);
		return calculator.buildOutcome(request).isRetreat();
	}

	/** Dice that roll the given values (counted from each roll's lowest), then their lowest. */
	private static Random dice(int... rolls) {
		final Deque<Integer> queue = new ArrayDeque<>();
		for (int roll : rolls)
			queue.add(roll);
		return new Random() {
			@Override
			public int nextInt(int bound) {
				// Every roll is capped at bound - 1, and an empty queue rolls 0, so results always
				// stay within range.
				return queue.isEmpty() ? 0 : Math.min(queue.poll(), bound - 1);
			}
		};
	}
}
