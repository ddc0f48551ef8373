package com.callador.worldwarII.listener;

import org.andengine.util.modifier.IModifier;
import org.andengine.util.modifier.IModifier.IModifierListener;

import com.callador.worldwarII.controller.BattleController;
import com.callador.worldwarII.model.CombatResult;

/**
 * Locks input while a unit modifier runs, then shows the unit or hides the cursor depending on
 * what is left of it.
 */
public final class UnitModifierListener implements IModifierListener {

	private BattleController battle;
	
	private CombatResult unit;
	
	public UnitModifierListener(BattleController battle, CombatResult unit) {
		this.battle = battle;
		this.unit = unit;
	}
	
	@Override
	public final void onModifierStarted(IModifier pModifier, Object pItem) {
		battle.lockInput();
	}

	@Override
	public final void onModifierFinished(IModifier pModifier, Object pItem) {
		// A null unit or one with nothing remaining is treated as gone and only the cursor is
		// hidden.
		if (unit != null && unit.getRemaining() > 0) {
			battle.showUnitInfo(unit);
		} else {
			battle.hideCursor();
		}
		battle.unlockInput();
	}

}
