/*
 * Base for the tactics: holds the battle controller, the scheduler and the rule helper that the
 * scheduler supplies, which subclasses use to pick targets and to issue moves or attacks.
 */
package com.callador.worldwarII.tactics;

import com.callador.worldwarII.ai.BattleScheduler;
import com.callador.worldwarII.controller.BattleController;
import com.callador.worldwarII.rules.UnitHelper;

public abstract class AbstractTactic {
    protected BattleController game;
    protected BattleScheduler scheduler;
    protected UnitHelper unitHelper;

    public AbstractTactic(BattleController battleController, BattleScheduler battleScheduler) {
        game = battleController;
        scheduler = battleScheduler;
        unitHelper = battleScheduler.getRules();
    }
}
