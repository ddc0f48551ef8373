package com.callador.worldwarII;

import java.util.ArrayList;
import java.util.List;

import com.callador.worldwarII.types.ButtonAction;

import org.andengine.engine.Engine;
import org.andengine.engine.camera.Camera;
import org.andengine.entity.Entity;
import org.andengine.entity.IEntity;
import org.andengine.entity.scene.ITouchArea;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.text.Text;
import org.andengine.input.touch.TouchEvent;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Plays the game as a user would: starts Kursk, runs engine update steps, taps the screen and
 * reads what it shows.
 */
public final class GameDriver {
	public final ActivityController<Kursk> controller;
	public final Kursk game;
	public final Engine engine;

	private GameDriver(ActivityController<Kursk> controller) {
		this.controller = controller;
		this.game = controller.get();
		this.engine = game.getEngine();
	}

	public static GameDriver start() {
		// setup runs create, start and resume. The single update then lets the engine put up its
		// first scene.
		GameDriver driver = new GameDriver(Robolectric.buildActivity(Kursk.class).setup());
		driver.update();
		return driver;
	}

	/** A start that flips one toggle of the settings menu, then goes back to the main menu. */
	public static GameDriver startToggling(Object setting) {
		GameDriver driver = start();
		driver.tap(ButtonAction.SHOW_SETTINGS);
		driver.run(1);
		driver.tap(setting);
		// Back closes the settings page, and the run lets the slide back finish.
		driver.game.onBackPressed();
		driver.run(1);
		return driver;
	}

	/** One update step of a tenth of a second. */
	public void update() {
		// Fixed 0.1 s steps, so run(1) is ten updates.
		engine.onUpdate(0.1f);
	}

	/** Update steps until modifiers and animations of up to the given seconds have run. */
	public void run(float seconds) {
		for (float t = 0; t < seconds; t += 0.1f)
			update();
	}

	/** A tap (down, then up) at a screen position, then one update step. */
	public void tap(float x, float y) {
		engine.onTouch(TouchEvent.obtain(x, y, TouchEvent.ACTION_DOWN));
		// Down and up both reach the engine before the update, so the tap is handled within one
		// frame.
		engine.onTouch(TouchEvent.obtain(x, y, TouchEvent.ACTION_UP));
		update();
	}

	/** Taps the middle of the registered touch area whose user data equals the given value. */
	public void tap(Object userData) {
		Entity area = area(userData);
		if (area == null)
			throw new AssertionError("no button " + userData + " on screen:\n" + screen());
		// The area centre in scene coordinates. HUD points are already screen points, while scene
		// points are shifted by the camera.
		float[] p = area.convertLocalToSceneCoordinates(area.getWidth() / 2, area.getHeight() / 2);
		tapScene(p[0], p[1], hud() != null && hud().getTouchAreas().contains(area));
	}

	/** A press that lasts over a frame, as a finger's does: the map's menu button needs it. */
	public void press(Object button) {
		Entity area = area(button);
		if (area == null)
			throw new AssertionError(button + " not on screen:\n" + screen());
		float[] p = area.convertLocalToSceneCoordinates(area.getWidth() / 2, area.getHeight() / 2);
		// Down and up are a frame apart here, unlike tap, which sends both at once.
		engine.onTouch(TouchEvent.obtain(p[0], p[1], TouchEvent.ACTION_DOWN));
		update();
		engine.onTouch(TouchEvent.obtain(p[0], p[1], TouchEvent.ACTION_UP));
		// Half a second lets what the release starts finish.
		run(0.5f);
	}

	/** Taps a point given in the coordinates of the HUD (true) or of the scene (false). */
	public void tapScene(float x, float y, boolean onHud) {
		Camera camera = engine.getCamera();
		if (onHud)
			tap(x, y);
		else
			tap(x - camera.getMinX(), y - camera.getMinY());
	}

	public Scene scene() {
		return engine.getScene();
	}

	public Scene hud() {
		return engine.getCamera().getHUD();
	}

	/** The screen object that listens to the scene: MainMenuScene, CampaignScene or MapScene. */
	public Object screenObject() {
		return scene().getOnAreaTouchListener();
	}

	/** The registered, visible touch area with the given user data, or null. */
	public Entity area(Object userData) {
		// The HUD is searched first, so a HUD button wins over a scene area with the same user
		// data.
		for (Scene s : new Scene[] { hud(), scene() }) {
			if (s == null)
				continue;
			for (ITouchArea area : s.getTouchAreas()) {
				Entity entity = (Entity) area;
				// userData must not be null. An area without user data never matches.
				if (userData.equals(entity.getUserData()) && shown(entity))
					return entity;
			}
		}
		return null;
	}

	/** The user data of every registered, visible touch area: the buttons on screen. */
	public List<Object> buttons() {
		List<Object> buttons = new ArrayList<>();
		for (Scene s : new Scene[] { hud(), scene() }) {
			if (s == null)
				continue;
			for (ITouchArea area : s.getTouchAreas())
				if (shown((Entity) area) && ((Entity) area).getUserData() != null)
					buttons.add(((Entity) area).getUserData());
		}
		return buttons;
	}

	/** Every visible text of the HUD and the scene. */
	public List<String> texts() {
		List<String> texts = new ArrayList<>();
		collect(hud(), texts);
		collect(scene(), texts);
		return texts;
	}

	public String screen() {
		return "scene: " + screenObject().getClass().getSimpleName() + "\ntexts: " + texts()
				+ "\nbuttons: " + buttons();
	}

	public static void collect(Entity entity, List<String> texts) {
		if (entity == null || !entity.isVisible())
			return;
		if (entity instanceof Text)
			texts.add(((Text) entity).getText().toString());
		for (int i = 0; i < entity.getChildCount(); i++)
			collect(child(entity, i), texts);
	}

	/** The entity tree holds only entities; IEntity does not give the tests children or sizes. */
	public static Entity child(Entity parent, int index) {
		return (Entity) parent.getChildByIndex(index);
	}

	private static boolean shown(IEntity entity) {
		// An entity counts as shown only when it and every ancestor are visible.
		for (IEntity e = entity; e != null; e = e.getParent())
			if (!e.isVisible())
				return false;
		return true;
	}
}
