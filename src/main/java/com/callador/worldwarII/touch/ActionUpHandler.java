package com.callador.worldwarII.touch;

import com.callador.worldwarII.controller.BattleController;

import org.andengine.entity.scene.Scene;
import org.andengine.input.touch.TouchEvent;

/**
 * Hides the tile detail on touch release, but only when no animation is running.
 */
public final class ActionUpHandler extends TouchHandler {
	// - Constants --------------------------------------------------
	// - Data Members -----------------------------------------------
	// - Initialize -------------------------------------------------
	public ActionUpHandler(BattleController controller) {
		super(controller);		
	}
	// - Get / Set --------------------------------------------------
	// - Implementation ---------------------------------------------
	// - Public Methods ---------------------------------------------	
	// - Event Handlers ---------------------------------------------
	@Override
	public final boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent) {
		if(!isRunning()) {
			if(pSceneTouchEvent.isActionUp()) {
				controller.hideTileDetail();
			}
		}
		// Scene touches are consumed even when ignored.
		return true;
	}
	// - Inner and anonymous Classes --------------------------------
}
