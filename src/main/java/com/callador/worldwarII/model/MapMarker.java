package com.callador.worldwarII.model;

/**
 * A battle's marker on the 720x480 campaign map: the battle name, the icon and its position.
 */
public final class MapMarker {
	// - Data Members -----------------------------------------------
	private String name;
	private String iconName;
	/**
	 * Pixel coordinates on the 720x480 campaign map, kept as floats; the values are stored without
	 * range checks.
	 */
	private float x;
	private float y;
	// - Initialize -------------------------------------------------
	public MapMarker(String name, String iconName, float x, float y) {
		this.name = name;
		this.iconName = iconName;
		this.x = x;
		this.y = y;
	}
	// - Get / Set --------------------------------------------------
	public final String getName() {
		return name;
	}
	public final String getIconName() {
		return iconName;
	}
	public final float getX() {
		return x;
	}
	public final float getY() {
		return y;
	}
}
