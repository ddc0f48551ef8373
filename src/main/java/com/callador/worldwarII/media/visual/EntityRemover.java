package com.callador.worldwarII.media.visual;

import org.andengine.entity.IEntity;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.Sprite;

/**
 * Queued by UnitSpriteFactory.removeEntity and run on the update thread.
 */
final class EntityRemover implements Runnable {
   final UnitSpriteFactory factory;
   private final IEntity entity;
   private final Scene scene;

   EntityRemover(UnitSpriteFactory factory, IEntity entity) {
      this.factory = factory;
      this.entity = entity;
      this.scene = null;
   }

   public final void run() {
      // Hiding and stopping updates, modifiers and handlers leaves the entity inert even though it
      // stays attached.
      this.entity.setVisible(false);
      this.entity.setIgnoreUpdate(true);
      this.entity.clearEntityModifiers();
      this.entity.clearUpdateHandlers();
      // scene is always null here, so the entity is never detached
      if(this.scene != null) {
         if(this.entity instanceof Sprite) {
            this.scene.unregisterTouchArea((Sprite)this.entity);
         }

         this.scene.detachChild(this.entity);
      }

   }
}
