package com.callador.worldwarII.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.callador.worldwarII.GameDriver;
import com.callador.worldwarII.controller.BattleController;
import com.callador.worldwarII.controller.BattleState;
import com.callador.worldwarII.data.MapData;
import com.callador.worldwarII.model.BattleRecord;
import com.callador.worldwarII.model.Mission;
import com.callador.worldwarII.model.SoundEffect;
import com.callador.worldwarII.movement.GridPositions;
import com.callador.worldwarII.player.Player;
import com.callador.worldwarII.types.ButtonAction;
import com.callador.worldwarII.unit.UnitData;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.andengine.audio.sound.Sound;
import org.andengine.engine.camera.Camera;
import org.andengine.entity.Entity;
import org.andengine.entity.IEntity;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.input.touch.TouchEvent;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Opening a battle from the campaign screen leaves its map ready for player 1's first move. */
@RunWith(RobolectricTestRunner.class)
public class MapLoadTest {
	/** Map layers in attach order: 0 move range, 2 objectives, 3 units, 4 odds labels. */
	public static final int RANGE = 0, OBJECTIVES = 2, UNITS = 3, ODDS = 4;

	/** Taps the named battle's marker on the campaign screen reached by the main menu button. */
	public static BattleController open(GameDriver d, ButtonAction menu, String battle) {
		// Taps the first marker with that name; if there is none, the assertion below fails and
		// reports the screen.
		d.tap(menu);
		for (Object button : d.buttons())
			if (button instanceof BattleRecord && battle.equals(((BattleRecord) button).getName())) {
				d.tap(button);
				break;
			}
		assertTrue(d.screen(), d.screenObject() instanceof MapScene);
		// Reading the private field is the only way to reach the controller, so renaming it breaks
		// this helper.
		return (BattleController) field(d.screenObject(), "gameController");
	}

