package com.callador.worldwarII.model;

/**
 * Size of a battle map: the region grid (columns x rows of tileWidth x tileHeight pixels), the
 * 180 pixel image tiles that cover it (horizontal x vertical) and the unit sprite cell size.
 */
public final class MapInfo {
	// - Data Members -----------------------------------------------
	private String name;
	/**
	 * The map has columns * rows regions, with ids row-major as in GridPositions.
	 */
	private int columns;
	private int rows;
	/**
	 * Pixel size of one region; the map spans columns * tileWidth by rows * tileHeight pixels,
	 * e.g. 20 columns of 36 give 720.
	 */
	private int tileWidth;
	private int tileHeight;
	/**
	 * Counts of 180 pixel image tiles, e.g. 4 horizontal tiles cover 720 pixels.
	 */
	private int horizontalTiles;
	private int verticalTiles;
	private int unitScale;
	// - Initialize -------------------------------------------------
	public MapInfo(String name, int columns, int rows, int tileWidth, int tileHeight,
			int horizontalTiles, int verticalTiles, int unitScale) {
		this.name = name;
		this.columns = columns;
		this.rows = rows;
		this.tileWidth = tileWidth;
		this.tileHeight = tileHeight;
		this.horizontalTiles = horizontalTiles;
		this.verticalTiles = verticalTiles;
		this.unitScale = unitScale;
	}
	// - Get / Set --------------------------------------------------
	public final String getName() {
		return name;
	}
	public final int getColumns() {
		return columns;
	}
	public final int getRows() {
		return rows;
	}
	public final int getTileWidth() {
		return tileWidth;
	}
	public final int getTileHeight() {
		return tileHeight;
	}
	public final int getHorizontalTiles() {
		return horizontalTiles;
	}
	public final int getVerticalTiles() {
		return verticalTiles;
	}
	public final int getUnitScale() {
		return unitScale;
	}
}
