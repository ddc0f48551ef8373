/*
 * Loads the campaign's scenario records, the unit templates and each battle's JSON from the assets
 * once into static fields shared by every instance, and keeps the saved battle records as one JSON
 * array in private shared preferences. The constructor calls load() only while scenarios is null,
 * and load() assigns its three caches only after every asset has parsed, so a failing asset leaves
 * them unset and the next construction tries again. Maps, missions and objectives are all read
 * through battle(), keyed by lower-cased map name. Saved records are parsed afresh on each read
 * and each change rewrites the whole array; reading links every saved record to the scenario of
 * the same name, so load() must have run first.
 */
package com.callador.worldwarII.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.callador.worldwarII.WWIIBattlesGame;
import com.callador.worldwarII.model.BattleRecord;
import com.callador.worldwarII.model.MapInfo;
import com.callador.worldwarII.model.MapMarker;
import com.callador.worldwarII.model.Mission;
import com.callador.worldwarII.order.BlockingOrder;
import com.callador.worldwarII.player.Player;
import com.callador.worldwarII.types.UnitType;
import com.callador.worldwarII.unit.UnitAbility;
import com.callador.worldwarII.unit.UnitData;
import com.callador.worldwarII.world.building.BuildingType;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The game's data. The campaign's scenario records (index 1), the unit templates and each
 * battle's map, missions and objectives come from the JSON files in assets/data and are cached
 * for all instances by load(). The saved records (index 0) live in the shared preferences as JSON,
 * so they outlast the activity.
 */
public final class MapData {
	// - Constants --------------------------------------------------
	private static final String PREFERENCES = "mapdata";
	/**
	 * Key of the saved array inside the "mapdata" preferences.
	 */
	private static final String SAVED = "records";
	// - Data Members -----------------------------------------------
	private static List<BattleRecord> scenarios;
	/**
	 * Keyed by unit code, in the order of units.json.
	 */
	private static Map<String, UnitData> templates;
	/**
	 * Keyed by lower-cased map name.
	 */
	private static Map<String, JSONObject> battles;

	/**
	 * Source of the assets and the shared preferences.
	 */
	private WWIIBattlesGame game;
	// - Initialize -------------------------------------------------
	public MapData(WWIIBattlesGame game) {
		this.game = game;
		// scenarios is assigned last in load(), so non-null means all three caches are filled.
		if (scenarios == null) {
			load();
		}
	}
	// - Get / Set --------------------------------------------------
	/**
	 * Index 0: the saved records, read fresh each call; any other index: the scenario records.
	 */
	public final List<BattleRecord> getRecords(int index) {
		// Index 0 gives a new list on each call, so changes to it are not stored until addRecord
		// or removeRecord. Any other index gives the shared cached list, so changes to it are seen
		// by every caller.
		return index == 0 ? readSaved() : scenarios;
	}

	public final List<MapMarker> getMarkers() {
		List<MapMarker> markers = new ArrayList<MapMarker>();
		// One marker per scenario, in campaign order.
		for (BattleRecord record : scenarios) {
			markers.add(record.getPosition());
		}
		return markers;
	}

	/**
	 * Unit templates by code; each has a state with its full strength.
	 */
	public final Map<String, UnitData> getUnitTemplates() {
		return templates;
	}

