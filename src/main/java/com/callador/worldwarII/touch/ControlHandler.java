package com.callador.worldwarII.touch;

import com.callador.worldwarII.controller.BattleController;

import org.andengine.entity.scene.ITouchArea;
import org.andengine.entity.scene.Scene;
import org.andengine.input.touch.TouchEvent;

/**
 * Hides the turn info on activation and on any idle scene tap.
 */
public final class ControlHandler extends TouchHandler {
	// - Constants --------------------------------------------------
	// - Data Members -----------------------------------------------
	// - Initialize -------------------------------------------------
	public ControlHandler(BattleController controller) {
		super(controller);
	}
	// - Get / Set --------------------------------------------------
	// - Implementation ---------------------------------------------
	// - Public Methods ---------------------------------------------		
	@Override
	public final void dismiss() {
		this.controller.hideTurnInfo();
	}
	/**
	 * Left empty so animations under this handler never change the input lock. Input locked
	 * elsewhere stays locked.
	 */
	@Override
	public final void begin() {
		// Don't lock the input here.
	}
	@Override
	public final void finish() {
		// Don't unlock the input here.
	}	
	// - Event Handlers ---------------------------------------------
	@Override
	public final boolean onAreaTouched(TouchEvent pSceneTouchEvent,
			ITouchArea pTouchArea,
			float pTouchAreaLocalX, float pTouchAreaLocalY) {
		
		return super.onAreaTouched(pSceneTouchEvent, pTouchArea, pTouchAreaLocalX, pTouchAreaLocalY);
	}
	@Override
	public final boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent) {
		if(!isRunning()) this.controller.hideTurnInfo();
		return true;
	}
	// - Inner and anonymous Classes --------------------------------
}
