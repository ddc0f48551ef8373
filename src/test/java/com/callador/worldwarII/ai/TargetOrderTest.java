package com.callador.worldwarII.ai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.callador.worldwarII.GameDriver;
import com.callador.worldwarII.ai.tasks.UnitTask;
import com.callador.worldwarII.controller.BattleController;
import com.callador.worldwarII.model.AttackRequest;
import com.callador.worldwarII.model.AttackTarget;
import com.callador.worldwarII.model.Mission;
import com.callador.worldwarII.scene.MapScene;
import com.callador.worldwarII.tactics.GroundAttackTactic;
import com.callador.worldwarII.tactics.MoveTactic;
import com.callador.worldwarII.types.ButtonAction;
import com.callador.worldwarII.unit.UnitData;
import com.callador.worldwarII.world.building.BuildingType;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import org.andengine.util.math.MathUtils;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The enemy's choice of targets and the order of its queues, on Ponyri as loaded (see
 * EnemyTurnTest): PANZER4 on 55 reaches RIFLE on 53 at odds 2 and T34 on 34 at odds 1, GRENADIER
 * on 35 has only the T34 at odds -1, LEFH18 on 36 only the T34 at odds 1.
 */
@RunWith(RobolectricTestRunner.class)
public class TargetOrderTest {

	/** Dice that roll the given values in turn, then keep rolling the last one. */
	static Random dice(final int... rolls) {
		// Only nextInt(int) is overridden, and the bound is ignored, so a roll can fall outside
		// 0..bound-1. The other Random methods still draw at random. An empty rolls array fails on
		// index -1.
		return new Random() {
			int next;

			@Override
			public int nextInt(int bound) {
				return rolls[Math.min(next++, rolls.length - 1)];
			}
		};
	}

	/**
	 * MathUtils.RANDOM is a static field shared by every test, and the tests here replace it. It
	 * is restored after each test so fixed dice never reach the next one.
	 */
	@After
	public void freshDice() {
		MathUtils.RANDOM = new Random();
	}

	static BattleController controller(GameDriver d) throws Exception {
		// This reads the private field by name, so renaming gameController in MapScene makes every
		// test here fail with NoSuchFieldException.
		Field f = MapScene.class.getDeclaredField("gameController");
		f.setAccessible(true);
		return (BattleController) f.get(d.screenObject());
	}

	static Integer target(BattleScheduler scheduler, UnitData unit, boolean inverse, Random rolls) {
		// The dice stay installed after the call until freshDice runs; later rolls in the same
		// test still see them.
		MathUtils.RANDOM = rolls;
		AttackTarget target = scheduler.selectTarget(unit, inverse);
		return target == null ? null : target.getTileId();
	}

	static AttackTarget odds(int ratio) {
		AttackRequest request = new AttackRequest();
		request.setRatio(ratio);
		AttackTarget target = new AttackTarget();
		// The region id carries the ratio plus 10, so the sorted order can be read back from tile
		// ids: odds(6) is 16 and odds(-1) is 9.
		target.setRegionId(ratio + 10);
		target.setOutcome(request);
		return target;
	}

	@Test
	public void attackTargetsRankBestOddsFirstAndWeakOddsNeedANine() throws Exception {
		List<AttackTarget> targets = new ArrayList<AttackTarget>(Arrays.asList(odds(1), odds(6), odds(-1), odds(2)));
		Collections.sort(targets, new PriorityComparator());
		// Ratios 1, 6, -1 and 2 come back as 6, 2, 1, -1.
		assertEquals(Arrays.asList(16, 12, 11, 9), Arrays.asList(targets.get(0).getTileId(),
				targets.get(1).getTileId(), targets.get(2).getTileId(), targets.get(3).getTileId()));

		BattleController game = controller(EnemyTurnTest.ponyri());
		BattleScheduler scheduler = new BattleScheduler(game);
		UnitData panzer = game.getFirstUnitAt(game.getPlayer2(), 55);
		// Each positive target in turn gets a 1 in 2 roll, best first (worst first when inverse).
		assertEquals(Integer.valueOf(53), target(scheduler, panzer, false, dice(1)));
		assertEquals(Integer.valueOf(34), target(scheduler, panzer, true, dice(1)));
		// The first roll, 0, passes over 53; the second, 1, takes 34.
		assertEquals(Integer.valueOf(34), target(scheduler, panzer, false, dice(0, 1)));
		// No roll succeeds: the head is taken when its odds are positive.
		assertEquals(Integer.valueOf(53), target(scheduler, panzer, false, dice(0)));
		// A single positive target is taken without a roll.
		assertEquals(Integer.valueOf(34), target(scheduler, game.getFirstUnitAt(game.getPlayer2(), 36), false, dice(0)));
		// Odds -1 are taken only when a roll of 0..9 minus 1 exceeds 7.
		UnitData grenadier = game.getFirstUnitAt(game.getPlayer2(), 35);
		// A roll of 9 gives 9 - 1 = 8, which exceeds 7. A roll of 8 gives 7, which does not, so
		// nothing is chosen.
		assertEquals(Integer.valueOf(34), target(scheduler, grenadier, false, dice(9)));
		assertNull(target(scheduler, grenadier, false, dice(8)));
	}

