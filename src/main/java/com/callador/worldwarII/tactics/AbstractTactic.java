package com.callador.worldwarII.tactics;

import com.callador.worldwarII.ai.BattleScheduler;
import com.callador.worldwarII.controller.BattleController;
import com.callador.worldwarII.rules.UnitHelper;

/**
 * Base for the AI tactics; each holds the controller, the scheduler and the rules object that the
 * scheduler returns.
 */
public abstract class AbstractTactic {
    protected BattleController game;
    protected BattleScheduler battleState;
    protected UnitHelper unitHelper;

    public AbstractTactic(BattleController battleController, BattleScheduler battleScheduler) {
        game = battleController;
        battleState = battleScheduler;
        unitHelper = battleScheduler.getRules();
    }
}
