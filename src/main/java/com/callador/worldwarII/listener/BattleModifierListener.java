/*
 * Blocks battle input while a modifier runs, and when it ends focuses the selected unit before
 * input is unlocked again.
 */
package com.callador.worldwarII.listener;

import org.andengine.util.modifier.IModifier;
import org.andengine.util.modifier.IModifier.IModifierListener;

import com.callador.worldwarII.controller.BattleController;

public final class BattleModifierListener implements IModifierListener {

	private BattleController battle;
	
	public BattleModifierListener(BattleController battle) {
		this.battle = battle;
	}
	
	@Override
	public final void onModifierStarted(IModifier pModifier, Object pItem) {
		battle.lockInput();
	}

	@Override
	public final void onModifierFinished(IModifier pModifier, Object pItem) {
		battle.focusSelectedUnit();
		battle.unlockInput();
	}

}