	@Test
	public void groundAttackSkipsNegativeOddsAndOddsAboveFourUnderOrderOne() throws Exception {
		GameDriver d = EnemyTurnTest.ponyri();
		BattleController game = controller(d);
		GroundAttackTactic tactic = new GroundAttackTactic(game, new BattleScheduler(game));
		UnitData t34 = game.getFirstUnitAt(game.getPlayer1(), 34);
		UnitData grenadier = game.getFirstUnitAt(game.getPlayer2(), 35);
		// The T34 is picked (roll 9) but odds -1 are never attacked.
		MathUtils.RANDOM = dice(9);
		assertFalse(tactic.attackGroundUnit(new UnitTask(4, grenadier, grenadier.getCategory())));
		assertEquals(10, t34.getHealth());

		// The player moves the M30 (artillery defends weakly) to 44, in reach of the PANZER4 at odds 6.
		MathUtils.RANDOM = new Random(1);
		EnemyTurnTest.tapTile(d, 33);
		EnemyTurnTest.tapTile(d, 44);
		d.run(1);
		UnitData m30 = game.getFirstUnitAt(game.getPlayer1(), 44);
		assertNotNull("the M30 moved to 44", m30);
		UnitData panzer = game.getFirstUnitAt(game.getPlayer2(), 55);
		MathUtils.RANDOM = dice(1);
		// Order 1 with the odds-6 M30 as the only target: no move, no attack.
		assertFalse("odds above 4 are skipped under order 1",
				tactic.attackGroundUnit(new UnitTask(16, panzer, new BuildingType(1, 55))));
		assertEquals(55, panzer.getView().getTile());
		MathUtils.RANDOM = dice(1);
		// The same odds are attacked under order 2.
		assertTrue(tactic.attackGroundUnit(new UnitTask(16, panzer, new BuildingType(2, 41))));
		// It moves next to the M30 and attacks it.
		assertTrue(game.getGrid().regionAt(44).getNeighbors().contains(panzer.getView().getTile()));
		// The attack plays out over these frames; only afterwards has the M30's health dropped.
		d.run(2);
		assertTrue(m30.getHealth() < 8);
	}

	@Test
	public void tasksWithNoRouteOrNoOrderIssueNothing() throws Exception {
		GameDriver d = EnemyTurnTest.ponyri();
		BattleController game = controller(d);
		BattleScheduler scheduler = new BattleScheduler(game);
		UnitData t34 = game.getFirstUnitAt(game.getPlayer1(), 34);
		UnitData lefh18 = game.getFirstUnitAt(game.getPlayer2(), 36);
		UnitData grenadier = game.getFirstUnitAt(game.getPlayer2(), 35);
		// A second T34 on 46 puts the howitzers in the player's zone: the T34 on 34, in range, is
		// picked (roll 1), but every way to it leads through that zone.
		for (Mission mission : game.getMapData().getMissions("Ponyri", game.getPlayer1(), 0, 0, 1,
				game.getMapData().getUnitTemplates()))
			game.deployUnit(game.getPlayer1(), mission.getUnit(), 46);
		// The planner's list of player 1 units is set again after the deploy, so the T34 on 46 is
		// among them.
		game.getActionPlanner().setOwnUnits(game.getPlayer1().getUnits());
		MathUtils.RANDOM = dice(1);
		assertFalse(new GroundAttackTactic(game, scheduler).attackGroundUnit(new UnitTask(8, lefh18, lefh18.getCategory())));
		assertEquals(36, lefh18.getView().getTile());
		assertEquals(10, t34.getHealth());
		// Without an order the goal is the last objective, Olkhovatka on 41: out of reach.
		assertFalse(new MoveTactic(game, scheduler).planMove(new UnitTask(4, grenadier, null)));
		assertEquals(35, grenadier.getView().getTile());
	}

