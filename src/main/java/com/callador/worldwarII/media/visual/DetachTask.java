package com.callador.worldwarII.media.visual;

import org.andengine.entity.IEntity;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.Sprite;

/**
 * Task that hides an entity, stops its updates and detaches it from the given scene, if any
 *
 */
final class DetachTask implements Runnable {

	private final IEntity entity;
	private final Scene scene;
	final SpriteFactory owner;
	
	DetachTask(final SpriteFactory spriteFactory, final IEntity entity, final Scene scene) {
		this.owner = spriteFactory;
		this.entity = entity;
		this.scene = scene;
	}

	@Override
	public final void run() {
		// Hides and stops updates first, so the entity goes inert even when no scene is given.
		this.entity.setVisible(false);
		this.entity.setIgnoreUpdate(true);
		this.entity.clearEntityModifiers();
		this.entity.clearUpdateHandlers();
		if(null != scene) {
			// Only sprites are unregistered as touch areas; other entities are detached without
			// that step.
			if(this.entity instanceof Sprite) {
				this.scene.unregisterTouchArea((Sprite) this.entity);
			}
			this.scene.detachChild(this.entity);
		}
	}
}
