/*
 * Builds a fresh Player on each call, with only its id set to 1.
 */
package com.callador.worldwarII.media.visual;

import com.callador.worldwarII.player.Player;

/**
 * Builds the human player, number 1.
 */
public final class AnimationFactory {

	public static Player createPlayer() {
		Player player = new Player();
		player.setId(1);
		return player;
	}
}
