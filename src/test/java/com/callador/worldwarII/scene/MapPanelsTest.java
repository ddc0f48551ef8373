package com.callador.worldwarII.scene;

import static com.callador.worldwarII.scene.MapLoadTest.open;
import static com.callador.worldwarII.scene.MapLoadTest.range;
import static com.callador.worldwarII.scene.MapLoadTest.tapTile;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.callador.worldwarII.GameDriver;
import com.callador.worldwarII.types.ButtonAction;
import com.callador.worldwarII.types.TipType;

import java.util.Arrays;
import java.util.EnumSet;

import org.andengine.entity.Entity;
import org.andengine.entity.IEntity;
import org.andengine.entity.text.Text;
import org.andengine.input.touch.TouchEvent;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The map's tip panel and exit panel. */
@RunWith(RobolectricTestRunner.class)
public class MapPanelsTest {
	private static final String TURN_INFO = "Turn : 1 / 10 , 5 July 1943";

	/** A finger held on a tile for one update step, as on a device, then lifted. */
	private static void press(GameDriver d, int tile) {
		// Tiles run ten to a row, 72 wide and 60 high, and the press lands on the tile's centre:
		// tile 34 is at (4 * 72 + 36, 3 * 60 + 30) = (324, 210).
		float x = tile % 10 * 72 + 36, y = tile / 10 * 60 + 30;
		d.engine.onTouch(TouchEvent.obtain(x, y, TouchEvent.ACTION_DOWN));
		d.update();
		d.engine.onTouch(TouchEvent.obtain(x, y, TouchEvent.ACTION_UP));
		d.update();
	}

	/** The visible HUD panel holding a "Tip:" text, or null. */
	private static Entity tipPanel(GameDriver d) {
		for (int i = 0; i < d.hud().getChildCount(); i++) {
			Entity panel = GameDriver.child(d.hud(), i);
			// A hidden panel is skipped, because the visibility test ends the inner loop before
			// its first child.
			for (int j = 0; j < panel.getChildCount() && panel.isVisible(); j++)
				if (panel.getChildByIndex(j) instanceof Text
						&& ((Text) panel.getChildByIndex(j)).getText().toString().startsWith("Tip:"))
					return panel;
		}
		return null;
	}

	/** Checks the tip panel's text, caption and picture, and tells which tip it shows. */
	private static TipType shownTip(GameDriver d) {
		Entity panel = tipPanel(d);
		assertNotNull(d.screen(), panel);
		// Child 0 is the TIP_NEXT button, checked below, and child 1 is the tip text.
		String text = ((Text) panel.getChildByIndex(1)).getText().toString();
		for (TipType tip : TipType.values())
			if (text.equals("Tip:" + tip.getText())) {
				// These four tips have no picture, so their panel holds only the button, the text
				// and the caption.
				boolean picture = !EnumSet.of(TipType.TIP_1, TipType.TIP_6, TipType.TIP_10, TipType.TIP_11).contains(tip);
				assertEquals(tip + " picture", picture ? 4 : 3, panel.getChildCount());
				IEntity caption = panel.getChildByIndex(panel.getChildCount() - 1);
				assertEquals(tip.toString(), ((Text) caption).getText().toString());
				assertEquals(ButtonAction.TIP_NEXT, GameDriver.child(panel, 0).getUserData());
				return tip;
			}
		// The text matched no tip, and the message shows what the panel held.
		throw new AssertionError(text);
	}

	@Test
	public void tipsShowWhenTheTipSettingIsOn() {
		GameDriver d = GameDriver.start();
		open(d, ButtonAction.START_GAME, "Ponyri");
		press(d, 0); // closes the turn info: a tip rises in its place
		assertFalse(d.texts().contains(TURN_INFO));
		TipType first = shownTip(d);
		d.run(1);
		d.tap(ButtonAction.TIP_NEXT);
		assertNotEquals(first, shownTip(d));
		d.run(1);
		tapTile(d, 34);
		// A tap on the T34 at tile 34 hides the tip panel.
		assertNull(tipPanel(d));
		// The replaced tip's arrow takes no more taps: at its place, tile 6 is out of the selected
		// T34's reach, so a tap there drops the selection.
		assertEquals(Arrays.asList(34, 24, 44, 34), range(d));
		d.tap(439, 51);
		assertTrue(range(d).isEmpty());

		// Tips turned off in the settings menu: closing the turn info shows none.
		d = GameDriver.startToggling(ButtonAction.MENU_ENABLE_TIP);
		open(d, ButtonAction.START_GAME, "Ponyri");
		press(d, 0);
		assertFalse(d.texts().contains(TURN_INFO));
		assertNull(tipPanel(d));
	}

	@Test
	public void backOpensTheExitPanel() {
		GameDriver d = GameDriver.start();
		open(d, ButtonAction.START_GAME, "Ponyri");
		d.game.onBackPressed();
		assertTrue(d.texts().containsAll(Arrays.asList("EXIT", "CONTINUE GAME")));
		d.tap(ButtonAction.EXIT_CONTINUE_GAME);
		// Continuing closes the exit panel and leaves the map scene in place.
		assertFalse(d.texts().contains("CONTINUE GAME"));
		assertTrue(d.screenObject() instanceof MapScene);

		d.game.onBackPressed();
		d.tap(ButtonAction.EXIT_BACK_TO_MENU);
		assertTrue(d.screenObject() instanceof MainMenuScene);
		assertEquals(Arrays.asList(ButtonAction.START_GAME, ButtonAction.SHOW_CONTINUE,
				ButtonAction.SHOW_SETTINGS, ButtonAction.SHOW_ABOUT), d.buttons());
		// and a battle opens afresh from there
		assertEquals("[T34@34, M30@33, RIFLE@53]",
				MapLoadTest.codes(open(d, ButtonAction.START_GAME, "Ponyri").getPlayer1().getUnits()).toString());
	}
}
