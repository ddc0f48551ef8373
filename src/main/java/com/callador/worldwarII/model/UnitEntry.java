package com.callador.worldwarII.model;

import com.callador.worldwarII.types.Weapon;

import java.util.List;

import org.andengine.entity.sprite.Sprite;

/**
 * Keeps track of a selected unit, the various weapon choices and cached movement
 * @see Sprite
 *
 */
public final class UnitEntry {

	/**
	 * A plain holder: every field may be null until its setter runs, and setters store the
	 * references given.
	 */
	private Sprite sprite;
	/**
	 * Raw list of cached movement cells; callers cast the elements themselves.
	 */
	private List cells;
	private Weapon secondary, primary;
	
	public final Sprite getSprite() {
		return sprite;
	}
	
	public final void setPrimary(Weapon primary) {
		this.primary = primary;
	}
	
	public final void setCells(List cells) {
		this.cells = cells;
	}

	public final void setSprite(Sprite sprite) {
		this.sprite = sprite;
	}

	public final List getCells() {
		return cells;
	}
	
	public final void setSecondary(Weapon secondary) {
		this.secondary = secondary;
	}

	public final Weapon getPrimary() {
		return primary;
	}

	public final Weapon getSecondary() {
		return secondary;
	}
	
}
