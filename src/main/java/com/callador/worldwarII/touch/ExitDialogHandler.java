package com.callador.worldwarII.touch;

import com.callador.worldwarII.controller.BattleController;
import com.callador.worldwarII.types.ButtonAction;

import org.andengine.entity.scene.ITouchArea;
import org.andengine.input.touch.TouchEvent;

/**
 * Handles the exit dialog buttons, and closes the menu panel when the dialog is activated.
 */
public final class ExitDialogHandler extends TouchHandler {
	// - Constants --------------------------------------------------
	// - Data Members -----------------------------------------------	
	// - Initialize -------------------------------------------------
	public ExitDialogHandler(BattleController controller) {
		super(controller);
	}
	// - Get / Set --------------------------------------------------
	// - Implementation ---------------------------------------------
	// - Public Methods ---------------------------------------------
	@Override
	public final void dismiss() {
		this.controller.closeExitMenu();
	}
	// - Event Handlers ---------------------------------------------
	@Override
	public final boolean onAreaTouched(TouchEvent pSceneTouchEvent,
			ITouchArea pTouchArea,
			float pTouchAreaLocalX, float pTouchAreaLocalY) {		
		boolean rv = true;		
		ButtonAction action = findAction(pTouchArea);		
		if(action == null) {
			// A touch on a non-button area is left unhandled.
			rv = false;
		}
		else {
			// Handle events for the buttons.
			if(ButtonAction.EXIT_BACK_TO_MENU.equals(action)) {
				// The back-to-menu button leads to exitToMainMenu(), not to closing the panel.
				controller.exitToMainMenu();
			}
			else if(ButtonAction.EXIT_CONTINUE_GAME.equals(action)) {
				controller.closeExitMenu();
			}
		}		
		return rv;
	}	
	// - Inner and anonymous Classes --------------------------------
}
