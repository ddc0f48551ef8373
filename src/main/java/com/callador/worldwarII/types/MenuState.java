package com.callador.worldwarII.types;

/**
 * The pages of the main menu.
 */
public enum MenuState {
	/**
	 * Moving a constant changes its ordinal.
	 */
	MAIN,
	SCENARIO,
	SETTINGS,
	CONTINUE_GAME,
	ABOUT
}
