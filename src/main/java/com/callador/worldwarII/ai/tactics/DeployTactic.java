package com.callador.worldwarII.ai.tactics;

import com.callador.worldwarII.ai.BattleScheduler;
import com.callador.worldwarII.ai.tasks.UnitTask;
import com.callador.worldwarII.controller.BattleController;
import com.callador.worldwarII.tactics.AbstractTactic;

/** Deployment tactic: a unit without move points stays where it is deployed. */
public final class DeployTactic extends AbstractTactic {
    public DeployTactic(BattleController battleController, BattleScheduler battleScheduler) {
        super(battleController, battleScheduler);
    }

    /**
     * Returns true for a unit that has spent all its move points, so its task is done for this
     * turn without any action.
     */
    public static boolean tryDeploy(UnitTask unitTask) {
        // Zero and negative values both count as spent, so a unit pushed below zero is still
        // treated as done for this turn.
        return unitTask.getUnit().getMovePoints() <= 0;
    }
}
