/*
 * A touch handler whose dismissal and idle scene taps both close the map view. Area touches fall
 * through to the base class, which leaves them unclaimed.
 */
package com.callador.worldwarII.touch;

import com.callador.worldwarII.controller.BattleController;

import org.andengine.entity.scene.ITouchArea;
import org.andengine.entity.scene.Scene;
import org.andengine.input.touch.TouchEvent;

public final class EndTurnHandler extends TouchHandler {
	// - Constants --------------------------------------------------
	// - Data Members -----------------------------------------------
	// - Initialize -------------------------------------------------
	public EndTurnHandler(BattleController controller) {
		super(controller);
	}
	// - Get / Set --------------------------------------------------
	// - Implementation ---------------------------------------------
	// - Public Methods ---------------------------------------------
	@Override
	public final void dismiss() {
		this.controller.closeMapView();
	}
	// - Event Handlers ---------------------------------------------
	@Override
	public final boolean onAreaTouched(TouchEvent pSceneTouchEvent,
			ITouchArea pTouchArea,
			float pTouchAreaLocalX, float pTouchAreaLocalY) {
		
		// The base implementation returns false, so touches on areas are not consumed here.
		return super.onAreaTouched(pSceneTouchEvent, pTouchArea, pTouchAreaLocalX, pTouchAreaLocalY);
	}
	@Override
	public final boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent) {
		// While an animation runs, between begin and finish, the tap is swallowed without closing
		// the view.
		if(!isRunning()) this.controller.closeMapView();
		// The scene touch counts as handled whether or not the view was closed.
		return true;
	}
	// - Inner and anonymous Classes --------------------------------
}
