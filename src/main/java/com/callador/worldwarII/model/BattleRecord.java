package com.callador.worldwarII.model;

/**
 * One battle of the campaign and the progress made in it: what it is (name, title, id, map,
 * marker, day, weather, turn limit), the chosen level, and the saved state (turn, round, stage,
 * score, losses and statistics). getInfo() is the scenario record the battle was made from.
 */
public final class BattleRecord {
	// - Data Members -----------------------------------------------
	private String name;
	private String title;
	private String id;
	private String mapFile;
	private String icon;
	private String unitList;
	private MapMarker position;
	/**
	 * The scenario record, itself a BattleRecord; initialize copies id, day, weather and turn
	 * limit from it.
	 */
	private BattleRecord info;

	private int level;
	private boolean available;
	private boolean completed;
	private boolean reset;
	private boolean ongoing;
	private int score;
	private int day;
	private int weather;
	private int maxTurns;
	private int turn;
	private int round;
	private int stage;

	private int playerOneLosses;
	private int playerTwoLosses;
	/**
	 * A long, since milliseconds in an int overflow after about 24.8 days.
	 */
	private long elapsedMillis;
	private int unitsLost;
	private int unitsDestroyed;
	// - Get / Set --------------------------------------------------
	public final String getName() {
		return name;
	}
	public final void setName(String name) {
		this.name = name;
	}
	public final String getTitle() {
		return title;
	}
	public final void setTitle(String title) {
		this.title = title;
	}
	/**
	 * Names the battle's minimap, campaign/smallmap&lt;id&gt;.png.
	 */
	public final String getId() {
		return id;
	}
	public final void setId(String id) {
		this.id = id;
	}
	public final String getMapFile() {
		return mapFile;
	}
	public final void setMapFile(String mapFile) {
		this.mapFile = mapFile;
	}
	/**
	 * Alias of getMapFile().
	 */
	public final String getMapName() {
		return getMapFile();
	}
	public final String getIcon() {
		return icon;
	}
	public final void setIcon(String icon) {
		this.icon = icon;
	}
	/**
	 * The asset file with the battle's units.
	 */
	public final String getUnitList() {
		return unitList;
	}
	public final void setUnitList(String unitList) {
		this.unitList = unitList;
	}
	public final MapMarker getPosition() {
		return position;
	}
	public final void setPosition(MapMarker position) {
		this.position = position;
	}
	public final BattleRecord getInfo() {
		return info;
	}
	public final void setInfo(BattleRecord info) {
		this.info = info;
	}
	/**
	 * 0 easy, 1 medium, 2 hard.
	 */
	public final int getLevel() {
		return level;
	}
	public final void setLevel(int level) {
		this.level = level;
	}
	/**
	 * Alias of getLevel(), with the same 0 to 2 range.
	 */
	public final int getMode() {
		return getLevel();
	}
	public final boolean isAvailable() {
		return available;
	}
	public final void setAvailable(boolean available) {
		this.available = available;
	}
	public final boolean isCompleted() {
		return completed;
	}
	public final void setCompleted(boolean completed) {
		this.completed = completed;
	}
	/**
	 * Scenario records need a reset: a battle opened from one starts on a fresh copy.
	 */
	public final boolean needsReset() {
		return reset;
	}
	public final void setReset(boolean reset) {
		this.reset = reset;
	}
	public final boolean isOngoing() {
		return ongoing;
	}
	public final void setOngoing(boolean ongoing) {
		this.ongoing = ongoing;
	}
	public final int getScore() {
		return score;
	}
	public final void setScore(int score) {
		this.score = score;
	}
	/**
	 * Days after the campaign's first day.
	 */
	public final int getDay() {
		return day;
	}
	public final void setDay(int day) {
		this.day = day;
	}
	public final int getWeather() {
		return weather;
	}
	public final void setWeather(int weather) {
		this.weather = weather;
	}
	public final int getMaxTurns() {
		return maxTurns;
	}
	public final void setMaxTurns(int maxTurns) {
		this.maxTurns = maxTurns;
	}
	public final int getTurn() {
		return turn;
	}
	public final void setTurn(int turn) {
		this.turn = turn;
	}
	public final int getRound() {
		return round;
	}
	public final void setRound(int round) {
		this.round = round;
	}
	/**
	 * Missions of stages 0 up to this one are deployed.
	 */
	public final int getStage() {
		return stage;
	}
	public final void setStage(int stage) {
		this.stage = stage;
	}
	/**
	 * Returns this record itself; read the losses with getPlayerOneLosses and getPlayerTwoLosses.
	 */
	public final BattleRecord getLosses() {
		return this;
	}
	public final int getPlayerOneLosses() {
		return playerOneLosses;
	}
	public final void setPlayerOneLosses(int losses) {
		this.playerOneLosses = losses;
	}
	public final int getPlayerTwoLosses() {
		return playerTwoLosses;
	}
	public final void setPlayerTwoLosses(int losses) {
		this.playerTwoLosses = losses;
	}
	/**
	 * Returns this record itself; the statistics are its elapsed time and unit counts.
	 */
	public final BattleRecord getStatistics() {
		return this;
	}
	public final long getElapsedMillis() {
		return elapsedMillis;
	}
	public final void setElapsedMillis(long elapsedMillis) {
		this.elapsedMillis = elapsedMillis;
	}
	public final int getUnitsLost() {
		return unitsLost;
	}
	public final void setUnitsLost(int unitsLost) {
		this.unitsLost = unitsLost;
	}
	public final int getUnitsDestroyed() {
		return unitsDestroyed;
	}
	public final void setUnitsDestroyed(int unitsDestroyed) {
		this.unitsDestroyed = unitsDestroyed;
	}
	// - Public Methods ---------------------------------------------
	/**
	 * Takes id, day, weather and turn limit from the scenario in info and starts the battle from
	 * its beginning, at the stage of the chosen level.
	 */
	public final void initialize() {
		// info must be set first; a null info throws NullPointerException here, before any field
		// has changed.
		this.id = info.getId();
		this.day = info.getDay();
		this.weather = info.getWeather();
		this.maxTurns = info.getMaxTurns();
		// From here the saved progress is zeroed; level, score, available and completed keep their
		// values, so campaign progress survives a restart.
		this.turn = 0;
		this.round = 0;
		// The level becomes the first stage, so harder levels deploy more missions: hard (2)
		// deploys the missions of stages 0, 1 and 2.
		this.stage = this.level;
		// Cleared with the turn, round and losses, so the record no longer reads as in progress.
		this.ongoing = false;
		this.playerOneLosses = 0;
		this.playerTwoLosses = 0;
		this.elapsedMillis = 0;
		this.unitsLost = 0;
		this.unitsDestroyed = 0;
	}
}
