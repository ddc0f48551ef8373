package com.callador.worldwarII.touch;

import com.callador.worldwarII.controller.BattleController;

/**
 * Leaves every touch unhandled; only the base input lock around modifiers applies.
 */
public final class MoveHandler extends TouchHandler {
	// - Constants --------------------------------------------------
	// - Data Members -----------------------------------------------
	// - Initialize -------------------------------------------------
	public MoveHandler(BattleController controller) {
		// Overrides nothing, so only the base class's handling applies. Use it while taps should
		// have no effect of their own.
		super(controller);
	}
	// - Get / Set --------------------------------------------------
	// - Implementation ---------------------------------------------
	// - Public Methods ---------------------------------------------
	// - Event Handlers ---------------------------------------------
	// - Inner and anonymous Classes --------------------------------
}
