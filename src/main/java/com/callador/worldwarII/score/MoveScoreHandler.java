/*
 * onRound calls restoreOrigin on player 1's then player 2's map units and on each side's first
 * aircraft with strength left, taking both players from the controller passed in.
 */
package com.callador.worldwarII.score;

import com.callador.worldwarII.controller.BattleController;
import com.callador.worldwarII.controller.BattleState;
import com.callador.worldwarII.player.Player;
import com.callador.worldwarII.unit.UnitData;

/**
 * Gives every unit of both players, aircraft included, its move points and attacks back.
 */
public final class MoveScoreHandler implements RoundListener {
    private BattleController game;

    public MoveScoreHandler(BattleController game) {
        this.game = game;
    }

    private static void restore(Player player) {
        for (UnitData unit : player.getUnits()) {
            unit.restoreOrigin();
        }
        // Other aircraft, including later ones with strength, are not restored; null means none
        // has strength.
        if (player.getAirUnit() != null) {
            player.getAirUnit().restoreOrigin();
        }
    }

    @Override
    public final void onRound(BattleState state) {
        restore(game.getPlayer1());
        restore(game.getPlayer2());
    }
}
