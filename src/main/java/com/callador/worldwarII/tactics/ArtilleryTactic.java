/*
 * Issues one artillery action: the scheduler selects a target for the unit, and the controller
 * either resumes the scheduler when the target's tile neighbours the unit's tile, or performs an
 * attack and applies its result.
 */
package com.callador.worldwarII.tactics;

import com.callador.worldwarII.ai.BattleScheduler;
import com.callador.worldwarII.types.UnitType;
import com.callador.worldwarII.controller.BattleController;
import com.callador.worldwarII.model.AttackTarget;
import com.callador.worldwarII.ai.tasks.UnitTask;
import com.callador.worldwarII.movement.Region;
import com.callador.worldwarII.unit.UnitData;

/** Artillery attack tactic. */
public final class ArtilleryTactic extends AbstractTactic {
    public ArtilleryTactic(BattleController battleController, BattleScheduler battleScheduler) {
        super(battleController, battleScheduler);
    }

    /**
     * Returns true for an artillery unit with a selected target, whether it fired or only resumed
     * the scheduler; returns false for other factions or when no target is selected.
     */
    public final boolean planArtilleryAttack(UnitTask unitTask) {
        boolean result = true;
        UnitData unit = unitTask.getUnit();
        if (UnitType.ARTILLERY.equals(unit.getFaction())) {
            Region start = this.scheduler.getMapEntry(unit);
            AttackTarget target = this.scheduler.selectTarget(unit, false);
            if (target != null) {
                // The target's tile id is resolved to its region so that the region's id can be
                // checked against the start region's neighbours.
                Region loc = this.scheduler.findMapEntry(target.getTileId());
                // A target on a neighbouring tile only resumes the scheduler; combat is applied
                // only to targets that are not adjacent.
                if (start.getNeighbors().contains(loc.getId())) {
                    this.game.resumeScheduler();
                } else {
                    this.game.applyCombatResult(this.game.performAttack(target.getRequest()));
                }
            } else {
                result = false;
            }
        } else {
            result = false;
        }
        return result;
    }
}
