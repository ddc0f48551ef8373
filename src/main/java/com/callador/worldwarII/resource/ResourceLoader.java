package com.callador.worldwarII.resource;

import android.content.res.Resources;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads a map's terrain from assets/terrain/&lt;map&gt;.txt. Each line that is not empty and does
 * not start with # is one row of the map; each token is one region, "terrain[:sides[:owner]]",
 * where sides (default "-1") lists the neighbour indices across a river and owner (default -1)
 * is the region owner (0 or more: road, -2: blocked).
 */
public final class ResourceLoader {
	// - Data Members -----------------------------------------------
	private Resources resources;
	// - Initialize -------------------------------------------------
	public ResourceLoader(Resources resources) {
		this.resources = resources;
	}
	// - Public Methods ---------------------------------------------
	/**
	 * One {terrain, sides, owner} entry per region, in region id order (row by row).
	 */
	public final List<String[]> load(String mapName) {
		List<String[]> regions = new ArrayList<String[]>();
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					resources.getAssets().open("terrain/" + mapName + ".txt"), "UTF-8"));
			try {
				String line;
				while ((line = reader.readLine()) != null) {
					line = line.trim();
					if (line.length() == 0 || line.startsWith("#")) {
						continue;
					}
					// Splits on runs of whitespace, so several spaces between tokens make no empty
					// regions.
					for (String token : line.split("\\s+")) {
						// E.g. "3" gives {"3", "-1", "-1"} and "3:1" gives {"3", "1", "-1"}.
						String[] parts = token.split(":");
						regions.add(new String[] {
								parts[0],
								parts.length > 1 ? parts[1] : "-1",
								parts.length > 2 ? parts[2] : "-1" });
					}
				}
			} finally {
				// Closed in finally, so a read error still releases the asset stream.
				reader.close();
			}
		} catch (IOException e) {
			throw new IllegalStateException("No terrain for map " + mapName, e);
		}
		return regions;
	}
}
