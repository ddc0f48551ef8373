package com.callador.worldwarII.movement;

import android.content.res.Resources;

import com.callador.worldwarII.model.MapInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The regions of a map, a grid of columns x rows cells of the map's tile size. Region ids are
 * row-major (id = row * columns + column); neighbours are listed north, east, south, west, leaving
 * out those off the map. Positions are the cells' top-left corners in scene pixels.
 */
public final class GridPositions {
	// - Data Members -----------------------------------------------
	private Region[] regions;
	private int columns;
	private int rows;
	private int tileWidth;
	private int tileHeight;
	// - Initialize -------------------------------------------------
	public GridPositions(MapInfo mapInfo, Resources resources) {
		this.columns = mapInfo.getColumns();
		this.rows = mapInfo.getRows();
		this.tileWidth = mapInfo.getTileWidth();
		this.tileHeight = mapInfo.getTileHeight();
		this.regions = new Region[columns * rows];

		for (int id = 0; id < regions.length; id++) {
			// Row-major split, e.g. with 10 columns id 23 is row 2, column 3.
			int row = id / columns;
			int column = id % columns;
			Region region = new Region();
			region.setId(id);
			// Top-left corner of the cell: column 3 of 36 pixel tiles gives x 108.
			region.setPosX(column * tileWidth);
			region.setPosY(row * tileHeight);
			// Edge regions get fewer entries, so a position in this list is not a fixed direction.
			List neighbours = region.getNeighbors();
			if (row > 0) {
				neighbours.add(Integer.valueOf(id - columns));
			}
			if (column < columns - 1) {
				neighbours.add(Integer.valueOf(id + 1));
			}
			if (row < rows - 1) {
				neighbours.add(Integer.valueOf(id + columns));
			}
			if (column > 0) {
				neighbours.add(Integer.valueOf(id - 1));
			}
			regions[id] = region;
		}
	}
	// - Public Methods ---------------------------------------------
	/**
	 * Takes what ResourceLoader.load returns: {terrain, sides, owner} per region.
	 */
	public final void setTerrain(List<String[]> terrain) {
		// Stops at the shorter of the map and the terrain list; regions past the end of the file
		// are left unset.
		for (int id = 0; id < regions.length && id < terrain.size(); id++) {
			String[] entry = terrain.get(id);
			// parseInt throws NumberFormatException on a non-numeric terrain or owner token.
			regions[id].setTerrainCode(Integer.parseInt(entry[0]));
			regions[id].setSides(entry[1]);
			regions[id].setOwnerIndex(Integer.parseInt(entry[2]));
		}
	}

	public final Region regionAt(int id) {
		return regions[id];
	}

	public final Region getRegion(Integer id) {
		return regionAt(id.intValue());
	}

	public final Region findRegion(Integer id) {
		return regionAt(id.intValue());
	}

	/**
	 * The region under a scene point, or null outside the map.
	 */
	public final Region regionAt(float x, float y) {
		// The bounds are checked first, so the index below stays inside the array.
		if (x < 0 || y < 0 || x >= columns * tileWidth || y >= rows * tileHeight) {
			return null;
		}
		// The int casts truncate; e.g. x 40, y 75 with 36 pixel tiles and 10 columns gives row 2,
		// column 1, id 21.
		return regions[((int) y / tileHeight) * columns + (int) x / tileWidth];
	}

	public final Region getRegionAt(float x, float y) {
		return regionAt(x, y);
	}

	/**
	 * A new {x, y} array each call: the region's top-left corner.
	 */
	public final float[] getPosition(int id) {
		return new float[] { regions[id].getPosX(), regions[id].getPosY() };
	}

	public final float[] getCellPosition(int id) {
		return getPosition(id);
	}

	/**
	 * A new list of all region ids.
	 */
	public final List<Integer> getRegions() {
		List<Integer> ids = new ArrayList<Integer>(regions.length);
		for (int id = 0; id < regions.length; id++) {
			ids.add(Integer.valueOf(id));
		}
		return ids;
	}
}
