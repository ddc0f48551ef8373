package com.callador.worldwarII.rules;

import com.callador.worldwarII.types.UnitType;
import com.callador.worldwarII.unit.UnitAbility;
import com.callador.worldwarII.unit.UnitData;

/**
 * Rules read from a unit's type, abilities and state.
 */
public final class UnitHelper {
	
	/**
	 * Anti-aircraft units cannot be bombed and shield their neighbours from air attacks.
	 */
	public final boolean isAntiAircraft(UnitData unit) {
		return hasAbility(unit, "ANTIAIR");
	}
	
	public final boolean isMotorized(UnitData unit) {
		return hasAbility(unit, "MOTORIZED");
	}
	
	public final boolean isCavalry(UnitData unit) {
		return hasAbility(unit, "CAVALRY");
	}
	
	/**
	 * Types the enemy moves through its regular queue; aircraft act on their own.
	 */
	public final boolean isActiveFaction(UnitType type) {
		// A null type counts as not active.
		return type != null && !UnitType.AIRCRAFT.equals(type);
	}
	
	/**
	 * Types that pay terrain costs when they move.
	 */
	public final boolean isLandType(UnitType type) {
		// Any type but these three returns false and moves without terrain costs.
		return UnitType.INFANTRY.equals(type) || UnitType.TANK.equals(type) || UnitType.ARTILLERY.equals(type);
	}
	
	private static boolean hasAbility(UnitData unit, String name) {
		for (Object item : unit.getAbilities()) {
			// Every ability is cast to UnitAbility; an element of any other type throws
			// ClassCastException.
			if (name.equals(((UnitAbility) item).getName())) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Tanks rank first in the enemy's queues and as air targets.
	 */
	public static boolean hasBonusPriority(UnitData unit) {
		return UnitType.TANK.equals(unit.getFaction());
	}
	
	/**
	 * Artillery goes to the enemy's priority queue, where it fires before the others move.
	 */
	public static boolean isPriorityUnit(UnitData unit) {
		return UnitType.ARTILLERY.equals(unit.getFaction());
	}
	
	/**
	 * A unit still on the map with an attack left this turn.
	 */
	public static boolean isAvailable(UnitData unit) {
		return !isDestroyed(unit) && unit.getX() > 0;
	}
	
	public static boolean isDestroyed(UnitData unit) {
		// A unit without a view is never counted as destroyed.
		return unit.getView() != null && unit.getView().isDestroyed();
	}
	
	public static boolean isHidden(UnitData unit) {
		return !unit.isVisible();
	}
	
	/**
	 * A unit with move points left.
	 */
	public static boolean isMobile(UnitData unit) {
		return unit.getY() > 0;
	}
	
	/**
	 * Aircraft ignore terrain and may enter any region.
	 */
	public static boolean canMoveAnywhere(UnitData unit) {
		return UnitType.AIRCRAFT.equals(unit.getFaction());
	}
}
