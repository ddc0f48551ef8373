package com.callador.worldwarII.controller;

import static com.callador.worldwarII.controller.BattleEndTest.closePanels;
import static com.callador.worldwarII.controller.BattleEndTest.endTurn;
import static com.callador.worldwarII.controller.BattleEndTest.gameOver;
import static com.callador.worldwarII.controller.BattleEndTest.move;
import static com.callador.worldwarII.controller.BattleEndTest.openPonyri;
import static com.callador.worldwarII.controller.BattleEndTest.tapTile;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.callador.worldwarII.GameDriver;
import com.callador.worldwarII.data.MapData;
import com.callador.worldwarII.model.BattleRecord;
import com.callador.worldwarII.model.Mission;
import com.callador.worldwarII.player.Player;
import com.callador.worldwarII.scene.MapScene;
import com.callador.worldwarII.unit.UnitData;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

import org.andengine.entity.Entity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The turn and score rules of a running battle. Readings kept: a captured objective scores 10, a
 * recovered one costs 10, each objective held scores 1 a turn and each objective with a player 1
 * unit on it 1 more, each enemy unit destroyed 5 and each own unit lost -5, counted once.
 */
@RunWith(RobolectricTestRunner.class)
public class TurnScoreTest {
	/**
	 * The panel of turn 1 opens the battle, and a new turn restores each moved unit's move points
	 * and attacks.
	 */
	@Test
	public void eachNewTurnShowsItsPanelAndGivesTheUnitsTheirPointsBack() {
		GameDriver d = openPonyri();
		assertTrue(d.texts().containsAll(Arrays.asList("Turn : 1 / 10 , 5 July 1943", "Weather: Clear.", "Score: 0")));
		closePanels(d);
		move(d, 34, 35); // the T-34 attacks the grenadiers: its attack and move points are spent
		// The first three texts are the tile info's title, move points and attacks.
		assertEquals(Arrays.asList("TankT-34/76", "0", "0"), d.texts().subList(0, 3));
		move(d, 53, 54);
		assertEquals(Arrays.asList("InfantryRifle Division", "1", "1"), d.texts().subList(0, 3));
		// Each unit that moved or attacked this turn carries one moved marker.
		assertEquals(2, markers(d.scene()));

		endTurn(d);
		assertTrue(d.texts().containsAll(Arrays.asList("Turn : 2 / 10 , 6 July 1943", "Weather: Clear.")));
		// Ending the turn clears every moved marker.
		assertEquals(0, markers(d.scene()));
		closePanels(d);
		tapTile(d, 34);
		// The T-34 is back to 3 move points and 1 attack.
		assertEquals(Arrays.asList("TankT-34/76", "3", "1"), d.texts().subList(0, 3));
		tapTile(d, 54);
		assertEquals(Arrays.asList("InfantryRifle Division", "2", "1"), d.texts().subList(0, 3));
	}

	@Test
	public void objectivesDeploymentsAndLossesChangeTheScoreOnce() throws Exception {
		GameDriver d = openPonyri();
		BattleController game = controller(d);
		// Olkhovatka (41) starts out held, so the end of turn 1 scores 1.
		enemyTurn(d, game);
		assertPanel(d, 2, 1); // Olkhovatka (41) is held

		// The grenadiers are put on Olkhovatka so that the next turn counts it as recovered by the
		// enemy.
		game.deployUnit(game.getPlayer2(), unit(game, game.getPlayer2(), "GRENADIER"), 41);
		enemyTurn(d, game);
		assertPanel(d, 3, 1 + 1 - 10); // held once more, then recovered by the enemy

		BattleRecord record = game.getMapConfig(); // the losses as combat counts them
		// Two enemy units destroyed give +10 and one own unit lost gives -5.
		record.setPlayerTwoLosses(2);
		record.setPlayerOneLosses(1);
		enemyTurn(d, game);
		assertPanel(d, 4, -8 + 10 - 5);
		enemyTurn(d, game);
		// The losses were already counted, so the score stays at -3.
		assertPanel(d, 5, -3);

		// The rifles on Ponyri (37) take the last objective, which ends the battle in a victory
		// and raises the score from -3 to 8.
		game.deployUnit(game.getPlayer1(), unit(game, game.getPlayer1(), "RIFLE"), 37);
		enemyTurn(d, game);
		List<String> panel = gameOver(d);
		assertEquals(Arrays.asList("Victory!", "Battle of Ponyri", "Turns: 5", "Score: 8"), panel.subList(0, 4));
		assertEquals(Arrays.asList("Units lost: 1", "Units destroyed: 2"), panel.subList(5, 7));
		List<BattleRecord> saved = game.getMapData().getRecords(0);
		assertEquals("Ponyri", saved.get(0).getName());
		assertTrue(saved.get(0).isCompleted() && !saved.get(0).isOngoing());
		// The saved record keeps the final score, the turn and the round.
		assertEquals(Arrays.asList(8, 5, 5), Arrays.asList(saved.get(0).getScore(), saved.get(0).getTurn(),
				saved.get(0).getRound()));
		// A victory makes the next battle's record available.
		assertEquals("Prokhorovka", saved.get(1).getName());
		assertTrue(saved.get(1).isAvailable());
	}

