package com.callador.worldwarII.score;

import com.callador.worldwarII.controller.BattleState;

/**
 * Called once at the end of every enemy turn, before the next turn starts.
 */
public interface RoundListener {
    /**
     * There is no return value. A score change goes through the state, as recordEvent does.
     */
    void onRound(BattleState state);
}
