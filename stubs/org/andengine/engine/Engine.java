// Stand-in for AndEngine (not the real engine; no OpenGL, no drawing, no audio, no update thread).
// Nothing runs by itself: tests call onUpdate(seconds) for an update step and onTouch(event) for input.
package org.andengine.engine;

import java.util.ArrayList;
import java.util.List;

import org.andengine.audio.sound.SoundManager;
import org.andengine.engine.camera.Camera;
import org.andengine.engine.camera.hud.HUD;
import org.andengine.engine.options.EngineOptions;
import org.andengine.entity.scene.Scene;
import org.andengine.input.touch.TouchEvent;

public class Engine {
	private final Camera camera;
	private final SoundManager soundManager = new SoundManager();
	private final List<Runnable> tasks = new ArrayList<>();
	private Scene scene;

	public Engine(EngineOptions options) {
		camera = options.getCamera();
	}

	public Scene getScene() { return scene; }
	public void setScene(Scene scene) { this.scene = scene; }
	public Camera getCamera() { return camera; }
	public SoundManager getSoundManager() { return soundManager; }

	/** Queued until the next update step. */
	public void runOnUpdateThread(Runnable task) {
		synchronized (tasks) {
			tasks.add(task);
		}
	}

	/** One update step: the queued tasks, then the scene's tree, then the camera HUD's tree. */
	public void onUpdate(float seconds) {
		// Takes seconds as a float, unlike AndEngine's Engine, whose onUpdate takes the elapsed
		// nanoseconds as a long.
		List<Runnable> due;
		synchronized (tasks) {
			due = new ArrayList<>(tasks);
			tasks.clear();
		}
		for (Runnable task : due)
			task.run();
		if (scene != null)
			scene.onUpdate(seconds);
		HUD hud = camera.getHUD();
		if (hud != null)
			hud.onUpdate(seconds);
	}

	/**
	 * Delivers a touch at screen (camera) position event.getX/getY: first to the camera's HUD in screen
	 * coordinates, then, unless the HUD took it, to the scene in scene coordinates.
	 */
	public boolean onTouch(TouchEvent event) {
		HUD hud = camera.getHUD();
		if (hud != null && hud.onSceneTouchEvent(event))
			return true;
		if (scene == null)
			return false;
		float[] p = camera.toSceneCoordinates(event.getX(), event.getY());
		return scene.onSceneTouchEvent(event.withPosition(p[0], p[1]));
	}
}
