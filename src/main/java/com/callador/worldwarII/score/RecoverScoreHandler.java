package com.callador.worldwarII.score;

import com.callador.worldwarII.controller.BattleController;
import com.callador.worldwarII.order.BlockingOrder;

/**
 * An objective held by player 1 with an enemy unit on it is recovered by the enemy: it becomes
 * player 2's and costs 10 points.
 */
public final class RecoverScoreHandler implements UnitListener {
    @Override
    public final int getScore(BattleController game) {
        int score = 0;
        for (BlockingOrder order : game.getObjectives()) {
            if (order.getOwner() == game.getPlayer1().getId()
                    && game.isTileOwnedBy(game.getPlayer2(), order.getTileIndex())) {
                // Ownership passes to player 2 here, so the 10 points are lost once.
                // CaptureScoreHandler's check can take the objective back.
                order.setOwner(game.getPlayer2().getId());
                score -= 10;
            }
        }
        return score;
    }
}
