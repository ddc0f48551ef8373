package com.callador.worldwarII.score;

import com.callador.worldwarII.controller.BattleState;
import com.callador.worldwarII.model.BattleRecord;

/**
 * Scores the losses since the last save: 5 points for each enemy unit destroyed, minus 5 for each
 * own unit lost.
 */
public final class AttackScoreHandler implements RoundListener {
    @Override
    public final void onRound(BattleState state) {
        BattleRecord record = state.getRecord();
        // Losses are running totals and the statistics hold the counts at the last save, so only
        // the difference scores. For example, 7 enemy losses minus 4 already saved gives 3.
        int destroyed = record.getLosses().getPlayerTwoLosses() - record.getStatistics().getUnitsDestroyed();
        int lost = record.getLosses().getPlayerOneLosses() - record.getStatistics().getUnitsLost();
        // With 3 destroyed and 2 lost this records 15 - 10 = 5. The result is negative when more
        // own units were lost than enemy units destroyed.
        state.recordEvent(5 * destroyed - 5 * lost);
    }
}
