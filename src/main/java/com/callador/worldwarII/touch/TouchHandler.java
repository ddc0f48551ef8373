/*
 * Base class for the touch handlers. It listens for scene touches, area touches and entity
 * modifier events at the same time. A modifier start calls begin, which sets the running flag and
 * locks input through the controller, and a modifier finish calls finish, which reverses both.
 * Subclasses check isRunning to ignore taps during an animation. By default both touch callbacks
 * return false, and findAction pulls a ButtonAction out of a touched entity's user data.
 */
package com.callador.worldwarII.touch;

import com.callador.worldwarII.controller.BattleController;
import com.callador.worldwarII.types.ButtonAction;

import org.andengine.entity.Entity;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.IEntityModifier.IEntityModifierListener;
import org.andengine.entity.scene.IOnAreaTouchListener;
import org.andengine.entity.scene.IOnSceneTouchListener;
import org.andengine.entity.scene.ITouchArea;
import org.andengine.entity.scene.Scene;
import org.andengine.input.touch.TouchEvent;
import org.andengine.util.modifier.IModifier;

public abstract class TouchHandler implements
		IOnSceneTouchListener,
		IOnAreaTouchListener,
		IEntityModifierListener {
	// - Constants --------------------------------------------------
	// - Data Members -----------------------------------------------
	protected BattleController controller;
	
	/**
	 * This class only stores and returns this flag; it never reads it to decide anything.
	 */
	private boolean active;
	/**
	 * Set by begin and cleared by finish; it is a plain flag, not a count of running animations.
	 */
	private boolean running;
	// - Initialize -------------------------------------------------
	public TouchHandler(BattleController controller) {
		this.controller = controller;
	}
	// - Get / Set --------------------------------------------------
	public final void setActive(boolean value) {
		this.active = value;
	}
	public final boolean isActive() {
		return this.active;
	}
	public final boolean isRunning() {
		return this.running;
	}
	// - Implementation ---------------------------------------------
	protected static ButtonAction findAction(ITouchArea pTouchArea) {
        // Non-Entity areas, and entities whose user data is not a ButtonAction, return null, which
        // callers treat as "not a button".
        if (pTouchArea instanceof Entity) {
        	Object userData = ((Entity) pTouchArea).getUserData();
        	if(userData instanceof ButtonAction) {
        		return (ButtonAction) userData;
        	}
        }
        return null;
	}	
	// - Public Methods ---------------------------------------------
	/**
	 * Closes what this handler serves.
	 */
	public void dismiss() {
		
	}	
	/**
	 * Called when an animation is about to start.
	 * Input is locked.
	 */
	public void begin() {
		// Subclasses that override begin without calling super, such as ControlHandler, leave this
		// flag false and the input unlocked.
		this.running = true;
		this.controller.lockInput();				
	}
	/**
	 * Called when an animation has finished.
	 * Input is unlocked.
	 */
	public void finish() {
		// Cleared before the input is unlocked, mirroring begin.
		this.running = false;
		this.controller.unlockInput();
	}
	// - Event Handlers ---------------------------------------------	
	
	@Override
	public boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent) {
		// Nothing
		return false;
	}
	@Override
	public boolean onAreaTouched(TouchEvent pSceneTouchEvent, ITouchArea pTouchArea, float pTouchAreaLocalX, float pTouchAreaLocalY) {
		// False leaves the area touch unclaimed, so the engine keeps offering it to other areas
		// and to the scene.
		return false;
	}

	@Override
	public void onModifierFinished(IModifier<IEntity> pModifier,IEntity pItem) {
		// Every modifier this handler listens to ends its animation state when it finishes.
		this.finish();
	}

	@Override
	public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
		// Registering the handler as a modifier listener is what makes isRunning track the
		// animation.
		this.begin();
	}

	// - Inner and anonymous Classes --------------------------------
}
