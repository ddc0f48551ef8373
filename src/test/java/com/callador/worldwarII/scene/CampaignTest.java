package com.callador.worldwarII.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.callador.worldwarII.GameDriver;
import com.callador.worldwarII.data.MapData;
import com.callador.worldwarII.model.BattleRecord;
import com.callador.worldwarII.types.ButtonAction;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.andengine.entity.Entity;
import org.andengine.entity.sprite.Sprite;
import org.andengine.input.touch.TouchEvent;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The campaign (START GAME) and skirmish (CONTINUE) screens. Reading kept: a marker's tooltip shows
 * the record's day moved on by one day, by two when the record is not ongoing (CampaignScene's
 * own shiftDay calls), so a fresh Ponyri (day 0 = 5 July 1943) reads 7 July while its map starts
 * on 5 July; only markers with an available record are shown.
 */
@RunWith(RobolectricTestRunner.class)
public class CampaignTest {
	/**
	 * The day reads 7 July, two days on from day 0, because a fresh record is not ongoing.
	 */
	private static final String PONYRI = "Ponyri\nDay:7 July 1943\nWeather :Clear\nScore: 0";

	@Test
	public void startGameShowsBackgroundLevelUnitsAndTheBattleMarker() {
		GameDriver d = GameDriver.start();
		d.tap(ButtonAction.START_GAME);

		assertTrue(d.screenObject() instanceof CampaignScene);
		// The background is the first child of the scene's first layer.
		Entity background = GameDriver.child(GameDriver.child(d.scene(), 0), 0);
		assertTrue(background instanceof Sprite);
		assertEquals(720, background.getWidth(), 0);
		// Prokhorovka's scenario record is not available yet: no marker.
		assertEquals(Arrays.asList("LEVEL:EASY", "UNITS", PONYRI), d.texts());
		assertTrue(d.buttons().containsAll(Arrays.asList(ButtonAction.CAMPAIGN_NEXT_LEVEL,
				ButtonAction.CAMPAIGN_UNIT_LIST, record(d, "Ponyri"))));

		// Campaign mode: the label cycles EASY, MEDIUM, HARD and back.
		for (String level : new String[] { "MEDIUM", "HARD", "EASY" }) {
			d.tap(ButtonAction.CAMPAIGN_NEXT_LEVEL);
			assertEquals("LEVEL:" + level, d.texts().get(0));
		}
	}

	@Test
	public void unitsPanelPagesThroughTheMissionsOfEveryLevelUpToTheChosenOne() {
		GameDriver d = GameDriver.start();
		d.tap(ButtonAction.START_GAME);
		d.tap(ButtonAction.CAMPAIGN_UNIT_LIST);

		assertEquals(Arrays.asList("Tank", "T-34/76", "Red Army", "Medium tank", "6", "3", "6", "0", "+2",
				"BACK"), panel(d));
		d.tap(ButtonAction.CAMPAIGN_PREV_UNIT);
		assertEquals("Il-2 Shturmovik", title(d));
		assertEquals(2, sprites(d)); // the side's icon and one experience mark; no unit picture for aircraft
		List<String> titles = new ArrayList<>();
		// Six taps from the Il-2 wrap round to the T-34, which shows that stage 0 has five units.
		for (int i = 0; i < 6; i++) {
			d.tap(ButtonAction.CAMPAIGN_NEXT_UNIT);
			titles.add(title(d));
			if (i == 2) {
				assertEquals(Arrays.asList("Infantry", "Rifle Division", "Red Army", "Rifles", "4", "2", "8",
						"0", "+1", "BACK"), panel(d));
			} else if (i == 3) {
				assertEquals(5, sprites(d)); // icon, picture, parachute icon, two experience marks
			}
		}
		assertEquals(Arrays.asList("T-34/76", "122 mm M-30", "Rifle Division", "Guards Airborne",
				"Il-2 Shturmovik", "T-34/76"), titles);

		d.tap(ButtonAction.CAMPAIGN_CLOSE_UNIT_LIST);
		assertFalse(d.buttons().contains(ButtonAction.CAMPAIGN_NEXT_UNIT));
		assertFalse(d.texts().contains("BACK"));

		// MEDIUM adds the stage 1 T-34 after the five of stage 0.
		d.tap(ButtonAction.CAMPAIGN_NEXT_LEVEL);
		d.tap(ButtonAction.CAMPAIGN_UNIT_LIST);
		titles.clear();
		for (int i = 0; i < 6; i++) {
			d.tap(ButtonAction.CAMPAIGN_NEXT_UNIT);
			titles.add(title(d));
		}
		assertEquals(Arrays.asList("122 mm M-30", "Rifle Division", "Guards Airborne", "Il-2 Shturmovik",
				"T-34/76", "T-34/76"), titles);
	}

