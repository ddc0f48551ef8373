/*
 * Switches the engine between the main menu, the campaign or skirmish selection scene and the
 * battle map scene. setCurrentScene keeps currentScene and the engine's active scene in step.
 * startCampaign and startSkirmish create a fresh BattleContext that the following scenes and their
 * listeners share, and showMainMenu clears it. Back and exit requests are delegated to the current
 * scene. The camera helpers cast the engine camera to ZoomCamera, so the engine must be built with
 * one.
 */
package com.callador.worldwarII.controller;

import com.callador.worldwarII.WWIIBattlesGame;
import com.callador.worldwarII.media.BattleContext;
import com.callador.worldwarII.media.SceneBundle;
import com.callador.worldwarII.model.BattleRecord;
import com.callador.worldwarII.scene.BaseScene;
import com.callador.worldwarII.scene.CampaignScene;
import com.callador.worldwarII.scene.MainMenuScene;
import com.callador.worldwarII.scene.MapScene;

import org.andengine.engine.Engine;
import org.andengine.engine.camera.ZoomCamera;
import org.andengine.engine.camera.hud.HUD;
import org.andengine.entity.scene.Scene;

/**
 * This class handles the main application flow.
 */
public final class SceneController {
	
	private Engine engine;
	
	private WWIIBattlesGame game;
	
	private BaseScene currentScene;
	
	private SceneBundle menu;
	
	private BattleContext levelData;
	
	/**
	 * 
	 * @param game
	 */
	public SceneController(WWIIBattlesGame game) {
		this.game = game;
		this.engine = game.getEngine();
	}
	
	/**
	 * Set the current scene.
	 * 
	 * @param scene
	 */
	private void setCurrentScene(BaseScene scene) {
		// Without updating both, back and exit handling would act on a scene other than the one on
		// screen.
		this.currentScene = scene;
		this.engine.setScene(scene.getScene());
	}
	
	private void showCampaignScene(boolean campaign) {
		CampaignScene screen = new CampaignScene(this, new BattleTouchListener(
				this, this.levelData), this.levelData);
		// The campaign flag selects the layout variant before the scene becomes active.
		screen.createLayout(campaign);
		setCurrentScene(screen);
	}
	
	private void clearScenes() {
		this.menu = null;
		this.currentScene = null;
	}
	
	public final ZoomCamera getCamera() {
		return ((ZoomCamera) this.engine.getCamera());
	}
	
	/**
	 * 
	 * @param w
	 * @param h
	 */
	public final void setCameraBounds(int w, int h) {
		((ZoomCamera) this.engine.getCamera()).setBounds(0.0f, 0.0f, w, h);
	}
	
	/**
	 * 
	 * @param data
	 */
	public final void showBattleMap(BattleRecord record) {
		// The battle controller and the scene share the current levelData, so a campaign or
		// skirmish must have been started since the last showMainMenu.
		MapScene screen = new MapScene(this, new BattleController(this.levelData),
				this.levelData);
		screen.loadLevel(record);
		setCurrentScene(screen);
	}
	
	/**
	 * 
	 * @param hud
	 */
	public final void setHud(HUD hud) {
		this.engine.getCamera().setHUD(hud);
	}
	
	/**
	 * Reset the camera on this engine.
	 */
	public final void resetCamera() {
		// Camera.set takes minimum x, minimum y, maximum x and maximum y, so the view spans from
		// the origin to 720 by 480.
		this.getCamera().set(
				0.0f,
				0.0f, 
				720.0f, 
				480.0f);
	}
	
	/**
	 * Display the main menu.
	 */
	public final void showMainMenu() {
		this.levelData = null;
		this.currentScene = null;
		// The HUD is removed before the menu is built, so battle controls do not stay on screen
		// over it.
		this.engine.getCamera().setHUD(null);
		menu = new SceneBundle(this.game);
		MainMenuScene mScene = new MainMenuScene(this, menu);
		mScene.show();
		setCurrentScene(mScene);
	}
	
	public final void startCampaign() {
		clearScenes();
		this.levelData = new BattleContext(this.game);
		showCampaignScene(true);
	}
	
	public final void startSkirmish() {
		clearScenes();
		this.levelData = new BattleContext(this.game);
		showCampaignScene(false);
	}
	
	/**
	 * Exit game.
	 */
	public final void exit() {
		// The game finishes only when the current scene's onBackPressed returns true, or when no
		// scene is current, as right after clearScenes.
		if (this.currentScene != null) {
			if (this.currentScene.onBackPressed()) {
				this.game.finish();
			}
		} else {
			this.game.finish();
		}
	}
	
	/**
	 * Go back to the previous scene.
	 */
	public final void goBack() {
		if (this.currentScene != null) {
			this.currentScene.onHide();
		}
	}
	
	/**
	 * 
	 * @return the scene
	 */
	public final Scene getCurrentScene() {
		// Requires a current scene; it is null after clearScenes or showMainMenu until
		// setCurrentScene runs.
		return this.currentScene.getScene();
	}
	
}
