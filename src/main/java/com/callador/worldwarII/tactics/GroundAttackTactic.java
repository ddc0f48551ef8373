/*
 * Makes one ground unit attack: it selects a target, filters it by odds ratio and order, then
 * attacks directly when the target's tile neighbours the unit's tile. Otherwise it routes over the
 * unit's reachable tiles and moves toward the defender. After a direct attack, or when the move
 * call returns false, the scheduler is resumed here.
 */
package com.callador.worldwarII.tactics;

import android.util.Log;

import java.util.List;

import com.callador.worldwarII.ai.BattleScheduler;
import com.callador.worldwarII.ai.tasks.UnitTask;
import com.callador.worldwarII.controller.BattleController;
import com.callador.worldwarII.model.ActionSet;
import com.callador.worldwarII.model.AttackTarget;
import com.callador.worldwarII.movement.Region;
import com.callador.worldwarII.unit.UnitData;
import com.callador.worldwarII.rules.UnitHelper;

/** Ground unit attack tactic. */
public final class GroundAttackTactic extends AbstractTactic {
    public GroundAttackTactic(BattleController battleController, BattleScheduler battleScheduler) {
        super(battleController, battleScheduler);
    }

    public final boolean attackGroundUnit(UnitTask unitTask) {


        boolean result = false;
        AttackTarget target = null;
        UnitData unit = unitTask.getUnit();
        Log.d("", "Ground unit attack start " + unit.getSlot() + " " + unit.getFaction() + " " + unit.getX() + " " + unit.getY());
        // Units with an x or y of zero or below, or with no maximum health, return false without
        // any action.
        if (unit.getX() > 0 && unit.getY() > 0 && unit.getMaxHealth() > 0) {
            // Units that are not mobile ask the scheduler for targets as stationary units.
            boolean isStationary = !UnitHelper.isMobile(unit);
            AttackTarget attackTarget = this.scheduler.selectTarget(unit, isStationary);
            Region start = this.scheduler.getMapEntry(unit);
            if (attackTarget != null) {
                // Under an order of type 1, targets whose odds ratio is above 4 are skipped; targets
                // with a negative ratio are never taken.
                if (unitTask.getOrder() == null || unitTask.getOrder().getType() != 1 || attackTarget.getRequest().getRatio() <= 4) {
                    if (attackTarget.getRequest().getRatio() >= 0) {
                        target = attackTarget;
                    }
                }
            }


            if (target != null) {
                Region loc = this.scheduler.findMapEntry(target.getTileId());
                if (start.getNeighbors().contains(loc.getId())) {
                    this.game.applyCombatResult(this.game.performAttack(target.getRequest()));
                    this.game.resumeScheduler();
                    result = true;
                } else {
                    ActionSet reach = this.scheduler.findReachable(unit);
                    // The start tile is added to the reachable set so that the route may begin
                    // from it.
                    reach.getTiles().add(start.getId());
                    List<Integer> path = this.scheduler.findRoute(unit, start, loc, reach.getTiles());
                    // A route that does not get past the target's tile means the target is out of
                    // reach: nothing is issued.
                    if (path == null || path.size() < 2) {
                        return false;
                    }
                    // Worked examples: path [5,8] moves along [8]; path [5,6,7,8] moves along
                    // [6,7], dropping the start tile and the final tile.
                    int endIndex = path.size() == 2 ? 2 : path.size() - 1;
                    // The defender is passed along with the path; when the move call returns false
                    // the scheduler is resumed here, and true is returned either way.
                    if (!this.game.moveAlongPathAuto(unit, path.subList(1, endIndex), target.getRequest().getDefender().getUnit())) {
                        this.game.resumeScheduler();
                    }
                    result = true;
                }
            }
        }
        return result;
    }
}
