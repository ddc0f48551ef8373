/*
 * A touch handler that claims every area touch and every scene touch by returning true and does
 * nothing with them. It keeps the base class begin and finish, so animations driven through it
 * still lock and unlock input.
 */
package com.callador.worldwarII.touch;

import com.callador.worldwarII.controller.BattleController;

import org.andengine.entity.scene.ITouchArea;
import org.andengine.entity.scene.Scene;
import org.andengine.input.touch.TouchEvent;

public final class ConsumingHandler extends TouchHandler {
	// - Constants --------------------------------------------------
	// - Data Members -----------------------------------------------
	// - Initialize -------------------------------------------------
	public ConsumingHandler(BattleController controller) {
		super(controller);
	}
	// - Get / Set --------------------------------------------------
	// - Implementation ---------------------------------------------
	// - Public Methods ---------------------------------------------
	// - Event Handlers ---------------------------------------------
	@Override
	public final boolean onAreaTouched(TouchEvent pSceneTouchEvent,
			ITouchArea pTouchArea,
			float pTouchAreaLocalX, float pTouchAreaLocalY) {
		// Returning true reports the area touch as handled, even for touch-down and move events.
		return true;
	}
	@Override
	public final boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent) {
		// The scene touch is also reported as handled.
		return true;
	}
	// - Inner and anonymous Classes --------------------------------
}
