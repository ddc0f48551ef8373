/*
 * Plans what a unit can do on the region graph held by GridPositions: which regions it can reach,
 * which opponent-held regions it can attack, and routes between regions. Callers first load both
 * sides with setOwnUnits and setEnemyUnits (or addUnit), and optionally setBlockedEntries, because
 * every query reads that shared state. planOwnMoves and planEnemyMoves both call buildActions,
 * with the two sides swapped. The mover's own units block entry, the opponent's zone of adjacent
 * regions ends movement, and the opponent's units are the targets. buildActions runs a
 * breadth-first reach search and then hands off to groundAttacks or artilleryAttacks. findOwnRoute
 * and findEnemyRoute run a cost-ordered search that does not pass through the opponent's units and
 * penalizes leaving their zone.
 */
package com.callador.worldwarII.movement;

import android.util.SparseArray;
import android.util.SparseIntArray;

import com.callador.worldwarII.controller.AttackCalculator;
import com.callador.worldwarII.cost.MovementCost;
import com.callador.worldwarII.model.ActionSet;
import com.callador.worldwarII.model.AttackParticipant;
import com.callador.worldwarII.model.AttackTarget;
import com.callador.worldwarII.order.BlockingOrder;
import com.callador.worldwarII.player.Player;
import com.callador.worldwarII.types.AttackType;
import com.callador.worldwarII.types.UnitType;
import com.callador.worldwarII.unit.UnitData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public final class ActionPlanner {

    /**
     * Source of Region objects by id; every search resolves neighbor ids through it.
     */
    private GridPositions          map;
    private AttackCalculator       combatResolver     = new AttackCalculator();
    private MovementCost           moveCostCalculator = new MovementCost();
    private SparseArray            ownUnits;   // region id -> own units
    private List                   ownZone;    // regions adjacent to own units
    private SparseArray            enemyUnits; // region id -> enemy units
    private List                   enemyZone;  // regions adjacent to enemy units
    /**
     * Regions listed here mark attack targets as blocked; while it is null, no target is blocked.
     */
    private List<BlockingOrder>    blockedEntries;

    /**
     * Starts with empty unit maps and zones, so unit queries return empty lists until setOwnUnits,
     * setEnemyUnits or addUnit fill them; blockedEntries stays null.
     */
    public ActionPlanner(GridPositions gridPositions) {
        map = gridPositions;
        ownUnits = new SparseArray();
        ownZone = new ArrayList();
        enemyUnits = new SparseArray();
        enemyZone = new ArrayList();
    }

    /**
     * Parameters are named from the mover's side. ownRegionUnits holds the mover's units, which
     * block entry. ownZoneRegions is the opponent's zone, where movement ends. enemyRegionUnits
     * holds the attack targets. The result carries the reachable region ids as moves, plus the
     * attacks.
     */
    private ActionSet buildActions(final UnitData unitData, final Region startRegion, SparseArray ownRegionUnits, List ownZoneRegions, SparseArray enemyRegionUnits) {
        Set attackOrigins = new HashSet<>();
        List moveSet = new ArrayList();

        ActionSet actionSet = new ActionSet();
        actionSet.setMoves(moveSet);

        // A unit with no getY, getX or getHealth budget gets no moves and only an empty attack
        // set.
        if (unitData.getY() <= 0 || unitData.getX() <= 0 || unitData.getHealth() <= 0) {
            actionSet.addAttacks(new HashSet<>());
        } else if (!ownZoneRegions.contains(startRegion.getId())) {

            // Built units skip the reach search, so their move list stays empty and no ground
            // attack origins are recorded for them.
            if (!unitData.isBuilt()) {
                // getHealth() serves as the limit on the number of steps, and getY() as the move
                // point budget.
                int stepLimit = unitData.getHealth();
                SearchNode root = new SearchNode();
                root.setRegionId(startRegion.getId());
                root.setMovePoints(unitData.getY());
                root.setSteps(stepLimit);

                // A region can appear in several queued nodes, each with different points
                // remaining.
                LinkedBlockingQueue<SearchNode> bfsQueue = new LinkedBlockingQueue();
                bfsQueue.add(root);
                // region id -> most move points left on arrival so far
                SparseIntArray bestPoints = new SparseIntArray();
                bestPoints.put(startRegion.getId(), unitData.getY());

                while (true) {
                    SearchNode current = bfsQueue.poll();
                    if (current == null) break;
                    if (!moveSet.contains(current.getRegionId())) {
                        moveSet.add(current.getRegionId());
                    }
                    Region currentRegion = map.regionAt(current.getRegionId());
                    for (Integer neighborId : (List<Integer>) currentRegion.getNeighbors()) {
                        Region neighborRegion = map.regionAt(neighborId);
                        // Regions holding the mover's own units are never entered or passed
                        // through.
                        if (ownRegionUnits.indexOfKey(neighborRegion.getId()) >= 0) {
                            continue;
                        }
                        int moveCost = moveCost(unitData, currentRegion, neighborRegion);
                        // Example: with 3 points left, a step costing 4 would leave -1, so that
                        // neighbor is skipped; a node with no steps left expands nothing.
                        if (current.getSteps() <= 0 || (current.getMovePoints() - moveCost) < 0) {
                            continue;
                        }
                        // A region is queued again when an arrival leaves more move points than
                        // any before it, so a cheaper but longer path still reaches beyond it.
                        if (bestPoints.get(neighborRegion.getId(), -1) >= current.getMovePoints() - moveCost) {
                            continue;
                        }
                        SearchNode child = new SearchNode();
                        child.setRegionId(neighborRegion.getId());
                        child.setMovePoints(current.getMovePoints() - moveCost);
                        child.setSteps(current.getSteps() - 1);
                        // Example: a region first reached with 1 point left is stored as 1. A
                        // later arrival with 3 points beats it and is queued, while one with 1 or
                        // fewer is dropped. The value stored is the one before any zeroing below.
                        bestPoints.put(child.getRegionId(), child.getMovePoints());
                        // entering the zone ends the move; remember the region as an attack origin
                        if (ownZoneRegions.contains(neighborRegion.getId())) {
                            // Only arrivals that still have points left, and only units whose getX
                            // is positive, yield an attack origin.
                            if (child.getMovePoints() > 0 && unitData.getX() > 0) {
                                attackOrigins.add(neighborRegion.getId());
                            }
                            // The region stays in the move list, but from zero points only a step
                            // costing nothing can continue.
                            child.setMovePoints(0);
                        }
                        bfsQueue.add(child);
                        if (!moveSet.contains(child.getRegionId())) {
                            moveSet.add(child.getRegionId());
                        }
                    }
                }
            }

            // A getSpeed of zero means close combat from the recorded origins; any other value
            // uses the ranged search, which ignores the origins.
            if (unitData.getSpeed() == 0) {
                actionSet.addAttacks(groundAttacks(unitData, startRegion, attackOrigins, enemyRegionUnits));
            } else {
                actionSet.addAttacks(artilleryAttacks(unitData, startRegion, enemyRegionUnits));
            }
        } else {
            // A unit that starts inside the opponent's zone may only step to adjacent regions, and
            // only when it is not built and its getY equals its getAttackRange.
            if (!unitData.isBuilt() && unitData.getY() == unitData.getAttackRange()) {
                // The current region always counts as a move here.
                moveSet.add(startRegion.getId());
                for (Integer neighborId : (List<Integer>) startRegion.getNeighbors()) {
                    Region neighborRegion = map.regionAt(neighborId);
                    if (ownRegionUnits.indexOfKey(neighborRegion.getId()) >= 0) {
                        continue;
                    }
                    int entryCost = moveCost(unitData, startRegion, neighborRegion);
                    if (unitData.getHealth() <= 0 || (unitData.getY() - entryCost) < 0) {
                        continue;
                    }
                    if (moveSet.contains(neighborRegion)) {
                        continue;
                    }
                    // Only this node's region id is used; the node is never queued, so the search
                    // stops after one step.
                    SearchNode neighborNode = new SearchNode();
                    neighborNode.setRegionId(neighborRegion.getId());
                    neighborNode.setMovePoints(0);
                    neighborNode.setSteps(unitData.getHealth() - 1);
                    // A neighbor is added only if it lies outside the opponent's zone and holds no
                    // opponent units.
                    if (!ownZoneRegions.contains(neighborRegion.getId()) && enemyRegionUnits.indexOfKey(neighborRegion.getId()) < 0) {
                        moveSet.add(neighborNode.getRegionId());
                    }
                }
            }

            // Attacks need both getY and getX to be positive; from inside the zone, ground attacks
            // start from the current region only.
            if (unitData.getY() > 0 && unitData.getX() > 0) {
                if (unitData.getSpeed() == 0) {
                    attackOrigins.add(startRegion.getId());
                    actionSet.addAttacks(groundAttacks(unitData, startRegion, attackOrigins, enemyRegionUnits));
                } else {
                    actionSet.addAttacks(artilleryAttacks(unitData, startRegion, enemyRegionUnits));
                }
            }
        }

        return actionSet;
    }

    /**
     * Picks the frontier key with the lowest score. Unscored keys are ignored, ties keep the
     * earliest key in iteration order, and null is returned when no key has a score. Example: for
     * frontier {4, 7, 9} with 7→3, 9→1 and 4 unscored, it returns 9.
     */
    private static Integer nearestKey(SparseIntArray scoreBoard, Queue frontier){
        Integer minKey = null;
        int minValue = -1;
        for (Iterator it = frontier.iterator(); it.hasNext(); ) {
            Integer currentKey = (Integer) it.next();
            if (scoreBoard.indexOfKey(currentKey) >= 0) {
                if (minKey == null) {
                    minValue = scoreBoard.get(currentKey);
                    minKey = currentKey;
                } else if (minValue > scoreBoard.get(currentKey)){
                    minValue = scoreBoard.get(currentKey);
                    minKey = currentKey;
                }
            }
        }
        return  minKey;
    }

    /**
     * Returns the stored list itself, or an immutable empty list for a region with no units.
     */
    private static List unitsAt(int regionId, SparseArray units) {
        if (units.indexOfKey(regionId) >= 0) {
            return (List) units.get(regionId);
        } else {
            return Collections.emptyList();
        }
    }

    // shortest-path search over the candidate regions; returns the route from end back to start
    private List findPath(UnitData unit, Region start, Region end, List frontier, SparseArray obstacles, List obstacleZone) {
        // The queue is filled from the candidate list, so its capacity equals the candidate count.
        // An empty list makes the ArrayBlockingQueue constructor throw IllegalArgumentException.
        // Only candidates are ever expanded.
        Queue frontierQueue = new ArrayBlockingQueue(frontier.size(), true, frontier);
        SparseIntArray cameFrom = new SparseIntArray();
        SparseIntArray scoreBoard = new SparseIntArray();

        // When start and end are the same region, the route is an empty list rather than a
        // one-element one.
        if (start.equals(end)) {
            return new ArrayList();
        }

        scoreBoard.put(start.getId(), 0);
        while (!frontierQueue.isEmpty()) {
            // Each round takes the cheapest scored candidate, Dijkstra-style, and removes it so it
            // is expanded at most once.
            Integer currentKey = nearestKey(scoreBoard, frontierQueue);
            frontierQueue.remove(currentKey);
            // If no scored candidate is left, the remaining ones are unreachable from start, so
            // the search ends.
            if (currentKey == null || scoreBoard.get(currentKey, -1) == -1) {
                break;
            }
            // Opponent-held regions can be scored and so end a route, but they are never expanded,
            // so routes do not pass through them.
            if (obstacles.indexOfKey(currentKey) >= 0) {
                continue;
            }
            int currentCost = scoreBoard.get(currentKey);
            Region currentRegion = map.regionAt(currentKey);
            // Neighbors outside the candidate list still get scores and predecessors, but they are
            // never expanded.
            for (Iterator it = currentRegion.getNeighbors().iterator(); it.hasNext(); ) {
                Integer neighborKey = (Integer) it.next();
                Region neighborRegion = map.regionAt(neighborKey);
                Integer newPathCost = currentCost + moveCost(unit, currentRegion, neighborRegion);
                // leaving a region inside the obstacle zone is heavily penalized
                if (obstacleZone.contains(currentKey)) {
                    // Example: a current cost of 2 plus a step cost of 1 out of a zone region
                    // gives 2 + 1 + 1000 = 1003, so a detour outside the zone that costs less than
                    // that wins.
                    newPathCost += 1000;
                }
                // A neighbor is updated only when it is unscored or reached strictly more cheaply;
                // on a tie, the earlier predecessor is kept.
                if (scoreBoard.get(neighborKey, -1) == -1 || newPathCost.intValue() < scoreBoard.get(neighborKey.intValue())) {
                    scoreBoard.put(neighborKey, newPathCost);
                    cameFrom.put(neighborKey, currentKey);
                }
            }
        }

        // Walks the predecessors back from the end, so the list is ordered end first. The walk
        // stops at start, at a region with no predecessor, or on a repeated region. An unreachable
        // end gives a list holding only the end id.
        List route = new ArrayList();
        Integer startKey = start.getId();
        Integer endKey = end.getId();
        Integer current = endKey;
        while (!route.contains(current)) {
            route.add(current);
            if (current == startKey) {
                break;
            }
            if (cameFrom.indexOfKey(current) < 0) {
                break;
            }
            current = cameFrom.get(current);
        }
        return route;

    }

    /**
     * Finds ranged targets within getSpeed steps of the start; each step counts as 1, whatever the
     * terrain.
     */
    private Set artilleryAttacks(UnitData unitData, Region startRegion, SparseArray enemyRegionUnits) {
        Set attackSet = new HashSet();
        List visited = new ArrayList();
        // A unit with no speed, or an ARTILLERY-faction unit whose getAttackRange differs from its
        // getY, gets no attacks.
        if (unitData.getSpeed() <= 0 || ((UnitType.ARTILLERY.equals(unitData.getFaction()) && unitData.getAttackRange() != unitData.getY()))) {
            return attackSet;
        }
        SearchNode root = new SearchNode();
        int initialMovePoints = unitData.getSpeed();
        root.setRegionId(startRegion.getId());
        root.setMovePoints(initialMovePoints);

        LinkedBlockingQueue bfsQueue = new LinkedBlockingQueue();
        bfsQueue.add(root);

        while (true) {
            SearchNode current = (SearchNode) bfsQueue.poll();
            if (current == null) break;
            // Regions are marked visited when dequeued rather than when queued, so a region
            // reachable by several paths may be queued more than once.
            if (!visited.contains(current.getRegionId())) {
                visited.add(current.getRegionId());
            }
            Region currentRegion = map.regionAt(current.getRegionId());
            for (Integer neighborId : (List<Integer>) currentRegion.getNeighbors()) {
                Region neighborRegion = map.regionAt(neighborId);
                // Example: a getSpeed of 2 gives neighbors 1 point and their neighbors 0. Both
                // rings are checked for targets, but going further would need -1, so the search
                // stops there.
                int nextMovePoints = current.getMovePoints() - 1;
                if (nextMovePoints >= 0 && !visited.contains(neighborRegion.getId())) {
                    SearchNode child = new SearchNode();
                    child.setRegionId(neighborRegion.getId());
                    child.setMovePoints(nextMovePoints);
                    List targets = unitsAt(neighborRegion.getId(), enemyRegionUnits);
                    // A region is targeted only through its first unit; if that unit is destroyed,
                    // the whole region is skipped.
                    if (!targets.isEmpty() && !isFirstUnitDestroyed(targets)) {
                        AttackTarget attack = new AttackTarget();
                        attack.setRegionId(neighborRegion.getId());
                        // The defender is the region's first listed unit, and the attacker is
                        // paired with the start region.
                        attack.setOutcome(AttackCalculator.createAttack(new AttackParticipant(unitData, startRegion),
                                new AttackParticipant((UnitData) targets.get(0), neighborRegion), AttackType.ARTILLERY_ATTACK));
                        attack.setBlocked(isBlocked(neighborRegion.getId()));
                        attackSet.add(attack);
                    }
                    bfsQueue.add(child);
                }
            }
        }
        return attackSet;
    }

    /**
     * Adds a close-combat attack for every opponent-held region next to any origin. The attacker
     * is always placed at startRegion, whichever origin found the target.
     */
    private Set groundAttacks(final UnitData unitData, final Region startRegion, final Set origins, final SparseArray enemyRegionUnits) {
        Set attackSet = new HashSet(origins.size());
        for (Iterator regionIt = origins.iterator(); regionIt.hasNext(); ) {
            Integer regionKey = (Integer) regionIt.next();
            Region currentRegion = map.regionAt(regionKey);
            for (Integer neighborKey : (List<Integer>) currentRegion.getNeighbors()) {
                Region neighborRegion = map.regionAt(neighborKey);
                List targetUnits = unitsAt(neighborRegion.getId(), enemyRegionUnits);
                // As in artilleryAttacks, a region whose first listed unit is destroyed is
                // skipped.
                if (targetUnits != null && !targetUnits.isEmpty() && !isFirstUnitDestroyed(targetUnits)) {
                    AttackTarget attack = new AttackTarget();
                    attack.setRegionId(neighborRegion.getId());
                    attack.setOutcome(AttackCalculator.createAttack(new AttackParticipant(unitData, startRegion),
                            new AttackParticipant((UnitData) targetUnits.get(0), neighborRegion), AttackType.GROUND_ATTACK));
                    attack.setBlocked(isBlocked(Integer.valueOf(neighborRegion.getId())));
                    attackSet.add(attack);
                }
            }
        }
        return attackSet;
    }

    /**
     * Appends the unit to its region's list, creating the list on first use, and adds every
     * neighbor of the region to the zone. Because the zone is a list, a neighbor shared by several
     * regions appears more than once, which contains() tolerates.
     */
    private static void registerUnit(UnitData unitData, Region region, SparseArray lookup, List zone) {
        List unitsInRegion = (List) lookup.get(region.getId());
        if (unitsInRegion == null) {
            unitsInRegion = new ArrayList();
        }
        unitsInRegion.add(unitData);
        lookup.put(region.getId(), unitsInRegion);
        zone.addAll(region.getNeighbors());
    }

    /**
     * Linear scan of the blocking orders; a null list means that nothing is blocked.
     */
    private boolean isBlocked(Integer regionId) {
        if (blockedEntries != null) {
            for (Iterator it = blockedEntries.iterator(); it.hasNext(); ) {
                BlockingOrder block = (BlockingOrder) it.next();
                if (block.getRegionId() == regionId) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Checks only the first unit, so the list must be non-empty; a unit with no view counts as not
     * destroyed.
     */
    private static boolean isFirstUnitDestroyed(List units) {
        return ((UnitData) units.get(0)).getView() != null && ((UnitData) units.get(0)).getView().isDestroyed();
    }

    public final int moveCost(UnitData unitData, Region from, Region to) {
        return moveCostCalculator.moveCost(unitData, from, to);
    }

    public final ActionSet planOwnMoves(final UnitData unitData, final Region startRegion) {
        return buildActions(unitData, startRegion, ownUnits, enemyZone, enemyUnits);
    }

    /**
     * Linear scan of own units only. It returns the first region whose list contains the unit by
     * equals, or null when none does.
     */
    public final Integer regionOf(UnitData unitData) {
        Integer regionId = null;
        SparseArray units = ownUnits;
        for (int i = 0; i < units.size(); i++) {
            int key = units.keyAt(i);
            if (((List) units.get(key)).contains(unitData)) {
                regionId = key;
                break;
            }
        }
        return regionId;
    }

    public final List ownUnitsAt(int regionId) {
        return unitsAt(regionId, ownUnits);
    }

    /**
     * For an own unit, the route does not pass through opponent-held regions, and each step out of
     * the opponent's zone costs 1000 extra.
     */
    public final List findOwnRoute(UnitData unitData, Region startRegion, Region destinationRegion, List candidateRegions) {
        return findPath(unitData, startRegion, destinationRegion, candidateRegions, enemyUnits, enemyZone);
    }

    /**
     * Player index 1 is the own side and any other index is the opponent. Each call stores a new
     * one-unit list, which SparseArray.append puts in place of any list already at that region.
     * The zone lists are left unchanged.
     */
    public final void addUnit(Player player, int regionId, UnitData unitData) {
        if (player.getIndex() == 1) {
            if (ownUnits == null) {
                ownUnits = new SparseArray();
            }
            List collection = new ArrayList();
            collection.add(unitData);
            ownUnits.append(regionId, collection);
        } else {
            if (enemyUnits == null) {
                enemyUnits = new SparseArray();
            }
            List collection = new ArrayList();
            collection.add(unitData);
            enemyUnits.append(regionId, collection);
        }
    }

    /**
     * The list is kept by reference, so later changes to it affect isBlocked.
     */
    public final void setBlockedEntries(List blocks) {
        blockedEntries = blocks;
    }

    /**
     * Same as planOwnMoves, with the two sides swapped.
     */
    public final ActionSet planEnemyMoves(UnitData unitData, Region startRegion) {
        return buildActions(unitData, startRegion, enemyUnits, ownZone, ownUnits);
    }

    /**
     * Rebuilds the own unit map and zone from scratch. Each unit's region comes from its view id,
     * so every unit needs a non-null view.
     */
    public final void setOwnUnits(List units) {
        ownUnits = new SparseArray();
        ownZone = new ArrayList();
        for (Iterator iterator = units.iterator(); iterator.hasNext(); ) {
            UnitData unit = (UnitData) iterator.next();
            registerUnit(unit, map.regionAt(Integer.valueOf(unit.getView().getId())), ownUnits, ownZone);
        }
    }

    public final List enemyUnitsAt(int regionId) {
        return unitsAt(regionId, enemyUnits);
    }

    public final List findEnemyRoute(final UnitData unitData, final Region startRegion, final Region destinationRegion, final List candidateRegions) {
        return findPath(unitData, startRegion, destinationRegion, candidateRegions, ownUnits, ownZone);
    }

    /**
     * Rebuilds the opponent map and zone in the same way, replacing the previous state.
     */
    public final void setEnemyUnits(List units) {
        enemyUnits = new SparseArray();
        enemyZone = new ArrayList();
        for (Iterator it = units.iterator(); it.hasNext(); ) {
            UnitData unit = (UnitData) it.next();
            registerUnit(unit, map.regionAt(Integer.valueOf(unit.getView().getId())), enemyUnits, enemyZone);
        }
    }

    /**
     * Reads the zone built by setOwnUnits; addUnit does not change it.
     */
    public final boolean isInOwnZone(int value) {
        return ownZone.contains(value);
    }

    public final boolean isInEnemyZone(int value) {
        return enemyZone.contains(value);
    }
}
