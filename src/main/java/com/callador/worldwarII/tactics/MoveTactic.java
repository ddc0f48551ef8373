/*
 * Chooses a movement goal for one unit from its order type, or from the scheduler's last objective
 * when it has no order, then moves the unit toward that goal within its reach. Orders of type 1
 * and 3 name a target id; once the unit's view id matches it, the unit fortifies, stays put or
 * only resumes the scheduler. Without a goal, an available unit may fall back to the scheduler's
 * own objective. The route is computed over all map entries and then cut down to the reachable
 * tiles before the move.
 */
package com.callador.worldwarII.tactics;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import com.callador.worldwarII.ai.BattleScheduler;
import com.callador.worldwarII.ai.tasks.UnitTask;
import com.callador.worldwarII.controller.BattleController;
import com.callador.worldwarII.model.ActionSet;
import com.callador.worldwarII.movement.Region;
import com.callador.worldwarII.order.BlockingOrder;
import com.callador.worldwarII.unit.UnitData;
import com.callador.worldwarII.rules.UnitHelper;

/** Movement tactic. */
public final class MoveTactic extends AbstractTactic {

    public MoveTactic(BattleController battleController, BattleScheduler battleScheduler) {
        super(battleController, battleScheduler);
    }

    public final boolean planMove(UnitTask unitTask) {
        BlockingOrder target = null;
        boolean result = false;
        UnitData unit = unitTask.getUnit();
        unitTask.getOrder();
        if (unitTask.getOrder() != null && unitTask.getOrder().getType() == 1) {
            // The unit counts as away from the order's target when it has no view or its view id
            // differs; the goal is then the order's target tile.
            if (unitTask.getUnit().getView() == null || unitTask.getUnit().getView().getId() != unitTask.getOrder().getTargetId()) {
                target = new BlockingOrder();
                target.setTileId(Integer.valueOf(unitTask.getOrder().getTargetId()));
            } else if (!unitTask.getUnit().isSelected()) {
                this.game.fortifyUnit(unitTask.getUnit());
                this.game.resumeScheduler();
                return true;
            } else if (this.game.isInOwnZone(unitTask.getUnit())) {
                return false;
            } else {
                this.game.resumeScheduler();
                return true;
            }
        } else if (unitTask.getOrder() != null && unitTask.getOrder().getType() == 2) {
            // Type 2 takes an objective inside the unit's reach, or none at all.
            ActionSet reach = this.scheduler.findReachable(unit);
            target = this.scheduler.findObjectiveInReach(reach);
        } else if (unitTask.getOrder() != null && unitTask.getOrder().getType() == 3) {
            if (unitTask.getUnit().getView() == null || unitTask.getUnit().getView().getId() != unitTask.getOrder().getTargetId()) {
                ActionSet actions = this.scheduler.findReachable(unit);
                // Type 3 prefers an objective in reach and falls back to the order's target tile,
                // so it always has a goal while away from that target.
                target = this.scheduler.findObjectiveInReach(actions);
                if (target == null) {
                    target = new BlockingOrder();
                    target.setTileId(Integer.valueOf(unitTask.getOrder().getTargetId()));
                }
            } else if (!unitTask.getUnit().isSelected()) {
                this.game.fortifyUnit(unitTask.getUnit());
                this.game.resumeScheduler();
                return true;
            } else if (this.game.isInOwnZone(unitTask.getUnit())) {
                return false;
            } else {
                this.game.resumeScheduler();
                return true;
            }
        } else {
            target = this.scheduler.findLastObjective();
        }

        // The own objective is used only when the scan ends with no second-player unit in hand:
        // either the reachable set is empty, or the last tile scanned holds none and no
        // unavailable unit was found earlier to stop the loop.
        if (target == null && UnitHelper.isAvailable(unit)) {
            UnitData player2Unit = null;
            Iterator iterator = this.scheduler.findReachable(unit).getTiles().iterator();
            while (iterator.hasNext()) {
                player2Unit = this.game.getFirstUnitAt(this.game.getPlayer2(), ((Integer) iterator.next()).intValue());
                if (player2Unit != null && !UnitHelper.isAvailable(player2Unit)) {
                    break;
                }
            }
            if (player2Unit == null) {
                target = this.scheduler.findOwnObjective();
            }
        }
        if (target == null) {
            return false;
        }
        ActionSet reach2 = this.scheduler.findReachable(unit);
        Region loc = this.scheduler.findMapEntryForObjective(target);
        // A unit without an order moves only to a goal in reach, as under orders other than type 3.
        if ((unitTask.getOrder() != null && unitTask.getOrder().getType() == 3) || reach2.getTiles().contains(loc.getId())) {
            Region start = this.scheduler.getMapEntry(unit);
            List<Integer> path = this.scheduler.findRoute(unit, start, loc, this.scheduler.getAllEntries());
            if (unitTask.getOrder() != null && unitTask.getOrder().getType() == 3) {
                System.out.println("----> unit3 " + unit.getSlot() + " " + start.getId() + " path: " + path);
            }
            // A null or empty route leaves the result false.
            if (path != null && !path.isEmpty()) {
                // Keeps the route's order but drops tiles outside reach; for example, route
                // [3,4,9] with reach {3,4} moves along [3,4].
                List reachablePath = new ArrayList();
                for (Integer tileId : path) {
                    if (reach2.getTiles().contains(tileId)) {
                        reachablePath.add(tileId);
                    }
                }
                boolean hasMoved = this.game.moveAlongPathAuto(unit, reachablePath, null);
                // A move is the unit's one action of this step; its listener resumes the scheduler.
                // Without a move, true is returned for orders other than type 3.
                result = hasMoved;
                if ((unitTask.getOrder() == null || unitTask.getOrder().getType() != 3) && !hasMoved) {
                    this.game.resumeScheduler();
                    result = true;
                    try {
                        System.gc();
                        Thread.sleep(100L);
                    } catch (Exception ignored) {
                    }
                }
            }
        }
        return result;
    }
}
