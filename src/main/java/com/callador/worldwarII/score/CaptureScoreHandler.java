package com.callador.worldwarII.score;

import com.callador.worldwarII.controller.BattleController;
import com.callador.worldwarII.order.BlockingOrder;

/**
 * An objective not held by player 1 with a player 1 unit on it is captured: it becomes player 1's
 * and scores 10 points.
 */
public final class CaptureScoreHandler implements UnitListener {
    @Override
    public final int getScore(BattleController game) {
        int score = 0;
        for (BlockingOrder order : game.getObjectives()) {
            if (order.getOwner() != game.getPlayer1().getId()
                    && game.isTileOwnedBy(game.getPlayer1(), order.getTileIndex())) {
                // getScore changes the owner as it scores. A captured objective therefore scores
                // only once, until RecoverScoreHandler hands it back to player 2.
                order.setOwner(game.getPlayer1().getId());
                score += 10;
            }
        }
        return score;
    }
}
