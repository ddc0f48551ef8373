/*
 * Runs a two-step air drop. A release on an entity whose user data is a Mission selects it and
 * asks the controller to show the drop tiles. The next scene release is turned into a grid region,
 * and the unit is dropped there only if that region's id is in the list passed to setAllowed.
 * Every scene release made while a mission is selected closes the drop menu, whether or not a drop
 * happened.
 */
package com.callador.worldwarII.touch;

import com.callador.worldwarII.model.Mission;
import com.callador.worldwarII.controller.BattleController;
import com.callador.worldwarII.movement.Region;

import java.util.List;

import org.andengine.entity.Entity;
import org.andengine.entity.scene.ITouchArea;
import org.andengine.entity.scene.Scene;
import org.andengine.input.touch.TouchEvent;

public final class PlacementHandler extends TouchHandler {
	// - Constants --------------------------------------------------
	// - Data Members -----------------------------------------------
	private Mission selected;
	/**
	 * Region ids are checked with contains, so the elements must equal the boxed value that getId
	 * returns.
	 */
	private List allowed;
	// - Initialize -------------------------------------------------
	public PlacementHandler(BattleController controller) {
		super(controller);		
	}
	// - Get / Set --------------------------------------------------
	public final void setAllowed(List allowed) {
		this.allowed = allowed;
	}
	// - Implementation ---------------------------------------------
	public final void clearSelection() {
		this.selected = null;
		this.allowed = null;
	}
	// - Public Methods ---------------------------------------------
	// - Event Handlers ---------------------------------------------
	@Override
	public final boolean onAreaTouched(TouchEvent pSceneTouchEvent,
			ITouchArea pTouchArea,
			float pTouchAreaLocalX, float pTouchAreaLocalY) {
		// Non-release area events are claimed so they don't reach other listeners.
		boolean rv = true;
		
		if(pSceneTouchEvent.isActionUp()) {
			// Cleared first, so a release on an area without a Mission drops any earlier choice.
			this.selected = null;
			if(pTouchArea instanceof Entity) {
				Object userData = ((Entity) pTouchArea).getUserData();
				if(userData instanceof Mission) {
					this.selected = (Mission) userData;
				}
			}
			
			// Nothing selected means the area touch is left unclaimed.
			if(this.selected == null) {
				rv = false;
			}
			else {
				this.controller.showDropTiles(this.selected);
			}
		}
		
		return rv;
	}
	@Override
	public final boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent) {
		if(pSceneTouchEvent.isActionUp()) {
			// Without a selected mission, scene releases are ignored.
			if(this.selected != null) {
				Region clicked = this.controller.getGrid().getRegionAt(pSceneTouchEvent.getX(), pSceneTouchEvent.getY());
				// A null region means the touch fell outside the grid.
				if(clicked == null) {
					// Player has cancelled the action.
					controller.closeDropMenu();
				}
				else {
					// A null or empty allowed list closes the menu without dropping.
					if(this.allowed == null || this.allowed.isEmpty()) {
						controller.closeDropMenu();
					}
					else {
						if(this.allowed.contains(clicked.getId())) {
							this.controller.airDropUnit(this.selected, clicked);
						}
						// The menu closes even when the region was not allowed.
						controller.closeDropMenu();
					}
				}
			}			
		}
		
		return true;
	}
	// - Inner and anonymous Classes --------------------------------
}
