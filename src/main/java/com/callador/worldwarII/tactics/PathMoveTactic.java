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
     * Orders of type 2 never move here; otherwise the unit heads toward the last unit the
     * scheduler reports, over all map entries.
     */
    public final boolean planPathMove(UnitTask unitTask) {
        List allEntries;
        boolean result = false;
        UnitData unit = unitTask.getUnit();
        if (unitTask.getOrder() == null || unitTask.getOrder().getType() != 2) {
            BlockingOrder target = this.battleState.findLastUnit();
            if (target == null) {
                this.game.resumeScheduler();
            } else {
                Region loc = this.battleState.findMapEntryForUnit(target);
                Region start = this.battleState.getMapEntry(unit);
                List<Integer> path = this.battleState.findRoute(unit, start, loc, this.battleState.getAllEntries());
                if (path == null || path.isEmpty()) {
                    this.game.resumeScheduler();
                } else {
                    // These text strings are built but never read.
                    String pathText = "";
                    for (Object theFindCounter : path) {
                        pathText = pathText + theFindCounter + ",";
                    }
                    ActionSet reach = this.battleState.findReachable(unit);
                    String reachText = "";
                    for (Object theFindCounter : reach.getTiles()) {
                        reachText = reachText + theFindCounter + ",";
                    }
                    // Keeps only the route tiles this turn's reach covers, in route order, so the
                    // move ends at the furthest tile on the route the unit can reach.
                    allEntries = new ArrayList();
                    for (Object theFindCounter : path) {
                        if (reach.getTiles().contains(theFindCounter)) {
                            allEntries.add(theFindCounter);
                        }
                    }
                    String moveText = "";
                    for (Object stay : allEntries) {
                        moveText = moveText + stay + ",";
                    }
                    if (!this.game.moveAlongPathAuto(unit, allEntries, null)) {
                        this.game.resumeScheduler();
                    }
                    // True is returned once a move is tried, even when moveAlongPathAuto reports
                    // no move.
                    result = true;
                    // Pauses 100 ms after each move; an interruption is ignored.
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
