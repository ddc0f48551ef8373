package com.callador.worldwarII.unit;

import com.callador.worldwarII.types.UnitType;

/**
 * A named unit ability. Against a defender of the target type it shifts the combat odds by the
 * modifier; abilities without a target type (PARACHUTE, MOTORIZED, ANTIAIR...) only mark the unit.
 */
public final class UnitAbility {
	// - Data Members -----------------------------------------------
	private String name;
	/**
	 * Null means the ability only marks the unit and never shifts the odds.
	 */
	private UnitType target;
	private int modifier;
	private int iconIndex;
	// - Initialize -------------------------------------------------
	public UnitAbility(String name, UnitType target, int modifier, int iconIndex) {
		this.name = name;
		this.target = target;
		this.modifier = modifier;
		this.iconIndex = iconIndex;
	}
	// - Get / Set --------------------------------------------------
	public final String getName() {
		return name;
	}
	/**
	 * Applied only against a defender whose type matches the target.
	 */
	public final int getModifier() {
		return modifier;
	}
	/**
	 * The shown bonus is the combat shift.
	 */
	public final int getBonus() {
		// Same value as getModifier, so the shown bonus always equals the combat shift.
		return getModifier();
	}
	/**
	 * Index in the modification icon strip; below 0 the ability has no icon.
	 */
	public final int getIconIndex() {
		return iconIndex;
	}
	// - Public Methods ---------------------------------------------
	public final boolean appliesTo(UnitData unit) {
		// A null target never applies. A unit with a null type never matches either, since
		// equals(null) is false.
		return target != null && target.equals(unit.getType());
	}
}