	@Test
	public void tappingAMarkerShowsLoadingThenOpensTheBattleOnAFreshRecord() {
		GameDriver d = GameDriver.start();
		MapData data = new MapData(d.game);
		// This saved Ponyri is completed with score 40 at EASY, yet START GAME shows the
		// scenario's score of 0.
		save(data, "Ponyri", true, true, false, 0, 40);
		d.tap(ButtonAction.START_GAME);
		// START GAME builds from the scenario records whatever is saved.
		assertTrue(d.texts().contains(PONYRI));
		// Two taps move the level from EASY to HARD.
		d.tap(ButtonAction.CAMPAIGN_NEXT_LEVEL);
		d.tap(ButtonAction.CAMPAIGN_NEXT_LEVEL);

		Entity marker = d.area(record(d, "Ponyri"));
		// The marker is touched 10, 10 inside its own corner, converted to scene coordinates.
		float[] p = marker.convertLocalToSceneCoordinates(10, 10);
		d.engine.onTouch(TouchEvent.obtain(p[0], p[1], TouchEvent.ACTION_DOWN));
		assertTrue(d.screenObject() instanceof CampaignScene);
		// The first touch only shows Loading; the battle opens on the next update.
		assertTrue(d.texts().contains("Loading..."));

		d.update();
		assertTrue(d.screenObject() instanceof MapScene);
		assertTrue(d.texts().containsAll(Arrays.asList("Turn : 1 / 10 , 5 July 1943", "Ponyri",
				"Olkhovatka")));
		// The scenario record needs a reset: the saved one is replaced by a fresh one at HARD.
		List<BattleRecord> saved = data.getRecords(0);
		assertEquals(1, saved.size());
		BattleRecord fresh = saved.get(0);
		assertEquals("Ponyri", fresh.getName());
		// Level 2 is HARD, the third level of the cycle.
		assertEquals(2, fresh.getLevel());
		assertEquals(0, fresh.getScore());
		assertFalse(fresh.isCompleted() || fresh.needsReset());
		assertTrue(d.texts().contains("12")); // the HARD level's Tiger is on the map
	}

