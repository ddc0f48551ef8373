/*
 * Moves one unit along the route to the scheduler's last objective, keeping only the steps within
 * the unit's current reach. When there is no objective, no route, or the order is of type 2, it
 * only resumes the scheduler and returns false.
 */
package com.callador.worldwarII.tactics;

import java.util.ArrayList;
import java.util.List;

import com.callador.worldwarII.ai.BattleScheduler;
import com.callador.worldwarII.ai.tasks.UnitTask;
import com.callador.worldwarII.controller.BattleController;
import com.callador.worldwarII.model.ActionSet;
import com.callador.worldwarII.movement.Region;
import com.callador.worldwarII.order.BlockingOrder;
import com.callador.worldwarII.unit.UnitData;

/** Movement tactic along a route. */
public final class PathMoveTactic extends AbstractTactic {
    public PathMoveTactic(BattleController battleController, BattleScheduler battleScheduler) {
        super(battleController, battleScheduler);
    }

    /**
     * Orders of type 2 never move here; otherwise the unit heads toward the last objective the
     * scheduler reports, over all map entries.
     */
    public final boolean planPathMove(UnitTask unitTask) {
        List reachablePath;
        boolean result = false;
        UnitData unit = unitTask.getUnit();
        if (unitTask.getOrder() == null || unitTask.getOrder().getType() != 2) {
            BlockingOrder target = this.scheduler.findLastObjective();
            if (target == null) {
                this.game.resumeScheduler();
            } else {
                Region loc = this.scheduler.findMapEntryForObjective(target);
                Region start = this.scheduler.getMapEntry(unit);
                // The route spans all map entries, so it may pass through tiles the unit cannot
                // reach this turn.
                List<Integer> path = this.scheduler.findRoute(unit, start, loc, this.scheduler.getAllEntries());
                if (path == null || path.isEmpty()) {
                    this.game.resumeScheduler();
                } else {
                    String pathText = "";
                    for (Object tileId : path) {
                        pathText = pathText + tileId + ",";
                    }
                    ActionSet reach = this.scheduler.findReachable(unit);
                    String reachText = "";
                    for (Object tileId : reach.getTiles()) {
                        reachText = reachText + tileId + ",";
                    }
                    // Filters the route, in order, against the reachable set; for example, route
                    // [2,5,6,9] with reach {2,5,6} gives [2,5,6]. Off-reach tiles are dropped even
                    // when later tiles are kept.
                    reachablePath = new ArrayList();
                    for (Object tileId : path) {
                        if (reach.getTiles().contains(tileId)) {
                            reachablePath.add(tileId);
                        }
                    }
                    String moveText = "";
                    for (Object tileId : reachablePath) {
                        moveText = moveText + tileId + ",";
                    }
                    // A false move result resumes the scheduler here; true is returned once a
                    // route existed, even if the filtered list came out empty.
                    if (!this.game.moveAlongPathAuto(unit, reachablePath, null)) {
                        this.game.resumeScheduler();
                    }
                    result = true;
                    try {
                        System.gc();
                        Thread.sleep(100L);
                    } catch (Exception ignored) {

                    }
                }
            }
        } else {
            this.game.resumeScheduler();
        }
        return result;
    }
}
