/*
 * Registers each Rectangle in a list as a touch area of a scene when it runs, and is meant for
 * queueing on the update thread. Every element must be a Rectangle, or the cast throws.
 */
package com.callador.worldwarII.menu;

import java.util.Iterator;
import java.util.List;

import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.scene.Scene;

final class TouchAreaAdder implements Runnable {

   private final List areas;
   private final Scene scene;

   TouchAreaAdder(List buttons, Scene s) {
      this.areas = buttons;
      this.scene = s;
   }

   public final void run() {
      Iterator i = this.areas.iterator();

      while(i.hasNext()) {
         Rectangle rectangle = (Rectangle) i.next();
         this.scene.registerTouchArea(rectangle);
      }

   }
}
