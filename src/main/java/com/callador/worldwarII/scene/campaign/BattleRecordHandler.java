package com.callador.worldwarII.scene.campaign;

import com.callador.worldwarII.controller.BattleTouchListener;
import com.callador.worldwarII.model.BattleRecord;

import org.andengine.engine.handler.IUpdateHandler;

/**
 * Opens the tapped battle on the first engine update after the tap, once the loading label is up;
 * later updates do nothing.
 */
public final class BattleRecordHandler implements IUpdateHandler {
	/**
	 * Kept until the handler fires, so the battle that was tapped is the one opened even if the
	 * screen changes before the next update.
	 */
	private BattleRecord record;
	private BattleTouchListener listener;
	private boolean done;

	public BattleRecordHandler(BattleRecord record, BattleTouchListener listener) {
		this.record = record;
		this.listener = listener;
	}

	@Override
	public final void onUpdate(float seconds) {
		if (!done) {
			// done is set before openBattle runs, so a later update never opens the battle a
			// second time. reset does not clear it.
			done = true;
			listener.openBattle(record);
		}
	}

	@Override
	public final void reset() {
	}
}
