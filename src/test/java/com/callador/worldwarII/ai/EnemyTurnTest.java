package com.callador.worldwarII.ai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.callador.worldwarII.GameDriver;
import com.callador.worldwarII.model.BattleRecord;
import com.callador.worldwarII.sprite.SelectableSprite;
import com.callador.worldwarII.types.ButtonAction;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.andengine.entity.Entity;
import org.andengine.entity.text.Text;
import org.andengine.util.math.MathUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * END TURN in Ponyri: T34 on 34, M30 on 33, RIFLE on 53 against GRENADIER on 35, LEFH18 on 36 and
 * PANZER4 on 55 (order 3 towards 41).
 */
@RunWith(RobolectricTestRunner.class)
public class EnemyTurnTest {

	/** Ponyri loaded from the campaign, its first turn panel tapped away. */
	static GameDriver ponyri() {
		// The generator is replaced, not reseeded, so every test starts from the same sequence.
		MathUtils.RANDOM = new Random(1);
		GameDriver d = GameDriver.start();
		d.tap(ButtonAction.START_GAME);
		for (Object b : d.buttons())
			if (b instanceof BattleRecord && "Ponyri".equals(((BattleRecord) b).getName())) {
				d.tap(b);
				break;
			}
		d.run(1);
		// Tapping the map closes the first turn panel.
		d.tapScene(300, 300, false);
		d.run(1);
		return d;
	}

	static void tapTile(GameDriver d, int tile) {
		// Ten tiles per row, each 72 by 60. Tile 34 is column 4, row 3, centre (324, 210).
		d.tapScene(tile % 10 * 72 + 36, tile / 10 * 60 + 30, false);
	}

	/** The unit sprites on the map. */
	static List<SelectableSprite> units(Entity e, List<SelectableSprite> found) {
		if (e instanceof SelectableSprite && e.isVisible() && !((SelectableSprite) e).isDestroyed())
			found.add((SelectableSprite) e);
		for (int i = 0; i < e.getChildCount(); i++)
			units(GameDriver.child(e, i), found);
		return found;
	}

	static SelectableSprite unitOn(GameDriver d, int tile) {
		for (SelectableSprite s : units(d.scene(), new ArrayList<SelectableSprite>()))
			if (s.getTile() == tile)
				return s;
		return null;
	}

	static String health(SelectableSprite unit) {
		// The child tagged 102 holds the strength text.
		return ((Text) unit.getChildByTag(102)).getText().toString();
	}

	/** Drawn where its tile is: the tile's top-left plus the sprite offset (13, 7). */
	static boolean standsOnItsTile(SelectableSprite unit) {
		// For tile 55: (5*72+13, 5*60+7) = (373, 307).
		return unit.getX() == unit.getTile() % 10 * 72 + 13 && unit.getY() == unit.getTile() / 10 * 60 + 7;
	}

	/** The first text shown that starts so, or null. */
	static String shown(GameDriver d, String start) {
		for (String text : d.texts())
			if (text.startsWith(start))
				return text;
		return null;
	}

	@Test
	public void endTurnPlaysTheEnemyTurnStepByStepAndHandsControlBack() {
		GameDriver d = ponyri();
		SelectableSprite t34 = unitOn(d, 34);
		SelectableSprite panzer = unitOn(d, 55);

		d.tap(ButtonAction.MAP_END_TURN);
		// The first step runs at once: the artillery (priority queue) fires at the T34 in range.
		assertEquals("Enemy move :0%", shown(d, "Enemy move"));
		assertEquals("9", health(t34));
		// Input is locked for the enemy turn: a tap on the T34 does not select it.
		tapTile(d, 34);
		assertFalse(d.texts().contains("TankT-34/76"));

		// One action per update, each after the animations of the one before.
		List<String> steps = new ArrayList<String>();
		int moved = -1;
		// 60 updates bound the wait. The turn-2 title ends it early.
		for (int i = 0; i < 60 && shown(d, "Turn : 2 / 10") == null; i++) {
			d.update();
			// Only changes are recorded, so the list reads as the sequence of stages.
			String state = shown(d, "Enemy move") + (d.texts().contains("Saving") ? " Saving" : "");
			if (steps.isEmpty() || !steps.get(steps.size() - 1).equals(state))
				steps.add(state);
			// Records the first update on which the panzer has left tile 55.
			if (moved < 0 && panzer.getTile() != 55)
				moved = i;
			if (moved == i)
				// The tank (priority 16) moves before the grenadiers (4), on the step that shows 34 %.
				assertEquals("Enemy move :34%", shown(d, "Enemy move"));
		}
		// At least three updates pass before the panzer moves.
		assertTrue("the explosion on the T34 plays before the tank moves: " + moved, moved >= 3);
		assertEquals("[Enemy move :0%, Enemy move :34%, Enemy move :67%, Enemy move :67% Saving, null]",
				steps.toString());
		assertTrue(standsOnItsTile(panzer));
		assertEquals("9", health(t34));

		// Control is back: the turn panel is shown, status cleared; taps reach the map again.
		assertEquals("Turn : 2 / 10 , 6 July 1943", shown(d, "Turn"));
		assertFalse(d.texts().contains("Saving"));
		d.run(1);
		d.tapScene(300, 300, false);
		d.run(1);
		tapTile(d, 34);
		assertTrue(d.texts().contains("TankT-34/76"));
	}

	@Test
	public void enemyUnitsActOncePerStepAndEndEveryTurnOnTheirTiles() {
		GameDriver d = ponyri();
		for (int turn = 2; turn <= 4; turn++) {
			d.tap(ButtonAction.MAP_END_TURN);
			// Three seconds cover the whole enemy turn in this battle.
			d.run(3);
			assertTrue(d.screen(), shown(d, "Turn : " + turn + " / 10") != null);
			for (SelectableSprite unit : units(d.scene(), new ArrayList<SelectableSprite>()))
				assertTrue("turn " + turn + ": unit on " + unit.getTile() + " drawn at " + unit.getX() + ","
						+ unit.getY(), standsOnItsTile(unit));
			// Closes the turn panel before the next END TURN.
			d.tapScene(300, 300, false);
			d.run(1);
		}
	}
}
