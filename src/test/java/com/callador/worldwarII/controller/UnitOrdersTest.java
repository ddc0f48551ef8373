package com.callador.worldwarII.controller;

import static com.callador.worldwarII.scene.MapLoadTest.ODDS;
import static com.callador.worldwarII.scene.MapLoadTest.UNITS;
import static com.callador.worldwarII.scene.MapLoadTest.labels;
import static com.callador.worldwarII.scene.MapLoadTest.layer;
import static com.callador.worldwarII.scene.MapLoadTest.range;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.callador.worldwarII.GameDriver;
import com.callador.worldwarII.scene.MapLoadTest;
import com.callador.worldwarII.types.ButtonAction;
import com.callador.worldwarII.unit.UnitData;

import java.util.Arrays;
import java.util.List;
import java.util.Random;

import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.util.math.MathUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Player 1's orders on the Ponyri map: T34 on 34 next to the grenadiers on 35, M30 on 33, rifles
 * on 53 two tiles from the Panzer IV on 55.
 */
@RunWith(RobolectricTestRunner.class)
public class UnitOrdersTest {
	private GameDriver d;
	private BattleController battle;
	private UnitData t34, m30, rifle, grenadier, panzer;

	/** Dice that always roll the given end of their range. */
	private static Random dice(final boolean high) {
		// Only nextInt(int) is overridden, so a roll of bound 6 always gives 5 when high and 0
		// when low.
		return new Random() {
			@Override
			public int nextInt(int bound) {
				return high ? bound - 1 : 0;
			}
		};
	}

	/**
	 * MathUtils.RANDOM is static and shared by every test, so it is kept here and put back after
	 * each test.
	 */
	private final Random random = MathUtils.RANDOM;

	@After
	public void restoreDice() {
		MathUtils.RANDOM = random;
	}

	@Before
	public void openPonyri() {
		// The dice are set before the game starts, so every roll from the first one on is low.
		MathUtils.RANDOM = dice(false);
		d = GameDriver.start();
		battle = MapLoadTest.open(d, ButtonAction.START_GAME, "Ponyri");
		tap(34); // closes the turn info (and its tip)
		d.run(1);
		// The tests rely on this unit order: own T34, M30, RIFLE; enemy GRENADIER, LEFH18,
		// PANZER4.
		List<UnitData> own = battle.getPlayer1().getUnits(), enemy = battle.getPlayer2().getUnits();
		t34 = own.get(0);
		m30 = own.get(1);
		rifle = own.get(2);
		grenadier = enemy.get(0);
		panzer = enemy.get(2);
	}

	private void tap(int tile) {
		MapLoadTest.tapTile(d, tile);
	}

	/** The tile info panel: title, move points, attacks, strength, fuel. */
	private List<String> tileInfo() {
		// The first five texts on screen are the tile info.
		return d.texts().subList(0, 5);
	}

	/** The unit stands on the tile, its sprite drawn there (13, 7 into the cell). */
	private static void assertOn(int tile, UnitData unit) {
		assertEquals(tile, unit.getSprite().getTile());
		// Tile % 10 assumes Ponyri's 10 columns; tile 34 is drawn at x 4 * 72 + 13 = 301, y 3 * 60
		// + 7 = 187.
		assertEquals(tile % 10 * 72 + 13, unit.getSprite().getX(), 0);
		assertEquals(tile / 10 * 60 + 7, unit.getSprite().getY(), 0);
	}

	private AnimatedSprite explosion() {
		// This returns the first visible explosion, or null while none is playing.
		for (int i = 0; i < d.scene().getChildCount(); i++)
			if (d.scene().getChildByIndex(i) instanceof AnimatedSprite && d.scene().getChildByIndex(i).isVisible())
				return (AnimatedSprite) d.scene().getChildByIndex(i);
		return null;
	}

	@Test
	public void tapOnAUnitSelectsIt() {
		tap(53);
		// Strength 10 and fuel 8 before any move.
		assertEquals(Arrays.asList("InfantryRifle Division", "2", "1", "10", "8"), tileInfo());
		// Two move points over open ground and the road; 54 ends the move in the Panzer's zone,
		// from where it is attacked (1:2, the rifles' anti-tank skill against the tank shift).
		assertEquals("[53, 43, 54, 63, 52, 44, 42, 64, 73, 62, 51, 53]", range(d).toString());
		assertEquals("{55=1:2}", labels(layer(d, ODDS)).toString());
		// From 39 the forest at 29 reaches 28 first, with no point left; the cheaper way over 38
		// still goes on to 27.
		assertTrue(battle.getActionPlanner().planOwnMoves(t34, battle.getGrid().regionAt(39))
				.getMoves().contains(27));
	}

