package com.callador.worldwarII;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.callador.worldwarII.scene.MainMenuScene;
import com.callador.worldwarII.types.ButtonAction;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Starts the game and prints what the screen shows; the README's start command runs it. */
@RunWith(RobolectricTestRunner.class)
public class StartGame {
	private static final List<Object> MAIN = Arrays.asList(ButtonAction.START_GAME,
			ButtonAction.SHOW_CONTINUE, ButtonAction.SHOW_SETTINGS, ButtonAction.SHOW_ABOUT);

	@Test
	public void startsAtTheMainMenu() {
		GameDriver driver = GameDriver.start();
		// The printed screen is the output a start run shows.
		System.out.println(driver.screen());

		assertTrue(driver.screenObject() instanceof MainMenuScene);
		assertEquals(MAIN, driver.buttons());
	}

	/** The Menu key is taken by the game and leaves the menu as it is; Back leaves the game. */
	@Test
	public void menuKeyIsConsumedAndBackFinishes() {
		GameDriver driver = GameDriver.start();

		// true means the activity consumed the Menu down event.
		assertTrue(press(driver, KeyEvent.KEYCODE_MENU));
		driver.update();
		assertFalse(driver.game.isFinishing());
		assertTrue(driver.screenObject() instanceof MainMenuScene);
		assertEquals(MAIN, driver.buttons());

		// On the main menu, Back finishes the activity.
		press(driver, KeyEvent.KEYCODE_BACK);
		assertTrue(driver.game.isFinishing());
	}

	/** A key press (down, then up) as the window hands it to the activity; true when the down was consumed. */
	static boolean press(GameDriver driver, int keyCode) {
		// Only the down event's result is reported. The up is still sent so that no key stays
		// pressed.
		boolean consumed = driver.game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		driver.game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
		return consumed;
	}
}
