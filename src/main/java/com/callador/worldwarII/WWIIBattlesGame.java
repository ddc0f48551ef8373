/*
 * Base Android activity for the game, built on AndEngine. onCreateEngineOptions sizes a zoom
 * camera from the display and creates the ad banner from the subclass's getAdUnitId.
 * onCreateResources then builds the scene controller and sound settings, and onCreateScene opens
 * the main menu. AndEngine calls these in that order, so sceneManager and dataManager stay null
 * until resources exist, and the key handlers check for that. onSetContentView lays the banner
 * over the render surface when a banner view exists, and the back and menu keys are handed to the
 * scene controller.
 */
package com.callador.worldwarII;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.callador.worldwarII.ads.AdBanner;
import com.callador.worldwarII.ads.AdManager;
import com.callador.worldwarII.controller.SceneController;
import com.callador.worldwarII.settings.SoundSettings;

import org.andengine.engine.camera.ZoomCamera;
import org.andengine.engine.options.EngineOptions;
import org.andengine.engine.options.ScreenOrientation;
import org.andengine.engine.options.resolutionpolicy.RatioResolutionPolicy;
import org.andengine.entity.scene.Scene;
import org.andengine.opengl.view.RenderSurfaceView;
import org.andengine.ui.activity.SimpleBaseGameActivity;

public abstract class WWIIBattlesGame extends SimpleBaseGameActivity {
	private SoundSettings dataManager;
	public AdManager ads;

	private ZoomCamera camera;

	private SceneController sceneManager;

	/**
	 * The null default makes AdBanner disable itself with no view, so onSetContentView falls back
	 * to the plain render surface; subclasses override this to show ads.
	 */
	public String getAdUnitId() {
		return null;
	}

	/**
	 * All three getters return the same SoundSettings, which is null until onCreateResources runs.
	 */
	public final SoundSettings getDataManager() {
		return dataManager;
	}

	public final SoundSettings getSettings() {
		return dataManager;
	}

	public final SoundSettings getPreferences() {
		return dataManager;
	}

	public final AdManager getAds() {
		return ads;
	}

	@Override
	public void onBackPressed() {
		// Before onCreateResources there is no scene controller, so the activity's default back
		// behavior applies.
		if (sceneManager == null) {
			super.onBackPressed();
			return;
		}
		sceneManager.exit();
	}

	@Override
	public EngineOptions onCreateEngineOptions() {

		final WindowManager lWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		final int cameraWidth = lWindowManager.getDefaultDisplay().getWidth();
		final int cameraHeight = lWindowManager.getDefaultDisplay().getHeight();

		// Taking the longer display side as the width keeps the camera landscape however the
		// device reports its size, e.g. a 480x800 display gives an 800x480 camera.
		final int minCam = cameraWidth < cameraHeight ? cameraWidth
				: cameraHeight;
		final int maxCam = cameraWidth < cameraHeight ? cameraHeight
				: cameraWidth;

		camera = new ZoomCamera(0, 0, maxCam, minCam);
		// With bounds enabled, the camera stays inside the 720x480 area.
		camera.setBounds(0, 0, 720, 480);

		camera.setBoundsEnabled(true);

		EngineOptions engineOptions = new EngineOptions(true,
				ScreenOrientation.LANDSCAPE_SENSOR, new RatioResolutionPolicy(
						maxCam, minCam), camera);
		engineOptions.getTouchOptions().setNeedsMultiTouch(true);
		engineOptions.getAudioOptions().setNeedsSound(true);
		// Created here because onSetContentView, which AndEngine calls later in onCreate, reads
		// ads.getAdView().
		ads = new AdBanner(this, getAdUnitId());
		return engineOptions;
	}

	@Override
	protected void onCreateResources() {
		sceneManager = new SceneController(this);
		dataManager = new SoundSettings(this);
	}

	@Override
	protected Scene onCreateScene() {

		sceneManager.showMainMenu();
		return sceneManager.getCurrentScene();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// The menu key is consumed even when no scene controller exists yet; all other keys get
		// the default handling.
		case KeyEvent.KEYCODE_MENU:
			if (sceneManager != null)
				sceneManager.goBack();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onSetContentView() {

		// A null ad view means there is no ad unit id, so the default single-view layout is used.
		if (ads.getAdView() == null) {
			super.onSetContentView();
			return;
		}
		final FrameLayout frameLayout = new FrameLayout(this);
		final FrameLayout.LayoutParams frameLayoutLayoutParams = new FrameLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);

		final FrameLayout.LayoutParams adLayoutParams = new FrameLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.TOP | Gravity.CENTER);
		TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50,
				getResources().getDisplayMetrics());
		// Raw pixel margin that places the banner just below the top edge, centered horizontally
		// over the game.
		adLayoutParams.topMargin = 10;

		// The render surface is set up by hand so it can share a frame with the banner; it is
		// added first, so it sits underneath the banner.
		mRenderSurfaceView = new RenderSurfaceView(this);
		mRenderSurfaceView.setRenderer(mEngine, this);
		final FrameLayout.LayoutParams surfaceViewLayoutParams = new FrameLayout.LayoutParams(
				(ViewGroup.LayoutParams) super.createSurfaceViewLayoutParams());

		frameLayout.addView(mRenderSurfaceView, surfaceViewLayoutParams);
		frameLayout.addView(ads.getAdView(), adLayoutParams);

		this.setContentView(frameLayout, frameLayoutLayoutParams);

	}

}