	@Test
	public void tapOnAnEmptyTileInRangeWalksThere() {
		tap(53);
		tap(42); // two steps of one point each
		d.run(1);
		assertOn(42, rifle);
		// Fuel drops from 8 to 6, one per step.
		assertEquals(Arrays.asList("InfantryRifle Division", "0", "1", "10", "6"), tileInfo());
		assertNotNull("moved marker", rifle.getSprite().getChildByTag(103));

		tap(34);
		tap(44); // leaving the grenadiers' zone of control takes all three move points
		d.run(1);
		assertOn(44, t34);
		assertEquals(Arrays.asList(0, 5), Arrays.asList(t34.getMovePoints(), t34.getFuel()));
		// Tag 101 marks a unit that is out of fuel; while fuel is left there is none.
		assertNull("fuel left", t34.getSprite().getChildByTag(101));

		m30.setBuildTime(1); // a gun with fuel for one step
		m30.refuel();
		tap(33);
		tap(23);
		d.run(1);
		assertOn(23, m30);
		// It stops with a move point left because the fuel ran out.
		assertEquals(Arrays.asList(1, 0), Arrays.asList(m30.getMovePoints(), m30.getFuel()));
		assertNotNull("fuel marker", m30.getSprite().getChildByTag(101));
	}

	@Test
	public void tapOutOfRangeDropsTheSelection() {
		// The T34 is selected at the start; a tap on an empty tile out of its range drops the
		// selection.
		tap(0);
		assertTrue(range(d).isEmpty());
		assertTrue(labels(layer(d, ODDS)).isEmpty());
		assertFalse(d.texts().contains("TankT-34/76"));
		assertOn(34, t34);

		tap(34);
		tap(36); // the howitzers beyond the grenadiers are out of the tank's reach
		assertTrue(range(d).isEmpty());
		assertEquals(10, grenadier.getStrength());
		// The howitzers (enemy unit 1, on 36) keep their strength of 8.
		assertEquals(8, ((UnitData) battle.getPlayer2().getUnits().get(1)).getStrength());
	}

	@Test
	public void groundAttackOnAnAdjacentEnemy() {
		tap(35); // 3:1: strength 10 + 6/2 against 10 + 4/2, two columns for the tank
		assertEquals("{33=8, 34=9, 35=7, 36=8, 53=10, 55=10}", labels(layer(d, UNITS)).toString());
		// An attack spends both the attack and the remaining move points.
		assertEquals(Arrays.asList(0, 0), Arrays.asList(t34.getAttacks(), t34.getMovePoints()));
		AnimatedSprite explosion = explosion();
		assertEquals(35, MapLoadTest.tile(explosion));
		// The explosion has ended by the time two more seconds have run.
		d.run(2);
		assertFalse(explosion.isVisible());
		assertOn(35, grenadier); // a low roll: the grenadiers hold

		// Worn down to 3, they are destroyed at 4:1 and removed once the explosion ends.
		openPonyri();
		grenadier.setHealth(3);
		tap(35);
		assertEquals(0, grenadier.getStrength());
		// A destroyed unit stays in its side's list until the explosion ends.
		assertTrue(battle.getPlayer2().getUnits().contains(grenadier));
		d.run(2);
		assertFalse(battle.getPlayer2().getUnits().contains(grenadier));
		assertFalse(grenadier.getSprite().isVisible());
		assertTrue(battle.isTileFree(35));
	}

	@Test
	public void attackAfterMovingNextToAnEnemy() {
		MathUtils.RANDOM = dice(true);
		tap(53);
		tap(55); // the rifles walk to 54 and attack at 1:2
		assertEquals("{33=8, 34=10, 35=10, 36=8, 54=8, 55=9}", labels(layer(d, UNITS)).toString());
		d.run(2);
		assertOn(54, rifle);
		// One step from 53 to 54 costs one fuel: 8 to 7.
		assertEquals(7, rifle.getFuel());
		assertOn(55, panzer); // 1 + a high roll stays under 10: no retreat

		// A Panzer worn down to 3 loses 1 at 1:1 and, on high rolls, retreats one tile.
		openPonyri();
		MathUtils.RANDOM = dice(true);
		panzer.setHealth(3);
		tap(53);
		tap(55);
		assertNotNull(explosion());
		d.run(3);
		assertEquals(2, panzer.getStrength());
		assertOn(45, panzer);
	}

	@Test
	public void artilleryFiresAtRangeWithAllItsMovePoints() {
		tap(33);
		assertEquals("{35=1:1}", labels(layer(d, ODDS)).toString());
		tap(35); // two tiles away; a gun takes no losses
		assertEquals("{33=8, 34=10, 35=9, 36=8, 53=10, 55=10}", labels(layer(d, UNITS)).toString());
		assertEquals(0, m30.getAttacks());

		// Moved next to the grenadiers, with a move point left, it holds fire.
		openPonyri();
		// The selected T34 drives off to 44, which frees 34 for the gun.
		tap(44);
		d.run(1);
		tap(33);
		tap(34);
		d.run(1);
		assertOn(34, m30);
		assertEquals(1, m30.getMovePoints());
		assertTrue(labels(layer(d, ODDS)).isEmpty());
		tap(35);
		// The grenadiers are untouched at 10 and the gun keeps its attack.
		assertEquals(Arrays.asList(10, 1), Arrays.asList(grenadier.getStrength(), m30.getAttacks()));
	}
}
