/*
 * Links an animated combat sprite to the CombatResult it shows. Only the end of the animation
 * matters: the sprite and the result fixed at construction go to onCombatAnimationEnd. Start,
 * frame and loop events are ignored.
 */
package com.callador.worldwarII.listener;

import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.AnimatedSprite.IAnimationListener;

import com.callador.worldwarII.controller.BattleController;
import com.callador.worldwarII.model.CombatResult;

public final class SpriteAnimationListener implements IAnimationListener {

	private BattleController battle;
	
	private CombatResult unit;
	
	public SpriteAnimationListener(BattleController battle, CombatResult unit) {
		this.battle = battle;
		this.unit = unit;
	}
	
	@Override
	public final void onAnimationStarted(AnimatedSprite pAnimatedSprite, int pInitialLoopCount) {
		
	}

	@Override
	public final void onAnimationFrameChanged(AnimatedSprite pAnimatedSprite, int pOldFrameIndex, int pNewFrameIndex) {
		
	}

	@Override
	public final void onAnimationLoopFinished(AnimatedSprite pAnimatedSprite, int pRemainingLoopCount, int pInitialLoopCount) {
		
	}

	@Override
	public final void onAnimationFinished(AnimatedSprite pAnimatedSprite) {
		battle.onCombatAnimationEnd(pAnimatedSprite, unit);
	}

}
