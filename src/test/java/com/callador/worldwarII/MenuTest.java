/*
 * These tests start the real Kursk activity under Robolectric through GameDriver, then tap
 * buttons, dispatch key events and run engine update steps. They check what results: the visible
 * buttons and texts, where the page sprites sit, which intents were started and the ad view's
 * visibility. Each test builds its own driver, and some build two, so the state carried between
 * activities is only what the game itself keeps.
 */
package com.callador.worldwarII;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.callador.worldwarII.model.BattleRecord;
import com.callador.worldwarII.scene.CampaignScene;
import com.callador.worldwarII.scene.MapScene;
import com.callador.worldwarII.types.ButtonAction;

import java.util.Arrays;
import java.util.List;

import org.andengine.entity.Entity;
import org.andengine.entity.text.Text;
import org.andengine.opengl.view.RenderSurfaceView;
import org.andengine.util.math.MathUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** Main menu pages, settings toggles, about links, the two game starts and the ad banner (issue 3). */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {
	/**
	 * buttons() returns HUD areas before scene areas, each in the order they were registered, so
	 * assertEquals against this list checks the order as well as membership.
	 */
	private static final List<Object> MAIN = Arrays.asList(ButtonAction.START_GAME,
			ButtonAction.SHOW_CONTINUE, ButtonAction.SHOW_SETTINGS, ButtonAction.SHOW_ABOUT);

	@Test
	public void pagesOpenAndBackReturnsToMainOnceTheSlideIsOver() {
		GameDriver d = GameDriver.start();

		d.tap(ButtonAction.SHOW_SETTINGS);
		assertEquals(Arrays.asList(ButtonAction.MENU_ENABLE_SOUND, ButtonAction.MENU_ENABLE_TIP), d.buttons());
		back(d); // the page is still sliding in: Back is dropped
		d.update();
		assertEquals(Arrays.asList(ButtonAction.MENU_ENABLE_SOUND, ButtonAction.MENU_ENABLE_TIP), d.buttons());
		// Five update steps of a tenth of a second finish the slide, and the settings page then
		// rests at y 140.
		d.run(0.5f);
		assertEquals(140, pageOf(d, "Sound on").getY(), 0.01);

		back(d);
		d.update();
		// On a menu page, Back returns to the main menu instead of finishing the activity.
		assertFalse(d.game.isFinishing());
		assertEquals(MAIN, d.buttons());
		d.run(0.5f);
		// Half a second after going back, the settings page has slid out to y 480.
		assertEquals(480, pageOf(d, "Sound on").getY(), 0.01);

		d.tap(ButtonAction.SHOW_ABOUT);
		d.run(0.5f);
		assertEquals(Arrays.asList(ButtonAction.ABOUT_WWW, ButtonAction.ABOUT_RATE), d.buttons());
		assertEquals(140, pageOf(d, "RATE!").getY(), 0.01);
		back(d);
		d.update();
		assertFalse(d.game.isFinishing());
		assertEquals(MAIN, d.buttons());
	}

	@Test
	public void settingsTogglesFlipTheLabelAndOutliveARestart() {
		GameDriver d = GameDriver.start();
		d.tap(ButtonAction.SHOW_SETTINGS);
		d.run(0.5f);
		d.tap(ButtonAction.MENU_ENABLE_SOUND);
		d.tap(ButtonAction.MENU_ENABLE_TIP);
		assertTrue(d.texts().containsAll(Arrays.asList("Sound off", "Tip disabled")));
		assertFalse(d.game.getSettings().isSoundEnabled());
		assertFalse(d.game.getSettings().isTipEnabled());
		// Destroying the activity and starting a new one checks that the toggles were kept in the
		// shared preferences rather than only in memory.
		d.controller.pause().stop().destroy();

		GameDriver again = GameDriver.start();
		again.tap(ButtonAction.SHOW_SETTINGS);
		again.run(0.5f);
		assertTrue(again.texts().containsAll(Arrays.asList("Sound off", "Tip disabled")));
		again.tap(ButtonAction.MENU_ENABLE_SOUND);
		assertTrue(again.texts().containsAll(Arrays.asList("Sound on", "Tip disabled")));
		assertTrue(again.game.getSettings().isSoundEnabled());
	}

	@Test
	public void aboutButtonsOpenTheStudioSiteAndTheStorePage() {
		GameDriver d = GameDriver.start();
		d.tap(ButtonAction.SHOW_ABOUT);
		d.run(0.5f);

		d.tap(ButtonAction.ABOUT_WWW);
		// getNextStartedActivity hands back the recorded intents one at a time, so each tap's
		// intent is read right after that tap.
		Intent site = shadowOf(d.game).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, site.getAction());
		assertEquals("http://studio.example/", site.getDataString());

		d.tap(ButtonAction.ABOUT_RATE);
		Intent store = shadowOf(d.game).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("https://play.google.com/store/apps/details?id=com.callador.worldwarII",
				store.getDataString());
	}

	/** Only the campaign (START GAME) lets the level label cycle; CONTINUE opens the skirmish. */
	@Test
	public void startGameOpensTheCampaignAndContinueTheSkirmish() {
		GameDriver campaign = GameDriver.start();
		campaign.tap(ButtonAction.START_GAME);
		assertTrue(campaign.screenObject() instanceof CampaignScene);
		campaign.tap(ButtonAction.CAMPAIGN_NEXT_LEVEL);
		assertTrue(campaign.texts().contains("LEVEL:MEDIUM"));

		GameDriver skirmish = GameDriver.start();
		skirmish.tap(ButtonAction.SHOW_CONTINUE);
		assertTrue(skirmish.screenObject() instanceof CampaignScene);
		skirmish.tap(ButtonAction.CAMPAIGN_NEXT_LEVEL);
		assertTrue(skirmish.texts().contains("LEVEL:EASY"));
	}

	/**
	 * Kursk's banner lies over the render view; it appears once the first enemy turn is over,
	 * hides under the exit panel and comes back when the game goes on.
	 */
	@Test
	public void adBannerFollowsTheBattle() {
		// A fixed seed makes the enemy turn's rolls repeatable, so the loop below reaches turn 2
		// the same way on every run.
		MathUtils.RANDOM.setSeed(1);
		GameDriver d = GameDriver.start();
		View ad = d.game.getAds().getAdView();
		ViewGroup content = d.game.findViewById(android.R.id.content);
		// The content's first child is a frame with the render view at index 0 and the banner at
		// index 1, so the banner is drawn over the map.
		FrameLayout frame = (FrameLayout) content.getChildAt(0);
		assertTrue(frame.getChildAt(0) instanceof RenderSurfaceView);
		assertSame(ad, frame.getChildAt(1));
		assertEquals(Gravity.TOP | Gravity.CENTER, ((FrameLayout.LayoutParams) ad.getLayoutParams()).gravity);
		assertEquals(View.GONE, ad.getVisibility());

		d.tap(ButtonAction.START_GAME);
		// The first BattleRecord among the visible buttons is tapped; which battle it is does not
		// matter here.
		for (Object b : d.buttons())
			if (b instanceof BattleRecord) {
				d.tap(b);
				break;
			}
		d.update();
		assertTrue(d.screenObject() instanceof MapScene);
		d.tap(ButtonAction.MAP_END_TURN);
		// Running the tasks queued on the main looper lets any visibility change posted there take
		// effect before it is checked.
		ShadowLooper.idleMainLooper();
		assertEquals(View.GONE, ad.getVisibility());
		// Up to 300 steps, or thirty seconds of game time, let the enemy turn play out until the
		// panel for turn 2 shows.
		for (int i = 0; i < 300 && !d.texts().contains("Turn : 2 / 10 "); i++)
			d.update();
		ShadowLooper.idleMainLooper();
		assertEquals(View.VISIBLE, ad.getVisibility());

		back(d);
		ShadowLooper.idleMainLooper();
		assertTrue(d.texts().contains("CONTINUE GAME"));
		// Under the exit panel the banner is INVISIBLE rather than GONE, so it keeps its place in
		// the layout.
		assertEquals(View.INVISIBLE, ad.getVisibility());
		d.tap(ButtonAction.EXIT_CONTINUE_GAME);
		ShadowLooper.idleMainLooper();
		assertEquals(View.VISIBLE, ad.getVisibility());
	}

	/** A game without an ad unit id keeps the engine's own content view and has no banner to show. */
	@Test
	public void withoutAnAdUnitIdThereIsNoBanner() {
		// NoAdGame extends WWIIBattlesGame directly instead of Kursk, which gives a game with no
		// ad unit id.
		WWIIBattlesGame game = Robolectric.buildActivity(NoAdGame.class).setup().get();
		ViewGroup content = game.findViewById(android.R.id.content);
		assertTrue(content.getChildAt(0) instanceof RenderSurfaceView);
		assertNull(game.getAds().getAdView());
		game.getAds().setDisabled(false); // as loadMap does: still no banner to show or hide
		// No assertion follows: the test only needs show and hide to complete without throwing
		// while the ad view is null.
		game.getAds().show();
		game.getAds().hide();
	}

	/**
	 * The class is public and static so Robolectric can create it as an activity.
	 */
	public static class NoAdGame extends WWIIBattlesGame {
	}

	private static void back(GameDriver d) {
		// A full press, down then up, is dispatched in the same way StartGame.press hands a key to
		// the activity.
		d.game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		d.game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	/** The menu page sprite that carries the given label. */
	private static Entity pageOf(GameDriver d, String label) {
		// Only the scene's direct children and their direct Text children are searched, and the
		// first page whose label matches is returned.
		for (int i = 0; i < d.scene().getChildCount(); i++) {
			Entity page = GameDriver.child(d.scene(), i);
			for (int j = 0; j < page.getChildCount(); j++)
				if (page.getChildByIndex(j) instanceof Text
						&& label.equals(((Text) page.getChildByIndex(j)).getText().toString()))
					return page;
		}
		// The failure message includes the screen dump so a missing page can be diagnosed from the
		// test output.
		throw new AssertionError("no page with " + label + ":\n" + d.screen());
	}
}
