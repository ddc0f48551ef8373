package com.callador.worldwarII.touch;

import com.callador.worldwarII.controller.BattleController;

import org.andengine.entity.scene.Scene;
import org.andengine.input.touch.TouchEvent;

/**
 * Closes the minimap on touch-down, but only when no animation is running.
 */
public final class ActionDownHandler extends TouchHandler {
	// - Constants --------------------------------------------------
	// - Data Members -----------------------------------------------
	// - Initialize -------------------------------------------------
	public ActionDownHandler(BattleController controller) {
		super(controller);		
	}
	// - Get / Set --------------------------------------------------
	// - Implementation ---------------------------------------------
	// - Public Methods ---------------------------------------------	
	// - Event Handlers ---------------------------------------------
	@Override
	public final boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent) {
		if(!isRunning()) {
			if(pSceneTouchEvent.isActionDown()) {
				controller.closeMinimap();
			}
		}
		// Scene touches are consumed even when ignored.
		return true;
	}
	// - Inner and anonymous Classes --------------------------------
}
