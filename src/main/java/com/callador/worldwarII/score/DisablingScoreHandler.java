package com.callador.worldwarII.score;

import com.callador.worldwarII.ads.AdManager;
import com.callador.worldwarII.controller.BattleState;

/**
 * Shows the banner again when the player gets the map back for a new turn.
 */
public final class DisablingScoreHandler implements RoundListener {
    private AdManager ads;

    public DisablingScoreHandler(AdManager ads) {
        this.ads = ads;
    }

    @Override
    public final void onRound(BattleState state) {
        // Runs once per round, so a banner hidden during the turn comes back.
        ads.show();
    }
}