	@Test
	public void aBattleEndsWhenEitherSideHasNoUnitsLeft() throws Exception {
		GameDriver d = openPonyri();
		BattleController game = controller(d);
		// With no enemy units left, the next enemy turn ends the battle at once.
		game.getPlayer2().getUnits().clear();
		enemyTurn(d, game);
		assertEquals(Arrays.asList("Victory!", "Battle of Ponyri", "Turns: 1"), gameOver(d).subList(0, 3));

		d = openPonyri();
		game = controller(d);
		// The next battle, opened by the victory above and since played, keeps its record.
		MapData data = game.getMapData();
		BattleRecord next = saved(data, "Prokhorovka");
		next.setScore(12);
		// The record is removed and added again, which saves it with the new score.
		data.removeRecord("Prokhorovka");
		data.addRecord(next);
		game.getPlayer1().getUnits().clear();
		enemyTurn(d, game);
		assertEquals(Arrays.asList("Fail!", "Battle of Ponyri", "Turns: 1"), gameOver(d).subList(0, 3));
		// A failed battle leaves the next battle's saved score as it was.
		assertEquals(12, saved(data, "Prokhorovka").getScore());
		// A failure adds no record.
		assertEquals(2, data.getRecords(0).size());
	}

	private static BattleRecord saved(MapData data, String name) {
		for (BattleRecord record : data.getRecords(0))
			if (record.getName().equals(name))
				return record;
		// The named record must be saved, or the test fails here.
		throw new AssertionError(name);
	}

	/** The running battle's controller, which MapScene keeps private (reflection as a last resort). */
	private static BattleController controller(GameDriver d) throws Exception {
		// Reading the private field is the only way to reach the controller, so renaming it breaks
		// this helper.
		Field field = MapScene.class.getDeclaredField("gameController");
		field.setAccessible(true);
		return (BattleController) field.get(d.screenObject());
	}

	/** An enemy turn in which the enemy does nothing: the panel, then the end-of-turn hook. */
	private static void enemyTurn(GameDriver d, BattleController game) {
		// The open panels are closed first so that they do not hide the next turn's panel.
		closePanels(d);
		((MapScene) d.screenObject()).showEnemyMove();
		game.endEnemyTurn();
		// Lets the new turn's panel come up before the caller checks it.
		d.run(2);
	}

	private static void assertPanel(GameDriver d, int turn, int score) {
		// The day is 4 + turn, so turn 1 reads 5 July 1943.
		assertTrue(d.texts().toString(), d.texts().containsAll(Arrays.asList(
				"Turn : " + turn + " / 10 , " + (4 + turn) + " July 1943", "Score: " + score)));
	}

	/** A fresh unit of the player's Ponyri missions. */
	private static UnitData unit(BattleController game, Player player, String code) {
		MapData data = game.getMapData();
		for (Mission mission : data.getMissions("Ponyri", player, 0, 0, 0, data.getUnitTemplates()))
			if (mission.getUnit().getCode().equals(code))
				return mission.getUnit();
		// The code must match a unit of one of the player's Ponyri missions, or the test fails
		// here.
		throw new AssertionError(code);
	}

	/** The moved markers (tag 103) on the map. */
	private static int markers(Entity entity) {
		// Counts tag 103 on every entity down the whole tree, not only on direct children.
		int count = entity.getTag() == 103 ? 1 : 0;
		for (int i = 0; i < entity.getChildCount(); i++)
			count += markers(GameDriver.child(entity, i));
		return count;
	}
}