	@Test
	public void continueUsesTheScenarioRecordsUntilSomeAreSaved() {
		GameDriver d = GameDriver.start();
		d.tap(ButtonAction.SHOW_CONTINUE);
		assertTrue(d.texts().contains(PONYRI));
		assertTrue(d.buttons().contains(record(d, "Ponyri")));
		// Skirmish mode: the level label does not cycle.
		d.tap(ButtonAction.CAMPAIGN_NEXT_LEVEL);
		assertEquals("LEVEL:EASY", d.texts().get(0));

		// Saved records, read again after a restart: Ponyri ended, Prokhorovka not yet available.
		MapData data = new MapData(d.game);
		// Ponyri is saved as ended with 35 points, and Prokhorovka at MEDIUM with 12 points but
		// not available.
		save(data, "Ponyri", true, true, false, 0, 35);
		save(data, "Prokhorovka", false, false, true, 1, 12);
		// A new driver makes the game read the saved records again.
		d = GameDriver.start();
		d.tap(ButtonAction.SHOW_CONTINUE);
		String ended = "Ponyri\nDay:7 July 1943\nWeather :Clear\nScore: 35\nEnded.";
		assertEquals(Arrays.asList("LEVEL:EASY", "UNITS", ended), d.texts());
		assertNull(record(d, "Ponyri")); // ended: drawn but takes no taps
		// A tap where the ended marker is drawn does not start loading.
		d.tapScene(250 + 60, 90 + 60, false);
		assertFalse(d.texts().contains("Loading..."));

		// Once available, the ongoing Prokhorovka shows (one day on), sets the level, and opens as saved.
		save(data, "Prokhorovka", true, false, true, 1, 12);
		// The screen is left and opened again so that it reads the new save.
		d.game.onBackPressed();
		d.update();
		d.tap(ButtonAction.SHOW_CONTINUE);
		assertEquals(Arrays.asList("LEVEL:MEDIUM", "UNITS", ended,
				"Prokhorovka\nDay:11 July 1943\nWeather :Rain\nScore: 12"), d.texts());
		d.tap(record(d, "Prokhorovka"));
		assertTrue(d.screenObject() instanceof MapScene);
		assertTrue(d.texts().containsAll(Arrays.asList("Turn : 1 / 12 , 10 July 1943", "Hill 252.2",
				"Score: 12")));
		assertEquals(12, data.getRecords(0).get(1).getScore()); // kept, not replaced
	}

	@Test
	public void backReturnsToTheMainMenu() {
		GameDriver d = GameDriver.start();
		d.tap(ButtonAction.START_GAME);
		d.game.onBackPressed();
		d.update();
		assertTrue(d.screenObject() instanceof MainMenuScene);
		assertTrue(d.buttons().contains(ButtonAction.START_GAME));
		// Back from the campaign goes to the menu and does not finish the activity.
		assertFalse(d.game.isFinishing());
	}

	/** Saves a copy of the named scenario record with the given progress, as a battle saves it. */
	private static void save(MapData data, String name, boolean available, boolean completed,
			boolean ongoing, int level, int score) {
		// Any saved copy is dropped before the scenario record (records 1) is added to the saved
		// records (records 0).
		data.removeRecord(name);
		for (BattleRecord scenario : data.getRecords(1))
			if (scenario.getName().equals(name))
				data.addRecord(scenario);
		List<BattleRecord> saved = data.getRecords(0);
		// This assumes addRecord appends, so the last saved record is the one just added.
		BattleRecord record = saved.get(saved.size() - 1);
		record.setAvailable(available);
		record.setReset(false);
		record.setCompleted(completed);
		record.setOngoing(ongoing);
		record.setLevel(level);
		record.setScore(score);
		// The record is removed and added again so that the changed fields are saved.
		data.removeRecord(name);
		data.addRecord(record);
	}

	/** The tappable battle record of that name on screen, or null. */
	private static BattleRecord record(GameDriver d, String name) {
		for (Object button : d.buttons())
			if (button instanceof BattleRecord && name.equals(((BattleRecord) button).getName()))
				return (BattleRecord) button;
		// Null when no button has that name, as for an ended record that takes no taps.
		return null;
	}

	/** The texts of the unit panel, which the scene holds after the marker layer. */
	private static List<String> panel(GameDriver d) {
		List<String> texts = new ArrayList<>();
		GameDriver.collect(GameDriver.child(d.scene(), 1), texts);
		return texts;
	}

	private static String title(GameDriver d) {
		// Text 0 is the unit type ("Tank") and text 1 is its title.
		return panel(d).get(1);
	}

	/** Sprites drawn on the panel's unit sheet. */
	private static int sprites(GameDriver d) {
		// The unit sheet is the first child of the first child of the panel (scene child 1).
		Entity sheet = GameDriver.child(GameDriver.child(GameDriver.child(d.scene(), 1), 0), 0);
		int count = 0;
		for (int i = 0; i < sheet.getChildCount(); i++)
			if (sheet.getChildByIndex(i) instanceof Sprite)
				count++;
		return count;
	}
}
