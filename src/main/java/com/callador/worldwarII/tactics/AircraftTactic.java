/*
 * Plans one aircraft strike against player 1's units. planAircraftAttack sorts the enemy units
 * that are neither destroyed nor hidden into three fresh lists held in fields, then calls
 * fireAtTarget to draw from them. Sometimes it strikes the first available unit in the shuffled
 * random list; otherwise it picks from the primary list and falls back to the secondary list. Each
 * strike goes through the controller's air attack, using the target's map entry.
 */
package com.callador.worldwarII.tactics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.andengine.util.math.MathUtils;

import com.callador.worldwarII.ai.BattleScheduler;
import com.callador.worldwarII.ai.tasks.UnitTask;
import com.callador.worldwarII.types.UnitType;
import com.callador.worldwarII.controller.BattleController;
import com.callador.worldwarII.unit.UnitData;
import com.callador.worldwarII.rules.UnitHelper;

/** Aircraft attack tactic. */
public final class AircraftTactic extends AbstractTactic {
    /**
     * Units standing in an enemy zone; rebuilt on each plan call and sorted by UnitTask's
     * ordering.
     */
    private List primaryTargets = new ArrayList();
    /**
     * Units outside an enemy zone; each unit that passes the filters lands in exactly one of this
     * list or the primary one.
     */
    private List secondaryTargets = new ArrayList();
    /**
     * Available units in shuffled order; each of these also sits in one of the two lists above.
     */
    private List randomTargets = new ArrayList();

    public AircraftTactic(BattleController battleController, BattleScheduler battleScheduler) {
        super(battleController, battleScheduler);
    }

    /**
     * Reads the three list fields, so it must run after planAircraftAttack fills them; returns
     * true only when an attack was issued, and false when both pick lists yield nothing.
     */
    private boolean fireAtTarget(final UnitData unit) {
        boolean result = false;
        // Sometimes strike a random available target first.
        if (MathUtils.random(0, 10) < 3) {
            for (Iterator iterator = this.randomTargets.iterator(); iterator.hasNext(); ) {
                UnitTask unitTask = (UnitTask) iterator.next();
                if (!UnitHelper.isAvailable(unitTask.getUnit())) {
                    continue;
                }
                this.game.performAirAttack(unit, unitTask.getUnit(), this.scheduler.getMapEntry(unitTask.getUnit()), this.game.getPlayer1());
                // Removing the entry and then returning at once keeps the iterator from being used
                // after the list changes.
                this.randomTargets.remove(unitTask);
                return true;
            }
        }
        UnitTask pick = (UnitTask) this.scheduler.pickRandom(this.primaryTargets);
        if (pick != null) {
            game.performAirAttack(unit, pick.getUnit(), this.scheduler.getMapEntry(pick.getUnit()), this.game.getPlayer1());
            result = true;
        } else {
            UnitTask pick2 = (UnitTask) this.scheduler.pickRandom(this.secondaryTargets);
            if (pick2 != null) {
                this.game.performAirAttack(unit, pick2.getUnit(), this.scheduler.getMapEntry(pick2.getUnit()), this.game.getPlayer1());
                result = true;
            }
        }
        return result;
    }

    public final boolean planAircraftAttack(UnitTask unitTask) {
        boolean result = false;
        UnitData unit = unitTask.getUnit();
        // Only aircraft-faction units with a positive x take part; any other unit returns false
        // and leaves the lists untouched.
        if (UnitType.AIRCRAFT.equals(unit.getFaction()) && unit.getX() > 0) {
            this.primaryTargets = new ArrayList();
            this.secondaryTargets = new ArrayList();
            this.randomTargets = new ArrayList();
            List units = this.game.getPlayer1().getUnits();
            for (Object unitObject : units) {
                UnitData playerUnit = (UnitData) unitObject;
                if (UnitHelper.isDestroyed(playerUnit)) {
                    continue;
                }
                if (UnitHelper.isHidden(playerUnit)) {
                    continue;
                }
                Integer priority = this.scheduler.priorityOf(playerUnit);
                if (this.game.isInEnemyZone(playerUnit)) {
                    this.primaryTargets.add(new UnitTask(priority, playerUnit, null));
                } else {
                    this.secondaryTargets.add(new UnitTask(priority, playerUnit, null));
                }
                if (UnitHelper.isAvailable(playerUnit)) {
                    this.randomTargets.add(new UnitTask(priority, playerUnit, null));
                }
            }
            Collections.sort(this.primaryTargets);
            Collections.sort(this.secondaryTargets);
            Collections.shuffle(this.randomTargets);
            result = fireAtTarget(unit);
        }
        return result;
    }
}
