package com.callador.worldwarII.controller;

import static com.callador.worldwarII.scene.MapLoadTest.UNITS;
import static com.callador.worldwarII.scene.MapLoadTest.labels;
import static com.callador.worldwarII.scene.MapLoadTest.layer;
import static com.callador.worldwarII.scene.MapLoadTest.open;
import static com.callador.worldwarII.scene.MapLoadTest.tapTile;
import static com.callador.worldwarII.types.ButtonAction.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.callador.worldwarII.GameDriver;
import com.callador.worldwarII.data.MapData;
import com.callador.worldwarII.model.BattleRecord;
import com.callador.worldwarII.model.Mission;
import com.callador.worldwarII.scene.MapLoadTest;
import com.callador.worldwarII.unit.UnitData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.andengine.entity.Entity;
import org.andengine.entity.IEntity;
import org.andengine.entity.text.Text;
import org.andengine.util.math.MathUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The map's bottom menu, each button played through taps from a battle opened as a user would. */
@RunWith(RobolectricTestRunner.class)
public class BottomMenuTest {
	/**
	 * BOMBS is a HUD layer index passed to layer(), not a tile; the others are the tiles units
	 * start on.
	 */
	private static final int T34 = 34, M30 = 33, RIFLE = 53, GRENADIER = 35, BOMBS = 5;
	private GameDriver d;
	private BattleController battle;

	@Test
	public void menuButtonAndMenuKeyOpenTheButtonsThatApplyAndATapClosesIt() {
		ponyri(null);
		d.press(MAP_SHOW_BOTTOM_MENU);
		assertEquals(Arrays.asList(MAP_END_TURN, MAP_STRATEGICMAP, MAP_SUPPLY, MAP_UNIT_INFO,
				MAP_FORTIFICATION), d.buttons());
		tile(T34);
		// No button of the closed menu is left to catch taps (END TURN lies under the supply one).
		assertEquals(Arrays.asList(MAP_END_TURN, MAP_SHOW_BOTTOM_MENU), d.buttons());
		// Tile 0 lies out of the T34's reach, so the tap drops the selection instead of moving it.
		tile(0); // out of the T34's range: the selection drops
		menuKey();
		assertEquals(Arrays.asList(MAP_END_TURN, MAP_STRATEGICMAP, MAP_DROP_UNIT), d.buttons());
	}

	@Test
	public void airstrikeAfterAnEndedTurnMarksTheTargetsAndBombsTheTappedOne() {
		ponyri(null);
		menuKey();
		assertFalse(d.buttons().contains(MAP_AIRSTRIKE)); // only from the second round on
		tile(T34);
		endTurn();
		menuKey();
		d.press(MAP_AIRSTRIKE);
		assertTrue(d.screen(), d.texts().containsAll(Arrays.asList("AircraftIl-2 Shturmovik", "x1")));
		// Both sets are sorted, so the comparison ignores the order in which units and markers
		// were added.
		Set<Integer> enemies = new TreeSet<>(), bombs = new TreeSet<>();
		for (UnitData enemy : battle.getPlayer2().getUnits())
			enemies.add(enemy.getSprite().getTile());
		for (int i = 0; i < layer(d, BOMBS).getChildCount(); i++)
			bombs.add(MapLoadTest.tile(layer(d, BOMBS).getChildByIndex(i)));
		assertEquals(enemies, bombs);
		UnitData target = battle.getPlayer2().getUnits().get(0);
		int health = target.getHealth();
		tile(target.getSprite().getTile());
		d.run(1);
		// 6 against 8..10: odds 1:1, one point lost; the Il-2 has no attack left for this turn.
		assertEquals(String.valueOf(health - 1), health(target.getSprite().getTile()));
		assertEquals(0, layer(d, BOMBS).getChildCount());
		assertFalse(d.texts().contains("x1"));
		menuKey();
		assertFalse(d.buttons().contains(MAP_AIRSTRIKE));
	}

	@Test
	public void supplyRefuelsAUnitWithAllItsMovePoints() {
		ponyri(null);
		tile(24); // one step out of the enemy's zone costs all move points and 1 of 6 fuel
		d.run(1);
		endTurn();
		tile(24);
		assertEquals(d.screen(), "moves 3 fuel 5", info());
		menuKey();
		d.press(MAP_SUPPLY);
		// The supply button also drops the selection, so the unit is tapped again to read its
		// panel.
		assertEquals("", info()); // the selection drops
		tile(24);
		assertEquals("moves 0 fuel 6", info());
	}

	@Test
	public void unitInfoShowsTheDetailPanelUntilATap() {
		ponyri(null);
		menuKey();
		d.press(MAP_UNIT_INFO);
		assertTrue(d.screen(), d.texts().containsAll(Arrays.asList("T-34/76", "Red Army", "Medium tank")));
		tile(T34);
		assertFalse(d.texts().contains("Medium tank"));
	}

	@Test
	public void fortifySpendsTheMovePointsAndMarksTheUnit() {
		ponyri(null);
		d.press(MAP_SHOW_BOTTOM_MENU);
		d.press(MAP_FORTIFICATION);
		assertNotNull(battle.getFirstUnitAt(battle.getPlayer1(), T34).getSprite().getChildByTag(100));
		assertEquals("", info());
		tile(T34);
		assertEquals("moves 0 fuel 6", info());
		menuKey();
		assertFalse(d.buttons().contains(MAP_FORTIFICATION));
	}

