package com.callador.worldwarII.score;

import com.callador.worldwarII.controller.BattleController;
import com.callador.worldwarII.order.BlockingOrder;

/**
 * One point for each objective player 1 holds at the end of the turn.
 */
public final class TileScoreHandler implements UnitListener {
    @Override
    public final int getScore(BattleController game) {
        int score = 0;
        for (BlockingOrder order : game.getObjectives()) {
            // Counts holding, not capturing: an objective kept for three turns scores 3 points in
            // total.
            if (order.getOwner() == game.getPlayer1().getId()) {
                score++;
            }
        }
        return score;
    }
}
