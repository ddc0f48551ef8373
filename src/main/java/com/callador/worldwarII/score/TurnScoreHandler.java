package com.callador.worldwarII.score;

import com.callador.worldwarII.controller.BattleController;
import com.callador.worldwarII.controller.BattleState;
import com.callador.worldwarII.unit.UnitData;

/**
 * Removes the moved markers of player 1's units and rebuilds the position indexes for the new
 * turn.
 */
public final class TurnScoreHandler implements RoundListener {
    private BattleController game;

    public TurnScoreHandler(BattleController game) {
        this.game = game;
    }

    @Override
    public final void onRound(BattleState state) {
        for (UnitData unit : game.getPlayer1().getUnits()) {
            // Only player 1's units lose their moved markers.
            game.removeMovedMarker(unit);
        }
        // The indexes are rebuilt once, after all the markers have been removed.
        game.refreshUnitIndexes();
    }
}
