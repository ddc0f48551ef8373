package com.callador.worldwarII.ai.tasks;

import com.callador.worldwarII.unit.UnitData;
import com.callador.worldwarII.world.building.BuildingType;

/**
 * A unit queued for the enemy's turn with its priority and standing order (may be null). Sorts
 * highest priority first.
 */
public final class UnitTask implements Comparable<UnitTask> {
	// - Data Members -----------------------------------------------
	private Integer priority;
	private UnitData unit;
	private BuildingType category;
	// - Initialize -------------------------------------------------
	public UnitTask(Integer priority, UnitData unit, BuildingType category) {
		this.priority = priority;
		this.unit = unit;
		this.category = category;
	}
	// - Get / Set --------------------------------------------------
	public final UnitData getUnit() {
		return unit;
	}
	public final BuildingType getCategory() {
		return category;
	}
	/**
	 * Same value as getCategory: the standing order is stored as the category.
	 */
	public final BuildingType getOrder() {
		return getCategory();
	}
	// - Public Methods ---------------------------------------------
	@Override
	public final int compareTo(UnitTask other) {
		// Arguments are swapped so higher priority sorts first; a null priority on either side
		// throws NullPointerException.
		return other.priority.compareTo(this.priority);
	}
}
