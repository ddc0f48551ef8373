package com.callador.worldwarII.listener;

import org.andengine.util.modifier.IModifier;
import org.andengine.util.modifier.IModifier.IModifierListener;

import com.callador.worldwarII.controller.BattleController;
import com.callador.worldwarII.model.CombatResult;

/**
 * Locks input while a unit modifier runs, then applies the combat result it was given, if any.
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
		// A null result means no combat, and the scheduler is only resumed.
		battle.applyCombatResult(unit);
		battle.unlockInput();
	}

}