	public final MapInfo getMapInfo(String mapName) {
		try {
			// An unknown map name makes battle() return null, which throws NullPointerException
			// here; a missing key becomes an IllegalStateException.
			JSONObject map = battle(mapName).getJSONObject("map");
			return new MapInfo(mapName, map.getInt("columns"), map.getInt("rows"),
					map.getInt("tileWidth"), map.getInt("tileHeight"),
					map.getInt("horizontalTiles"), map.getInt("verticalTiles"),
					map.getInt("unitScale"));
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * The player's missions of one stage: a fresh copy of the template on its tile, with the
	 * mission's standing order if it has one.
	 */
	public final List<Mission> getMissions(String mapName, Player player, int turn, int mode,
			int stage, Map templates) {
		// Keeps only the items whose side equals the player's id and whose stage equals stage.
		List<Mission> missions = new ArrayList<Mission>();
		try {
			JSONArray list = battle(mapName).getJSONArray("missions");
			for (int i = 0; i < list.length(); i++) {
				JSONObject item = list.getJSONObject(i);
				if (item.getInt("side") == player.getId() && item.getInt("stage") == stage) {
					// The copy keeps the mission's unit apart from the shared template. An unknown
					// unit code makes get return null, and copy then throws NullPointerException.
					UnitData unit = copy((UnitData) templates.get(item.getString("unit")));
					if (item.has("order")) {
						// A mission's own order replaces the category copied from the template.
						unit.setCategory(order(item.getJSONArray("order")));
					}
					missions.add(new Mission(unit, item.getInt("tile")));
				}
			}
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		return missions;
	}

	/**
	 * The missions of one level of the named battle, for the campaign's unit panel.
	 */
	public final List<Mission> getUnits(Player player, int turn, String recordName, int level,
			Map animations) {
		BattleRecord scenario = scenario(recordName);
		// An unknown record name gives an empty list rather than an exception.
		if (scenario == null) {
			return new ArrayList<Mission>();
		}
		// level is passed as both mode and stage, so the result is the missions whose stage equals
		// the level.
		return getMissions(scenario.getMapName(), player, turn, level, level, animations);
	}

	/**
	 * The objectives the player has to take.
	 */
	public final List<BlockingOrder> getOrders(Player player, String mapName, int turn, int round) {
		List<BlockingOrder> orders = new ArrayList<BlockingOrder>();
		try {
			JSONArray list = battle(mapName).getJSONArray("objectives");
			for (int i = 0; i < list.length(); i++) {
				JSONObject item = list.getJSONObject(i);
				if (item.getInt("side") == player.getId()) {
					// Only the name and tile come from the file; nothing else is set on the order
					// here.
					BlockingOrder order = new BlockingOrder();
					order.setName(item.getString("name"));
					order.setTileId(Integer.valueOf(item.getInt("tile")));
					orders.add(order);
				}
			}
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		return orders;
	}
	// - Public Methods ---------------------------------------------
	/**
	 * Reads the campaign, the unit templates and the battles from the assets.
	 */
	public final void load() {
		try {
			// setSlot(i) gives each template its index in units.json; a repeated code replaces the
			// earlier entry but keeps that entry's place in the map.
			Map<String, UnitData> units = new LinkedHashMap<String, UnitData>();
			JSONArray list = readAsset("data/units.json").getJSONArray("units");
			for (int i = 0; i < list.length(); i++) {
				UnitData unit = template(list.getJSONObject(i));
				unit.setSlot(i);
				units.put(unit.getName(), unit);
			}

			List<BattleRecord> records = new ArrayList<BattleRecord>();
			Map<String, JSONObject> maps = new HashMap<String, JSONObject>();
			list = readAsset("data/campaign.json").getJSONArray("battles");
			for (int i = 0; i < list.length(); i++) {
				JSONObject item = list.getJSONObject(i);
				BattleRecord record = record(item);
				record.setPosition(new MapMarker(record.getName(), record.getIcon(),
						(float) item.getDouble("x"), (float) item.getDouble("y")));
				// Every scenario starts at score 0, marked for reset and carrying itself as its
				// info.
				record.setScore(0);
				record.setReset(true);
				record.setInfo(record);
				record.initialize();
				records.add(record);
				// The lower-cased key makes battle() lookups ignore case. The file named by the
				// record's units field becomes the battle JSON, and a repeated map name keeps the
				// later file.
				maps.put(record.getMapName().toLowerCase(), readAsset(record.getUnitList()));
			}

			// Assigned only after both files have parsed completely.
			templates = units;
			battles = maps;
			scenarios = records;
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	public final void addRecord(BattleRecord record) {
		// Appends without checking names, so callers that replace a record remove it by name
		// first, as BattleState.save does.
		List<BattleRecord> records = readSaved();
		records.add(record);
		writeSaved(records);
	}

	public final void removeRecord(String name) {
		List<BattleRecord> records = readSaved();
		// Walks backwards so that a removal does not shift indices still to be checked. Every
		// record with the name goes, and the array is rewritten even when none matched.
		for (int i = records.size() - 1; i >= 0; i--) {
			if (records.get(i).getName().equals(name)) {
				records.remove(i);
			}
		}
		writeSaved(records);
	}
	// - Implementation ---------------------------------------------
	private JSONObject battle(String mapName) {
		// Lower-cased to match the keys load() stores; null for an unknown map.
		return battles.get(mapName.toLowerCase());
	}

	private BattleRecord scenario(String name) {
		// Linear scan; returns the first scenario with the name, or null.
		for (BattleRecord record : scenarios) {
			if (record.getName().equals(name)) {
				return record;
			}
		}
		return null;
	}

	private JSONObject readAsset(String path) throws JSONException {
		try {
			InputStream in = game.getAssets().open(path);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int read;
			// read returns -1 at the end of the stream, which ends the loop. The bytes are then
			// decoded as UTF-8.
			while ((read = in.read(buffer)) > 0) {
				out.write(buffer, 0, read);
			}
			in.close();
			return new JSONObject(out.toString("UTF-8"));
		} catch (IOException e) {
			// A missing or unreadable asset becomes an unchecked exception that names the path.
			throw new IllegalStateException("Missing asset " + path, e);
		}
	}

	/**
	 * attacks = X per turn, moves = move points per turn (also the maximum), health = strength,
	 * fuel = full fuel, range = artillery range (0 for melee units), experience, rank.
	 */
	private static UnitData template(JSONObject item) throws JSONException {
		// A missing required key throws JSONException, and an unknown type or target name makes
		// valueOf throw IllegalArgumentException. The attacks value goes to setMaxHealth, and the
		// moves value goes to both setStartHealth and setAttackRange.
		UnitData unit = new UnitData();
		unit.setName(item.getString("code"));
		unit.setTitle(item.getString("title"));
		unit.setSubtitle(item.getString("subtitle"));
		unit.setTooltip(item.optString("tooltip", null));
		unit.setIconName(item.getString("icon"));
		unit.setFaction(UnitType.valueOf(item.getString("type")));
		unit.setMaxHealth(item.getInt("attacks"));
		unit.setStartHealth(item.getInt("moves"));
		unit.setAttackRange(item.getInt("moves"));
		unit.setDefense(item.getInt("defense"));
		unit.setBuildTime(item.getInt("fuel"));
		unit.setSpeed(item.optInt("range", 0));
		unit.setAmmo(item.optInt("experience", 0));
		unit.setPopulation(item.optInt("rank", 0));
		JSONArray abilities = item.optJSONArray("abilities");
		// abilities is optional; the null check in the loop condition skips it when absent. An
		// ability without a target gets null, and missing modifier and icon default to 0 and -1.
		for (int i = 0; abilities != null && i < abilities.length(); i++) {
			JSONObject ability = abilities.getJSONObject(i);
			unit.getUnits().add(new UnitAbility(ability.getString("name"),
					ability.has("target") ? UnitType.valueOf(ability.getString("target")) : null,
					ability.optInt("modifier", 0), ability.optInt("icon", -1)));
		}
		if (item.has("order")) {
			unit.setCategory(order(item.getJSONArray("order")));
		}
		// Health is set after initPosition and refuel comes last; copy keeps the same order.
		unit.initPosition(unit.getMaxHealth(), unit.getStartHealth());
		unit.setHealth(item.getInt("health"));
		unit.refuel();
		return unit;
	}

	/**
	 * The keys a scenario in campaign.json and a saved battle share.
	 */
	private static BattleRecord record(JSONObject item) throws JSONException {
		// Only the keys both sources share are read here; readSaved adds the save-only ones.
		BattleRecord record = new BattleRecord();
		record.setName(item.getString("name"));
		record.setTitle(item.getString("title"));
		record.setId(item.getString("id"));
		record.setMapFile(item.getString("map"));
		record.setIcon(item.getString("icon"));
		record.setUnitList(item.getString("units"));
		record.setDay(item.getInt("day"));
		record.setWeather(item.getInt("weather"));
		record.setLevel(item.getInt("level"));
		record.setMaxTurns(item.getInt("turns"));
		record.setAvailable(item.getBoolean("available"));
		return record;
	}

	/**
	 * [kind, target tile].
	 */
	private static BuildingType order(JSONArray order) throws JSONException {
		// Builds a new BuildingType on each call.
		return new BuildingType(order.getInt(0), order.getInt(1));
	}

	private static UnitData copy(UnitData template) {
		// Fields are copied in the same order as template(), so a copy is built the same way as
		// its template.
		UnitData unit = new UnitData();
		unit.setName(template.getName());
		unit.setTitle(template.getTitle());
		unit.setSubtitle(template.getSubtitle());
		unit.setTooltip(template.getTooltip());
		unit.setIconName(template.getIconName());
		unit.setFaction(template.getFaction());
		unit.setSlot(template.getSlot());
		unit.setMaxHealth(template.getMaxHealth());
		unit.setStartHealth(template.getStartHealth());
		unit.setAttackRange(template.getAttackRange());
		unit.setDefense(template.getDefense());
		unit.setBuildTime(template.getBuildTime());
		unit.setSpeed(template.getSpeed());
		unit.setAmmo(template.getAmmo());
		unit.setPopulation(template.getPopulation());
		// The category object and the ability objects are the template's own references, so they
		// are shared with it rather than duplicated.
		unit.setCategory(template.getCategory());
		unit.getUnits().addAll(template.getUnits());
		unit.initPosition(template.getMaxHealth(), template.getStartHealth());
		unit.setHealth(template.getHealth());
		unit.refuel();
		return unit;
	}

	private SharedPreferences preferences() {
		// MODE_PRIVATE keeps the preferences file to this app.
		return game.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}

	private List<BattleRecord> readSaved() {
		List<BattleRecord> records = new ArrayList<BattleRecord>();
		try {
			// The "[]" default gives an empty list when nothing has been saved yet.
			JSONArray list = new JSONArray(preferences().getString(SAVED, "[]"));
			for (int i = 0; i < list.length(); i++) {
				JSONObject item = list.getJSONObject(i);
				BattleRecord record = record(item);
				record.setCompleted(item.getBoolean("completed"));
				record.setReset(item.getBoolean("reset"));
				record.setOngoing(item.getBoolean("ongoing"));
				record.setScore(item.getInt("score"));
				record.setTurn(item.getInt("turn"));
				record.setRound(item.getInt("round"));
				record.setStage(item.getInt("stage"));
				record.setPlayerOneLosses(item.getInt("playerOneLosses"));
				record.setPlayerTwoLosses(item.getInt("playerTwoLosses"));
				record.setElapsedMillis(item.getLong("elapsedMillis"));
				record.setUnitsLost(item.getInt("unitsLost"));
				record.setUnitsDestroyed(item.getInt("unitsDestroyed"));
				// Every saved name must match a scenario, otherwise scenario is null and
				// getPosition() throws NullPointerException.
				BattleRecord scenario = scenario(record.getName());
				record.setInfo(scenario);
				record.setPosition(scenario.getPosition());
				records.add(record);
			}
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		return records;
	}

	private void writeSaved(List<BattleRecord> records) {
		// The keys written here must stay in step with those that record() and readSaved read
		// back, or the next read throws.
		JSONArray list = new JSONArray();
		try {
			for (BattleRecord record : records) {
				JSONObject item = new JSONObject();
				item.put("name", record.getName());
				item.put("title", record.getTitle());
				item.put("id", record.getId());
				item.put("map", record.getMapFile());
				item.put("icon", record.getIcon());
				item.put("units", record.getUnitList());
				item.put("level", record.getLevel());
				item.put("available", record.isAvailable());
				item.put("completed", record.isCompleted());
				item.put("reset", record.needsReset());
				item.put("ongoing", record.isOngoing());
				item.put("score", record.getScore());
				item.put("day", record.getDay());
				item.put("weather", record.getWeather());
				item.put("turns", record.getMaxTurns());
				item.put("turn", record.getTurn());
				item.put("round", record.getRound());
				item.put("stage", record.getStage());
				item.put("playerOneLosses", record.getPlayerOneLosses());
				item.put("playerTwoLosses", record.getPlayerTwoLosses());
				item.put("elapsedMillis", record.getElapsedMillis());
				item.put("unitsLost", record.getUnitsLost());
				item.put("unitsDestroyed", record.getUnitsDestroyed());
				list.put(item);
			}
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		// commit() writes synchronously and replaces the whole array.
		preferences().edit().putString(SAVED, list.toString()).commit();
	}
}
