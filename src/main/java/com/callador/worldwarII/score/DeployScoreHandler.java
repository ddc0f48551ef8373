/*
 * Counts, on each getScore call, the objectives whose tile isTileOwnedBy reports as player 1's,
 * over orders gathered once from both players' lists.
 */
package com.callador.worldwarII.score;

import com.callador.worldwarII.controller.BattleController;
import com.callador.worldwarII.order.BlockingOrder;

import java.util.ArrayList;
import java.util.List;

/**
 * One point for each objective of either side with a player 1 unit deployed on it.
 */
public final class DeployScoreHandler implements UnitListener {
    private List orders = new ArrayList();

    public DeployScoreHandler(List playerOneOrders, List playerTwoOrders) {
        // Later additions to either list are not seen; an order in both lists counts twice.
        orders.addAll(playerOneOrders);
        orders.addAll(playerTwoOrders);
    }

    @Override
    public final int getScore(BattleController game) {
        int score = 0;
        for (Object item : orders) {
            if (game.isTileOwnedBy(game.getPlayer1(), ((BlockingOrder) item).getTileIndex())) {
                score++;
            }
        }
        return score;
    }
}