	@Test
	public void queuesAndAirTargetsRunBestFirst() throws Exception {
		GameDriver d = EnemyTurnTest.ponyri();
		BattleController game = controller(d);
		BattleScheduler scheduler = new BattleScheduler(game);
		UnitData t34 = game.getFirstUnitAt(game.getPlayer1(), 34);
		UnitData m30 = game.getFirstUnitAt(game.getPlayer1(), 33);
		UnitData rifle = game.getFirstUnitAt(game.getPlayer1(), 53);
		// Defence, +10 for a tank, +5 for artillery.
		assertEquals(Arrays.asList(16, 8, 4),
				Arrays.asList(scheduler.priorityOf(t34), scheduler.priorityOf(m30), scheduler.priorityOf(rifle)));
		List<UnitTask> tasks = new ArrayList<UnitTask>();
		for (UnitData unit : Arrays.asList(rifle, t34, m30))
			tasks.add(new UnitTask(scheduler.priorityOf(unit), unit, null));
		// UnitTask's natural order puts the highest priority first.
		Collections.sort(tasks);
		assertEquals(Arrays.asList(t34, m30, rifle),
				Arrays.asList(tasks.get(0).getUnit(), tasks.get(1).getUnit(), tasks.get(2).getUnit()));

		// Air targets: about 7 in 10 the first, 1 in 10 the second, 1 in 10 the third.
		Field random = BattleScheduler.class.getDeclaredField("random");
		random.setAccessible(true);
		// The scheduler draws from its own private generator, not MathUtils.RANDOM, so the dice go
		// in by reflection. Rolls 6 and 8 pick the first item, 7 the second, 9 the third; with two
		// items a 9 picks the first.
		random.set(scheduler, dice(6, 7, 8, 9, 9));
		List<String> abc = Arrays.asList("a", "b", "c");
		assertEquals(Arrays.asList("a", "b", "a", "c", "a"), Arrays.asList(scheduler.pickRandom(abc),
				scheduler.pickRandom(abc), scheduler.pickRandom(abc), scheduler.pickRandom(abc),
				scheduler.pickRandom(abc.subList(0, 2))));
		assertNull(scheduler.pickRandom(new ArrayList<String>()));

		// Prokhorovka's Ju 87 joins the enemy: it waits for the second round, then strikes first, at
		// a unit in the enemy's zone (the T34 next to the grenadiers), not at the rest (M30 first).
		UnitData stuka = null;
		for (Mission mission : game.getMapData().getMissions("Prokhorovka", game.getPlayer2(), 0, 0, 0,
				game.getMapData().getUnitTemplates()))
			if ("JU87_AIRCRAFT".equals(mission.getUnit().getCode()))
				stuka = mission.getUnit();
		game.deployUnit(game.getPlayer2(), stuka, 0);
		d.tap(ButtonAction.MAP_END_TURN);
		d.run(3);
		assertEquals(1, stuka.getAttacks());
		assertEquals(9, t34.getHealth());
		// After the Ju 87's attack the T34's priority falls from 16 to 10.
		assertEquals(Integer.valueOf(10), scheduler.priorityOf(t34)); // attacked: 6 lower
		d.run(1);
		d.tapScene(300, 300, false);
		d.run(1);
		MathUtils.RANDOM = dice(5);
		d.tap(ButtonAction.MAP_END_TURN);
		assertEquals(0, stuka.getAttacks());
		assertEquals(8, t34.getHealth());
		assertEquals(8, m30.getHealth());
	}
}
