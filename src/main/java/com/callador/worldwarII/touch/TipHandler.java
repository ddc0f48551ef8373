package com.callador.worldwarII.touch;

import com.callador.worldwarII.model.TipData;
import com.callador.worldwarII.controller.BattleController;
import com.callador.worldwarII.types.ButtonAction;
import com.callador.worldwarII.types.TipType;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.andengine.entity.scene.ITouchArea;
import org.andengine.entity.scene.Scene;
import org.andengine.input.touch.TouchEvent;

/**
 * Cycles through all tip types in a shuffled order, and hides the tip on activation.
 */
public final class TipHandler extends TouchHandler {
	// - Constants --------------------------------------------------
	// - Data Members -----------------------------------------------
	private int index;
	private List tips;
	// - Initialize -------------------------------------------------
	public TipHandler(BattleController controller) {
		super(controller);
		
		// Index 1 skips the first shuffled tip. It wraps to 0 in buildTip().
		this.index = 1; // Start from the second one.
		// Arrays.asList gives a fixed-size list that can still be shuffled in place.
		this.tips = Arrays.asList(TipType.values());
		Collections.shuffle(this.tips); 
	}
	// - Get / Set --------------------------------------------------
	// - Implementation ---------------------------------------------
	// - Public Methods ---------------------------------------------
	@Override
	public final void dismiss() {
		this.index++;		
		this.controller.hideTip();
	}	
	public final TipData buildTip() {
		TipData data = new TipData();
		// Wraps past the end. For example, with 5 tips an index of 5 becomes 0.
		if(this.index > this.tips.size() - 1) this.index = 0;
		// Guards against a negative index after int overflow from repeated increments.
		if(this.index < 0) this.index = 0;
		data.setType((TipType) this.tips.get(this.index));
		return data;
	}
	// - Event Handlers ---------------------------------------------
	@Override
	public final boolean onAreaTouched(TouchEvent pSceneTouchEvent,
			ITouchArea pTouchArea,
			float pTouchAreaLocalX, float pTouchAreaLocalY) {		
		boolean rv = true;		
		ButtonAction action = findAction(pTouchArea);		
		if(action == null) {
			rv = false;
		}
		else {
			// Handle events for the buttons.
			if(ButtonAction.TIP_NEXT.equals(action)) {
				index++;
				this.controller.showTip();
			}		
			else {
				// Any other button dismisses the tip, which also advances the index through
				// dismiss().
				dismiss();
			}
		}
		return rv;
	}
	@Override
	public final boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent) {
		// Tapping outside while idle both advances and hides the tip.
		if(!isRunning()) this.dismiss();		
		return true;
	}
	// - Inner and anonymous Classes --------------------------------
}
