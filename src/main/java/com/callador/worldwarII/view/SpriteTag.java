package com.callador.worldwarII.view;

/**
 * User data marking the selection sprites.
 */
public enum SpriteTag {
	RANGE_SELECTION,
	SELECT_UNIT
}
