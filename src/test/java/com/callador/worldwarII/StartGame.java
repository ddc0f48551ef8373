package com.callador.worldwarII;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.callador.worldwarII.scene.MainMenuScene;
import com.callador.worldwarII.types.ButtonAction;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Starts the game and prints what the screen shows; the README's start command runs it. */
@RunWith(RobolectricTestRunner.class)
public class StartGame {
	@Test
	public void startsAtTheMainMenu() {
		GameDriver driver = GameDriver.start();
		System.out.println(driver.screen());

		assertTrue(driver.screenObject() instanceof MainMenuScene);
		assertEquals(Arrays.asList(ButtonAction.START_GAME, ButtonAction.SHOW_CONTINUE,
				ButtonAction.SHOW_SETTINGS, ButtonAction.SHOW_ABOUT), driver.buttons());
	}
}
