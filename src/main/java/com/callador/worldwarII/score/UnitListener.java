package com.callador.worldwarII.score;

import com.callador.worldwarII.controller.BattleController;

/**
 * Looks at the units on the map at the end of every enemy turn and returns the score change.
 */
public interface UnitListener {
    /**
     * Returns 0 for no change and a negative value for a loss. An implementation may change
     * objective owners while it scores.
     */
    int getScore(BattleController game);
}
