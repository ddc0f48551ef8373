/*
 * Lists the thirteen tips shown on the map, each built from two strings: a short caption and the
 * one-sentence tip. The constants hold nothing else and are never changed after construction.
 */
package com.callador.worldwarII.types;

/**
 * Tips shown on the map; getText is the tip itself and toString the caption under its picture.
 */
public enum TipType {
	/**
	 * The first argument is the caption and the second is the tip text, matching the order of the
	 * constructor's parameters.
	 */
	TIP_1("New turn", "Each unit gets its move points and attacks back at the start of your turn."),
	TIP_2("Move range", "Tap one of your units to see the tiles it can reach."),
	TIP_3("Attack odds", "The label on an enemy shows your attack against its defence."),
	TIP_4("Airstrike", "Aircraft can bomb any spotted enemy except anti-aircraft units."),
	TIP_5("Fortify", "A unit that has not moved can fortify; moving or fighting ends it."),
	TIP_6("Objectives", "Take the marked objectives before the last turn to win the battle."),
	TIP_7("Strategic map", "Open the strategic map to see the whole battlefield."),
	TIP_8("Unit info", "The soldier button shows the selected unit's strength and skills."),
	TIP_9("Supply", "A unit that has not moved can refuel, but it spends its whole move."),
	TIP_10("Fuel", "Moving uses fuel; a unit out of fuel is marked until it refuels."),
	TIP_11("Enemy move", "When you end your turn the enemy moves all of its units."),
	TIP_12("Reinforcements", "A unit that has not moved can be reinforced to gain strength."),
	TIP_13("Air drop", "The parachute button drops waiting units onto the map.");

	private final String caption;
	private final String text;

	private TipType(String caption, String text) {
		this.caption = caption;
		this.text = text;
	}

	public final String getText() {
		return text;
	}

	/**
	 * Because toString is overridden, turning a constant into a string, for example by string
	 * concatenation, yields its caption such as "New turn" instead of the constant's name.
	 */
	@Override
	public final String toString() {
		return caption;
	}
}
