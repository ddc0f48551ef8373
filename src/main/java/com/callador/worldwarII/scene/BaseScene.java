/*
 * Base for the game's scenes: the constructor builds an AndEngine Scene, registers this object as
 * its area-touch and scene-touch listener, and creates a surface scroll detector that reports back
 * here. Scroll callbacks pan the controller's camera, and subclasses override initialize,
 * onBackPressed, onHide and the touch callbacks.
 */
package com.callador.worldwarII.scene;

import com.callador.worldwarII.controller.SceneController;

import org.andengine.entity.scene.IOnAreaTouchListener;
import org.andengine.entity.scene.IOnSceneTouchListener;
import org.andengine.entity.scene.Scene;
import org.andengine.input.touch.detector.ScrollDetector;
import org.andengine.input.touch.detector.ScrollDetector.IScrollDetectorListener;
import org.andengine.input.touch.detector.SurfaceScrollDetector;

public abstract class BaseScene implements IOnAreaTouchListener,
		IOnSceneTouchListener, IScrollDetectorListener {
	protected SurfaceScrollDetector scrollDetector;
	protected SceneController activity;
	protected Scene scene;
	
	public BaseScene(SceneController activity) {
		this.activity = activity;
		this.scene = new Scene();
		scene.setOnAreaTouchListener(this);
		scene.setOnSceneTouchListener(this);
		this.scrollDetector = new SurfaceScrollDetector(this);
		// initialize runs inside this constructor, so an override runs before the subclass
		// constructor has assigned its own fields.
		initialize();
	}
	
	public void initialize() {
		activity.resetCamera();
	}

	public final Scene getScene() {
		return scene;
	}
	
	/**
	 * Default answer is true; CampaignScene overrides it to open the main menu and return false.
	 */
	public boolean onBackPressed() {
		return true;
	}
	
	public void onHide() {
	}
	
	@Override
	public void onScroll(ScrollDetector sd, int i, float x, float y) {
		// Dividing by the zoom factor turns screen pixels into world units, and negating makes the
		// view follow the finger: at zoom 2 a 10 px drag to the right moves the center 5 units
		// left.
		float zoom = activity.getCamera().getZoomFactor();
		activity.getCamera().offsetCenter(-x / zoom, -y / zoom);
	}

	@Override
	public void onScrollFinished(ScrollDetector sd, int i, float x, float y) {
		// Both the start and finish callbacks apply their deltas too, so no movement is lost at
		// either end of a drag.
		onScroll(sd, i, x, y);
	}

	@Override
	public void onScrollStarted(ScrollDetector sd, int i, float x, float y) {
		onScroll(sd, i, x, y);
	}

}
