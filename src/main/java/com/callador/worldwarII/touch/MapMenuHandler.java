/*
 * Maps button releases in the bottom map menu to controller actions, reading the button from the
 * touched entity's ButtonAction user data. Idle taps on the scene and dismissal both hide the
 * menu.
 */
package com.callador.worldwarII.touch;

import com.callador.worldwarII.controller.BattleController;
import com.callador.worldwarII.types.ButtonAction;

import org.andengine.entity.scene.ITouchArea;
import org.andengine.entity.scene.Scene;
import org.andengine.input.touch.TouchEvent;

public final class MapMenuHandler extends TouchHandler {
	// - Constants --------------------------------------------------
	// - Data Members -----------------------------------------------
	// - Initialize -------------------------------------------------
	public MapMenuHandler(BattleController controller) {
		super(controller);
	}
	// - Get / Set --------------------------------------------------
	// - Implementation ---------------------------------------------
	// - Public Methods ---------------------------------------------
	@Override
	public final void dismiss() {
		this.controller.hideBottomMenu();
	}
	// - Event Handlers ---------------------------------------------
	@Override
	public final boolean onAreaTouched(TouchEvent pSceneTouchEvent,
			ITouchArea pTouchArea,
			float pTouchAreaLocalX, float pTouchAreaLocalY) {
		// Stays false unless a known button is released, so other touches pass on to the next
		// listener.
		boolean rv = false;
		
		// Only a release triggers an action; down and move events on buttons are left unclaimed.
		if(pSceneTouchEvent.isActionUp()) {
			ButtonAction action = findAction(pTouchArea);
			if(action != null) {
				// Acts as a toggle: with an aircraft already selected it cancels the selection,
				// otherwise it opens targeting.
				if(ButtonAction.MAP_AIRSTRIKE.equals(action)) {
					if(this.controller.hasSelectedAircraft()) {
						this.controller.resetSelection();
						this.controller.clearSelectedUnit();
					}
					else {
						// The current unit is cleared before targets are shown, and the info panel
						// then shows player 1's active unit rather than the cleared one.
						this.controller.clearSelectedUnit();						
						this.controller.showAttackTargets();
						this.controller.showUnitInfo(this.controller.getPlayer1().getActiveUnit());
					}
					rv = true;
				}
				else if(ButtonAction.MAP_SUPPLY.equals(action)) {
					this.controller.refuelSelectedUnit();
					rv = true;
				}
				else if(ButtonAction.MAP_UNIT_INFO.equals(action)) {
					this.controller.showTileDetail();
					rv = true;					
				}
				else if(ButtonAction.MAP_FORTIFICATION.equals(action)) {
					this.controller.fortifySelectedUnit();
					rv = true;
				}
				else if(ButtonAction.MAP_STRATEGICMAP.equals(action)) {
					this.controller.openMinimap();
					rv = true;
				}
				else if(ButtonAction.MAP_REINFORCEMENT.equals(action)) {
					this.controller.promoteUnit();
					rv = true;
				}
				else if(ButtonAction.MAP_DROP_UNIT.equals(action)) {
					this.controller.openDropMenu();
					rv = true;
				}
			}
		}
		// A release on an area with no ButtonAction, or with an action not listed above, returns
		// false.
		return rv;
	}
	@Override
	public final boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent) {
		// Taps during an animation leave the menu open.
		if(!isRunning()) this.controller.hideBottomMenu();
		return true;
	}
	// - Inner and anonymous Classes --------------------------------
}