	/** Last resort: a private field (the map's controller, its sounds and pending missions). */
	public static Object field(Object owner, String name) {
		try {
			// getDeclaredField looks only at the runtime class itself, not at its superclasses.
			Field f = owner.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return f.get(owner);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	public static void tapTile(GameDriver d, int tile) {
		// Taps the cell's centre with 10 columns, which fits Ponyri only: tile 34 is tapped at
		// 324, 210.
		d.tapScene(tile % 10 * 72 + 36, tile / 10 * 60 + 30, false);
	}

	/** The region id under an entity's top-left corner (row-major cells of 72 x 60). */
	public static int tile(IEntity e) {
		float[] p = e.convertLocalToSceneCoordinates(0, 0);
		// On Prokhorovka's 20 columns, a corner at x 648, y 270 gives 4 * 20 + 9 = 89.
		return (int) (p[1] / 60) * columns(e) + (int) (p[0] / 72);
	}

	/** The column count of the battle map that the entity is drawn on. */
	static int columns(IEntity e) {
		// Climbs to the root scene, whose touch listener holds the controller and its column
		// count.
		while (e.getParent() != null)
			e = e.getParent();
		return ((BattleController) field(((Scene) e).getOnAreaTouchListener(), "gameController")).getMapColumns();
	}

	/** The n-th layer entity of the map scene (the map tiles before them are sprites). */
	public static Entity layer(GameDriver d, int n) {
		for (int i = 0; i < d.scene().getChildCount(); i++)
			if (!(d.scene().getChildByIndex(i) instanceof Sprite) && n-- == 0)
				return GameDriver.child(d.scene(), i);
		throw new AssertionError("no layer");
	}

	/** Tile -> the text on each visible entity of a layer (the entity itself or a text child). */
	public static Map<Integer, String> labels(Entity layer) {
		Map<Integer, String> labels = new TreeMap<>();
		for (int i = 0; i < layer.getChildCount(); i++) {
			Entity e = GameDriver.child(layer, i);
			IEntity text = e;
			// The label is the entity itself if it is a Text, otherwise its first Text child.
			for (int j = 0; !(text instanceof Text) && j < e.getChildCount(); j++)
				text = e.getChildByIndex(j);
			// Hidden labels are left out; the TreeMap orders by tile, and a second label on the
			// same tile replaces the first.
			if (text instanceof Text && e.isVisible())
				labels.put(tile(e), ((Text) text).getText().toString());
		}
		return labels;
	}

	/** The tiles marked as move range, the selected unit's tile last. */
	public static List<Integer> range(GameDriver d) {
		List<Integer> tiles = new ArrayList<>();
		Entity layer = layer(d, RANGE);
		for (int i = 0; i < layer.getChildCount(); i++) {
			Entity e = GameDriver.child(layer, i);
			// The selected-unit marker sits 3 left of and 10 above its tile.
			tiles.add("SELECT_UNIT".equals(String.valueOf(e.getUserData())) ? tile(e) + columns(e) + 1 : tile(e));
		}
		return tiles;
	}

	static List<String> codes(List<UnitData> units) {
		List<String> codes = new ArrayList<>();
		for (UnitData unit : units)
			codes.add(unit.getCode() + "@" + unit.getSprite().getTile());
		return codes;
	}

	/** Each side's units on the map, its aircraft in the air, then player 1's pending drops. */
	private static String forces(BattleController battle) {
		String forces = "";
		for (Player player : Arrays.asList(battle.getPlayer1(), battle.getPlayer2())) {
			UnitData air = player.getAirUnit();
			// Air shows null when the side has no aircraft, and "on the map" once it has a sprite.
			forces += codes(player.getUnits()) + " air " + (air == null ? null : air.getCode()
					+ (air.getSprite() == null ? "" : " on the map")) + ", ";
		}
		List<String> drops = new ArrayList<>();
		// The pending drops are only reachable through the private battle state.
		for (Mission m : ((BattleState) field(battle, "battleState")).getPendingMissions())
			drops.add(m.getUnit().getCode() + "@" + m.getTile());
		return forces + "drops " + drops;
	}

	private static void assertBattle(GameDriver d, BattleController battle, String turnInfo, int mapTiles,
			String objectives, String units, String forces, String range, String odds) {
		assertTrue(d.screen(), d.texts().contains(turnInfo));
		// At the start of player 1's turn, exactly these two buttons take taps.
		assertEquals(Arrays.asList(ButtonAction.MAP_END_TURN, ButtonAction.MAP_SHOW_BOTTOM_MENU), d.buttons());
		int sprites = 0;
		for (int i = 0; i < d.scene().getChildCount(); i++)
			sprites += d.scene().getChildByIndex(i) instanceof Sprite ? 1 : 0;
		assertEquals("map tiles", mapTiles, sprites);
		assertEquals(objectives, labels(layer(d, OBJECTIVES)).toString());
		assertEquals("health labels on the unit sprites", units, labels(layer(d, UNITS)).toString());
		assertEquals(forces, forces(battle));

		// Player 1's first unit is selected: its move range, the odds on its targets, the tile info.
		UnitData first = (UnitData) battle.getPlayer1().getUnits().get(0);
		assertEquals(range, range(d).toString());
		assertEquals(odds, labels(layer(d, ODDS)).toString());
		assertTrue(d.texts().contains(first.getSubtitle() + first.getTitle()));
	}

	@Test
	public void opensEachShippedBattle() {
		GameDriver d = GameDriver.start();
		BattleController battle = open(d, ButtonAction.START_GAME, "Ponyri");
		assertBattle(d, battle, "Turn : 1 / 10 , 5 July 1943", 4 * 3,
				"{37=Ponyri, 41=Olkhovatka}",
				"{33=8, 34=10, 35=10, 36=8, 53=10, 55=10}",
				"[T34@34, M30@33, RIFLE@53] air IL2_AIRCRAFT, "
						+ "[GRENADIER@35, LEFH18@36, PANZER4@55] air null, drops [GUARDS_PARA@42]",
				"[34, 24, 44, 34]", "{35=3:1}");
		GridPositions grid = battle.getGrid();
		assertEquals("town", 4, grid.regionAt(37).getTerrain());
		assertTrue("road", grid.regionAt(45).isOwned() && !grid.regionAt(35).isOwned());
		assertEquals("water", 6, grid.regionAt(60).getTerrain());

		// Prokhorovka, 20 columns wide.
		d = GameDriver.start();
		battle = prokhorovka(d);
		assertBattle(d, battle, "Turn : 1 / 12 , 10 July 1943", 8 * 3,
				"{85=Prokhorovka, 93=Hill 252.2}",
				"{88=8, 89=10, 90=10, 91=12, 128=10, 130=10}",
				"[T34@89, M30@88, RIFLE@128] air IL2_AIRCRAFT, "
						+ "[GRENADIER@90, TIGER@91, PANZER4@130] air JU87_AIRCRAFT, drops [GUARDS_PARA@107]",
				"[89, 69, 109, 89]", "{90=3:1}");
		assertEquals("Psel river south of row 1", "2", battle.getGrid().regionAt(32).getSides());
	}

	/** Prokhorovka opens once it is available: saved so, as the end of Ponyri saves it. */
	static BattleController prokhorovka(GameDriver d) {
		MapData data = new MapData(d.game);
		// Scenario record 1 is Prokhorovka; it is saved as available.
		BattleRecord next = data.getRecords(1).get(1);
		boolean available = next.isAvailable();
		next.setAvailable(true);
		data.addRecord(next);
		// The flag is put back afterwards, so this object reads as it did before.
		next.setAvailable(available);
		return open(d, ButtonAction.SHOW_CONTINUE, "Prokhorovka");
	}

	/** A finger put down, moved in steps of one update each, and lifted (screen positions). */
	private static void drag(GameDriver d, float fromX, float toX, float y) {
		d.engine.onTouch(TouchEvent.obtain(fromX, y, TouchEvent.ACTION_DOWN));
		// Four move events, each followed by an update, so the scroll follows the finger in steps.
		for (int step = 1; step <= 4; step++) {
			d.engine.onTouch(TouchEvent.obtain(fromX + (toX - fromX) * step / 4, y, TouchEvent.ACTION_MOVE));
			d.update();
		}
		d.engine.onTouch(TouchEvent.obtain(toX, y, TouchEvent.ACTION_UP));
		d.update();
	}

	@Test
	public void dragScrollsTheWiderMapWithinItsBounds() {
		GameDriver d = GameDriver.start();
		d.game.getDataManager().setTipEnabled(false);
		BattleController battle = prokhorovka(d);
		Camera camera = d.engine.getCamera();
		// 360 is 5 columns of 72.
		assertEquals("opens on columns 5 to 14, where the battle stands", 360, camera.getMinX(), 0);
		d.tap(100, 30); // closes the turn info
		d.run(1);
		drag(d, 600, 100, 330); // along row 5, out of every unit's reach
		// The map is 20 * 72 = 1440 wide and the camera 720, so 720 is the farthest the camera can
		// scroll.
		assertEquals("stops at the right edge", 1440 - 720, camera.getMinX(), 0);
		drag(d, 100, 600, 330);
		// A 500 drag to the right scrolls back from 720 to 220; the next one would reach -280 and
		// stops at 0.
		assertEquals(220, camera.getMinX(), 0);
		drag(d, 100, 600, 330);
		assertEquals("stops at 0", 0, camera.getMinX(), 0);
		drag(d, 600, 380, 330);
		assertEquals(220, camera.getMinX(), 0);

		// Taps reach the tile under the finger: the T34 on 89 (x 648), then up to 69.
		UnitData t34 = (UnitData) battle.getPlayer1().getUnits().get(0);
		// Screen x 464 plus the 220 scroll is the centre of column 9, and y 270 is row 4: tile 89.
		d.tap(648 + 36 - 220, 270);
		assertEquals("[89, 69, 109, 89]", range(d).toString());
		d.tap(648 + 36 - 220, 210);
		d.run(1);
		assertEquals(69, t34.getSprite().getTile());

		// The HUD stays where it is drawn: the menu button, the strategic map of the whole map
		// (cells of 36 x 60: enemies, own units, objectives), then END TURN and the enemy's turn.
		d.press(ButtonAction.MAP_SHOW_BOTTOM_MENU);
		d.press(ButtonAction.MAP_STRATEGICMAP);
		Entity minimap = GameDriver.child(d.hud(), d.hud().getChildCount() - 1);
		List<Integer> dots = new ArrayList<>();
		for (int i = 0; i < minimap.getChildCount(); i++)
			if (!(minimap.getChildByIndex(i) instanceof Text))
				dots.add((int) minimap.getChildByIndex(i).getY() / 60 * 20 + (int) minimap.getChildByIndex(i).getX() / 36);
		assertEquals("[90, 91, 130, 69, 88, 128, 93, 85]", dots.toString());
		d.tap(100, 30);
		d.run(0.5f);
		d.tap(ButtonAction.MAP_END_TURN);
		// Waits at most 3000 updates for the enemy's turn to finish, so a stalled turn fails below
		// instead of hanging.
		for (int i = 0; i < 3000 && !d.texts().contains("Turn : 2 / 12 , 11 July 1943"); i++)
			d.update();
		assertTrue(d.screen(), d.texts().contains("Turn : 2 / 12 , 11 July 1943"));
	}

	@Test
	public void soundEffectsLoadWhenSoundIsOn() {
		GameDriver d = GameDriver.start();
		BattleController battle = open(d, ButtonAction.START_GAME, "Ponyri");
		@SuppressWarnings("unchecked")
		Map<SoundEffect, Sound> sounds = (Map<SoundEffect, Sound>) field(field(battle, "soundPlayer"), "sounds");
		// With sound on, every effect is loaded.
		assertEquals(EnumSet.allOf(SoundEffect.class), sounds.keySet());
		tapTile(d, 34); // closes the turn info
		d.run(1);
		tapTile(d, 44); // the T34 drives off
		tapTile(d, 53);
		tapTile(d, 55); // the rifles walk up to the Panzer IV and fire
		d.run(2);
		for (SoundEffect effect : SoundEffect.values())
			assertEquals(effect.name(), effect == SoundEffect.TRACKED_MOVE || effect == SoundEffect.INFANTRY_MOVE
					|| effect == SoundEffect.GUN_ATTACK ? 1 : 0, sounds.get(effect).getPlayCount());

		// Sound off in the settings menu: nothing is loaded, and moving stays silent.
		d = GameDriver.startToggling(ButtonAction.MENU_ENABLE_SOUND);
		battle = open(d, ButtonAction.START_GAME, "Ponyri");
		assertNull(field(field(battle, "soundPlayer"), "sounds"));
		tapTile(d, 34);
		d.run(1);
		tapTile(d, 44);
		assertEquals(44, ((UnitData) battle.getPlayer1().getUnits().get(0)).getSprite().getTile());
	}
}
