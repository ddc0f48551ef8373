package com.callador.worldwarII.score;

import com.callador.worldwarII.controller.BattleState;

/**
 * Every turn starts a new round, which moves the round title one day on.
 */
public final class RoundScoreHandler implements RoundListener {
    @Override
    public final void onRound(BattleState state) {
        // Each call moves one day on, so two calls in a turn skip a day.
        state.nextRound();
    }
}
