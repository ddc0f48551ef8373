// Stand-in for AndEngine (not the real engine; no OpenGL, no drawing, no audio): a scene fixed to the
// camera; its coordinates are screen coordinates.
package org.andengine.engine.camera.hud;

import org.andengine.entity.scene.Scene;

public class HUD extends Scene {
}