	@Test
	public void strategicMapShowsUnitsAndObjectivesUntilATap() {
		ponyri(null);
		d.press(MAP_SHOW_BOTTOM_MENU);
		d.press(MAP_STRATEGICMAP);
		assertTrue(d.screen(), d.texts().containsAll(Arrays.asList("Battle of Ponyri", "5 July 1943, turn: 1", "Score: 0")));
		// The minimap is the last child added to the HUD.
		Entity minimap = GameDriver.child(d.hud(), d.hud().getChildCount() - 1);
		List<Integer> dots = new ArrayList<>();
		for (int i = 0; i < minimap.getChildCount(); i++) {
			IEntity dot = minimap.getChildByIndex(i); // a 720 x 480 map: cells of 72 x 60
			if (!(dot instanceof Text))
				dots.add((int) dot.getY() / 60 * 10 + (int) dot.getX() / 72);
		}
		// Enemies, own units, then the objectives Ponyri and Olkhovatka.
		assertEquals(Arrays.asList(35, 36, 55, 34, 33, 53, 37, 41), dots);
		tile(T34);
		assertFalse(d.texts().contains("Battle of Ponyri"));
	}

	@Test
	public void reinforcementPromotesWhenTheSavedScoreAllowsAndPaysForIt() {
		// Score 15 pays the rifle's promotion at 10. The M30 check below relies on the remaining
		// 5.
		ponyri(15);
		tile(RIFLE);
		d.press(MAP_SHOW_BOTTOM_MENU);
		d.press(MAP_REINFORCEMENT);
		assertEquals("11", health(RIFLE));
		assertEquals(1, battle.getFirstUnitAt(battle.getPlayer1(), RIFLE).getRank());
		tile(RIFLE);
		assertEquals("moves 0 fuel 8", info());
		// Infantry of rank 0 costs 10: the 5 left do not pay for the M30's promotion.
		tile(M30);
		menuKey();
		assertTrue(d.buttons().contains(MAP_FORTIFICATION));
		assertFalse(d.buttons().contains(MAP_REINFORCEMENT));
	}

	@Test
	public void parachuteDropLandsTheChosenUnitOnAnAllowedTile() {
		ponyri(null);
		tile(0);
		menuKey();
		d.press(MAP_DROP_UNIT);
		assertTrue(d.texts().contains("Choose unit to drop:"));
		d.press(mission());
		tile(70); // not a tile the unit may land on: the panel closes, the unit still waits
		menuKey();
		d.press(MAP_DROP_UNIT);
		d.press(mission());
		tile(41);
		assertEquals("8", health(41));
		assertFalse(d.texts().contains("Choose unit to drop:"));
		menuKey();
		assertFalse(d.buttons().contains(MAP_DROP_UNIT));
	}

	/** No tap gets here (enemy tiles are never among the allowed ones): PlacementHandler's call. */
	@Test
	public void parachuteDropOntoAnEnemyLosesTheUnit() {
		ponyri(null);
		tile(0);
		menuKey();
		d.press(MAP_DROP_UNIT);
		Mission para = mission();
		d.press(para);
		// Called directly: a drop onto the grenadiers' tile loses the unit and leaves them at full
		// health.
		battle.airDropUnit(para, battle.getGrid().getRegion(GRENADIER));
		tile(70);
		// T34, M30 and rifle only: the dropped unit was not added.
		assertEquals(3, battle.getPlayer1().getUnits().size());
		assertEquals("10", health(GRENADIER));
		menuKey();
		assertFalse(d.buttons().contains(MAP_DROP_UNIT));
	}

	/**
	 * Ponyri from START GAME, or from CONTINUE with the battle saved at the given score; tips off.
	 * A tap on the T34 puts the turn panel away and leaves the T34 selected.
	 */
	private void ponyri(Integer savedScore) {
		// Seed 6 fixes the rolls of every battle these tests open.
		MathUtils.RANDOM.setSeed(6);
		d = GameDriver.start();
		d.game.getDataManager().setTipEnabled(false);
		// The record is written as the end of a turn would write it; reset false makes CONTINUE
		// open the battle.
		if (savedScore != null) { // as the game saves it at the end of a turn
			MapData data = new MapData(d.game);
			BattleRecord record = data.getRecords(1).get(0);
			record.setScore(savedScore);
			record.setReset(false);
			data.addRecord(record);
			// Reloads the data after the write. The shipped campaign record is left unchanged.
			data.load(); // the campaign's own record stays as shipped
		}
		battle = open(d, savedScore == null ? START_GAME : SHOW_CONTINUE, "Ponyri");
		d.run(1);
		tile(T34);
	}

	private void menuKey() {
		d.game.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		// Half a second lets the menu open before its buttons are read.
		d.run(0.5f);
	}

	private void tile(int id) {
		tapTile(d, id);
		d.run(1);
	}

	/** END TURN, the enemy's turn, and the next turn's panel put away. */
	private void endTurn() {
		d.press(MAP_END_TURN);
		// Capped at 600 updates; the assertion after the loop then names the screen that was
		// reached.
		for (int i = 0; i < 600 && !d.texts().contains("Turn : 2 / 10 , 6 July 1943"); i++)
			d.update();
		assertTrue(d.screen(), d.texts().contains("Turn : 2 / 10 , 6 July 1943"));
		// The tap on tile 0 puts the new turn's panel away.
		tile(0);
	}

	private Mission mission() {
		for (Object button : d.buttons())
			if (button instanceof Mission)
				return (Mission) button;
		throw new AssertionError("no unit to drop: " + d.screen());
	}

	private String health(int tile) {
		return labels(layer(d, UNITS)).get(tile);
	}

	/** Move points and fuel from the tile info panel (title, moves, attacks, strength, fuel). */
	private String info() {
		List<String> texts = d.texts();
		for (int i = 0; i < texts.size(); i++)
			if (texts.get(i).matches("(Tank|Infantry).+"))
				return "moves " + texts.get(i + 1) + " fuel " + texts.get(i + 4);
		return "";
	}
}
