package com.callador.worldwarII.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.callador.worldwarII.GameDriver;
import com.callador.worldwarII.model.BattleRecord;
import com.callador.worldwarII.scene.MainMenuScene;
import com.callador.worldwarII.scene.MapScene;
import com.callador.worldwarII.types.ButtonAction;

import java.util.Arrays;
import java.util.List;

import org.andengine.util.math.MathUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Ponyri played by taps and END TURN to its end, and what the campaign screen then shows. Readings
 * kept: the next battle opens when a battle ends; CONTINUE lists the saved records.
 */
@RunWith(RobolectricTestRunner.class)
public class BattleEndTest {
	@Test
	public void victoryOnPonyriIsSavedAndOpensTheNextBattle() {
		GameDriver d = openPonyri();
		// The rifles go round the German line: 53 -> 54 -> 55 -> 57 -> Ponyri (37).
		int[] route = { 53, 54, 55, 57, 37 };
		for (int i = 1; i < route.length; i++) {
			closePanels(d);
			move(d, route[i - 1], route[i]);
			endTurn(d);
		}
		List<String> panel = gameOver(d);
		assertEquals(Arrays.asList("Victory!", "Battle of Ponyri", "Turns: 4"), panel.subList(0, 3));
		String score = panel.get(3);
		// The pattern only admits a game time under ten minutes.
		assertTrue(panel.get(4), panel.get(4).matches("Game time: 0h 0\\dm"));
		assertTrue(panel.get(5).matches("Units lost: \\d") && panel.get(6).matches("Units destroyed: \\d"));

		// The empty corner tile 79: x = 9 * 72 + 36 = 684, y = 7 * 60 + 30 = 450.
		d.tap(684, 450);
		assertTrue(d.screenObject() instanceof MainMenuScene);
		d.tap(ButtonAction.SHOW_CONTINUE);
		assertTrue(tooltip(d, "Ponyri").endsWith("\n" + score + "\nEnded."));
		// An ended battle is no longer a tappable marker; the next battle's is.
		assertNull(record(d, "Ponyri"));
		d.tap(record(d, "Prokhorovka"));
		d.update();
		assertTrue(d.texts().contains("Turn : 1 / 12 , 10 July 1943"));
	}

	@Test
	public void defeatAtTheTurnLimitIsSaved() {
		GameDriver d = openPonyri();
		for (int turn = 1; turn < 10; turn++) {
			// Turn t falls on (4 + t) July, so turn 1 is 5 July.
			assertTrue(d.texts().contains("Turn : " + turn + " / 10 , " + (4 + turn) + " July 1943"));
			closePanels(d);
			endTurn(d);
		}
		closePanels(d);
		endTurn(d);
		List<String> panel = gameOver(d);
		assertEquals(Arrays.asList("Fail!", "Battle of Ponyri", "Turns: 10"), panel.subList(0, 3));
		String score = panel.get(3);

		d.tap(684, 450);
		assertTrue(d.screenObject() instanceof MainMenuScene);
		d.tap(ButtonAction.SHOW_CONTINUE);
		assertTrue(tooltip(d, "Ponyri").endsWith("\n" + score + "\nEnded."));
	}

	@Test
	public void aBattleLeftThroughExitContinuesFromItsLastSavedTurn() {
		GameDriver d = openPonyri();
		closePanels(d);
		assertTrue("Saving shows at the end of the enemy turn", endTurn(d));
		assertTrue(d.texts().containsAll(Arrays.asList("Turn : 2 / 10 , 6 July 1943", "Score: 1")));
		closePanels(d);
		endTurn(d);

		d.game.onBackPressed();
		d.tap(ButtonAction.EXIT_BACK_TO_MENU);
		assertTrue(d.screenObject() instanceof MainMenuScene);
		d.tap(ButtonAction.SHOW_CONTINUE);
		assertTrue(tooltip(d, "Ponyri").endsWith("\nScore: 2"));
		d.tap(record(d, "Ponyri"));
		d.update();
		assertTrue(d.screenObject() instanceof MapScene);
		assertTrue(d.texts().containsAll(Arrays.asList("Turn : 3 / 10 , 7 July 1943", "Score: 2")));
	}

	/** START GAME, the Ponyri marker, one update: the map with its first turn info panel. */
	static GameDriver openPonyri() {
		// Reseeding the shared generator, rather than replacing it, makes each run play out the
		// same.
		MathUtils.RANDOM.setSeed(1);
		GameDriver d = GameDriver.start();
		d.tap(ButtonAction.START_GAME);
		d.tap(record(d, "Ponyri"));
		d.update();
		return d;
	}

	/** The tappable campaign marker of the named battle, or null. */
	static BattleRecord record(GameDriver d, String name) {
		for (Object b : d.buttons())
			if (b instanceof BattleRecord && ((BattleRecord) b).getName().equals(name))
				return (BattleRecord) b;
		return null;
	}

	/** The text of the named battle's campaign marker. */
	static String tooltip(GameDriver d, String name) {
		for (String text : d.texts())
			if (text.startsWith(name + "\n"))
				return text;
		throw new AssertionError("no marker " + name + ": " + d.texts());
	}

	static boolean shows(GameDriver d, String prefix) {
		for (String text : d.texts())
			if (text.startsWith(prefix))
				return true;
		return false;
	}

	/** Taps the empty corner tile 79 until the turn info panel and the tip it opens are closed. */
	static void closePanels(GameDriver d) {
		// At most five taps, so a panel that never closes cannot hang the test.
		for (int i = 0; i < 5 && (shows(d, "Turn :") || shows(d, "Tip:")); i++) {
			d.tap(684, 450);
			d.run(1);
		}
	}

	/** The game over panel's lines: result, battle, turns, score, game time, units lost, destroyed. */
	static List<String> gameOver(GameDriver d) {
		List<String> texts = d.texts();
		// At most one of the two lines is present, so the larger index is the one found, or -1
		// when neither is.
		int i = Math.max(texts.indexOf("Victory!"), texts.indexOf("Fail!"));
		if (i < 0)
			throw new AssertionError("no game over panel: " + texts);
		// Throws when fewer than seven lines follow the result.
		return texts.subList(i, i + 7);
	}

	static void tapTile(GameDriver d, int tile) {
		// The centre of a 72 x 60 cell on a 10-column grid: tile 53 is x = 3 * 72 + 36 = 252, y =
		// 5 * 60 + 30 = 330.
		d.tapScene(tile % 10 * 72 + 36, tile / 10 * 60 + 30, false);
	}

	/** Taps a player 1 unit, then the tile it goes to or attacks. */
	static void move(GameDriver d, int from, int to) {
		tapTile(d, from);
		tapTile(d, to);
		d.run(2);
	}

	/** END TURN, then updates until the next turn's or the game over panel is up; true if "Saving" showed. */
	static boolean endTurn(GameDriver d) {
		d.tap(ButtonAction.MAP_END_TURN);
		boolean saving = false;
		// The count caps a turn that never ends at 3000 updates. "Saving" is sampled before every
		// update, so a message shown only for a few frames is still seen.
		for (int i = 0; i < 3000 && !shows(d, "Turn :") && !shows(d, "Victory!") && !shows(d, "Fail!"); i++) {
			saving |= d.texts().contains("Saving");
			d.update();
		}
		d.run(2);
		return saving;
	}
}
