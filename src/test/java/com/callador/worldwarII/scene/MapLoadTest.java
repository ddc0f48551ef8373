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
import org.andengine.entity.Entity;
import org.andengine.entity.IEntity;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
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
		d.tap(menu);
		for (Object button : d.buttons())
			if (button instanceof BattleRecord && battle.equals(((BattleRecord) button).getName())) {
				d.tap(button);
				break;
			}
		assertTrue(d.screen(), d.screenObject() instanceof MapScene);
		return (BattleController) field(d.screenObject(), "gameController");
	}

	/** Last resort: a private field (the map's controller, its sounds and pending missions). */
	public static Object field(Object owner, String name) {
		try {
			Field f = owner.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return f.get(owner);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	public static void tapTile(GameDriver d, int tile) {
		d.tapScene(tile % 10 * 72 + 36, tile / 10 * 60 + 30, false);
	}

	/** The region id under an entity's top-left corner (10 x 8 cells of 72 x 60). */
	public static int tile(IEntity e) {
		float[] p = e.convertLocalToSceneCoordinates(0, 0);
		return (int) (p[1] / 60) * 10 + (int) (p[0] / 72);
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
			for (int j = 0; !(text instanceof Text) && j < e.getChildCount(); j++)
				text = e.getChildByIndex(j);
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
			tiles.add("SELECT_UNIT".equals(String.valueOf(e.getUserData())) ? tile(e) + 11 : tile(e));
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
			forces += codes(player.getUnits()) + " air " + (air == null ? null : air.getCode()
					+ (air.getSprite() == null ? "" : " on the map")) + ", ";
		}
		List<String> drops = new ArrayList<>();
		for (Mission m : ((BattleState) field(battle, "battleState")).getPendingMissions())
			drops.add(m.getUnit().getCode() + "@" + m.getTile());
		return forces + "drops " + drops;
	}

	private static void assertBattle(GameDriver d, BattleController battle, String turnInfo,
			String objectives, String units, String forces, String range, String odds) {
		assertTrue(d.screen(), d.texts().contains(turnInfo));
		assertEquals(Arrays.asList(ButtonAction.MAP_END_TURN, ButtonAction.MAP_SHOW_BOTTOM_MENU), d.buttons());
		int mapTiles = 0;
		for (int i = 0; i < d.scene().getChildCount(); i++)
			mapTiles += d.scene().getChildByIndex(i) instanceof Sprite ? 1 : 0;
		assertEquals("4 x 3 map tiles", 12, mapTiles);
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
		assertBattle(d, battle, "Turn : 1 / 10 , 5 July 1943",
				"{37=Ponyri, 41=Olkhovatka}",
				"{33=8, 34=10, 35=10, 36=8, 53=10, 55=10}",
				"[T34@34, M30@33, RIFLE@53] air IL2_AIRCRAFT, "
						+ "[GRENADIER@35, LEFH18@36, PANZER4@55] air null, drops [GUARDS_PARA@42]",
				"[34, 24, 44, 34]", "{35=3:1}");
		GridPositions grid = battle.getUnitTextures();
		assertEquals("town", 4, grid.regionAt(37).getTerrain());
		assertTrue("road", grid.regionAt(45).isOwned() && !grid.regionAt(35).isOwned());
		assertEquals("water", 6, grid.regionAt(60).getTerrain());

		// Prokhorovka opens once it is available: saved so, as the end of Ponyri saves it.
		d = GameDriver.start();
		MapData data = new MapData(d.game);
		BattleRecord next = data.getRecords(1).get(1);
		boolean available = next.isAvailable();
		next.setAvailable(true);
		data.addRecord(next);
		next.setAvailable(available);
		battle = open(d, ButtonAction.SHOW_CONTINUE, "Prokhorovka");
		assertBattle(d, battle, "Turn : 1 / 12 , 10 July 1943",
				"{40=Prokhorovka, 48=Hill 252.2}",
				"{43=8, 44=10, 45=10, 46=12, 63=10, 65=10}",
				"[T34@44, M30@43, RIFLE@63] air IL2_AIRCRAFT, "
						+ "[GRENADIER@45, TIGER@46, PANZER4@65] air JU87_AIRCRAFT, drops [GUARDS_PARA@52]",
				"[44, 34, 54, 44]", "{45=3:1}");
		assertEquals("Psel river south of row 1", "2", battle.getUnitTextures().regionAt(12).getSides());
	}

	@Test
	public void soundEffectsLoadWhenSoundIsOn() {
		GameDriver d = GameDriver.start();
		BattleController battle = open(d, ButtonAction.START_GAME, "Ponyri");
		@SuppressWarnings("unchecked")
		Map<SoundEffect, Sound> sounds = (Map<SoundEffect, Sound>) field(field(battle, "soundPlayer"), "sounds");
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
