/*
 * Holds a unit's sprite, a list of cells, and primary and secondary menu states, each set and read
 * with no checks. The setters store the list reference as passed, so later changes to that list by
 * the caller show up through getCells.
 */
package com.callador.worldwarII.model;

import com.callador.worldwarII.types.MenuState;

import java.util.List;

import org.andengine.entity.sprite.Sprite;

/**
 * Keeps track of a selected unit, the various weapon choices and cached movement
 * @see Sprite
 *
 */
public final class UnitEntry {

	private Sprite sprite;
	private List cells;
	private MenuState secondary, primary;
	
	public final Sprite getSprite() {
		return sprite;
	}
	
	public final void setPrimary(MenuState primary) {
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
	
	public final void setSecondary(MenuState secondary) {
		this.secondary = secondary;
	}

	public final MenuState getPrimary() {
		return primary;
	}

	public final MenuState getSecondary() {
		return secondary;
	}
	
}
