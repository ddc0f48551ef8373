/*
 * Runs once per engine update and takes at most one event from the scheduler. Depending on the
 * event type, it either updates progress and then steps, resets progress, or stops the scheduler.
 * Any other type, or no event, leaves the scheduler untouched.
 */
package com.callador.worldwarII.turnupdate;

import com.callador.worldwarII.ai.BattleScheduler;
import com.callador.worldwarII.model.GameEvent;

import org.andengine.engine.handler.IUpdateHandler;

public final class GameUpdateHandler implements IUpdateHandler {
	
	private BattleScheduler scheduler;
	
	public GameUpdateHandler(BattleScheduler scheduler) {
		this.scheduler = scheduler;
	}

	@Override
	public final void onUpdate(float pSecondsElapsed) {
		GameEvent event = scheduler.pollEvent();
		if(event != null) {
			// Event types: 1 = update, 3 = progress reset, 2 = stop
			if(1 == event.getType()) {
				scheduler.updateProgress();
				// Progress is updated before step runs for the same event.
				scheduler.step();
			} else if(3 == event.getType()) {
				scheduler.resetProgress();
			} else if(2 == event.getType()) {
				scheduler.stop();
			}
		}
	}

	/**
	 * Does nothing, so resetting the engine's handlers leaves this handler and its scheduler as
	 * they are.
	 */
	@Override
	public final void reset() {}
}
