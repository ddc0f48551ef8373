/*
 * Campaign screen: a HUD layer holds the background, the level button, the units button and one
 * marker with a tooltip per battle record, and a hidden unit panel shows one mission's unit with
 * arrows and a back button. Taps are passed to the BattleTouchListener, which tells buttons apart
 * by their user data: a ButtonAction or a BattleRecord. createLayout has to run before setLevel,
 * addUnitMarker, setUnits and showBattleRecord, because it creates the layers, the calendar and
 * the loading text they use. It ends by handing this scene to the controller and calling reload.
 */
package com.callador.worldwarII.scene;

import com.callador.worldwarII.model.BattleRecord;
import com.callador.worldwarII.model.MapMarker;
import com.callador.worldwarII.model.Mission;
import com.callador.worldwarII.types.ButtonAction;
import com.callador.worldwarII.media.BattleContext;
import com.callador.worldwarII.media.visual.FontSet;
import com.callador.worldwarII.media.visual.SpriteFactory;
import com.callador.worldwarII.controller.BattleTouchListener;
import com.callador.worldwarII.controller.SceneController;
import com.callador.worldwarII.scene.campaign.BattleRecordHandler;
import com.callador.worldwarII.scene.info.UnitInfoPopulator;
import com.callador.worldwarII.rules.GameCalendar;
import com.callador.worldwarII.util.WeatherNames;

import java.util.Date;
import java.util.List;

import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.entity.Entity;
import org.andengine.entity.IEntity;
import org.andengine.entity.scene.ITouchArea;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.input.touch.TouchEvent;

public final class CampaignScene extends BaseScene {
	/**
	 * Tags let setLevel find the existing level text with getChildByTag instead of creating
	 * another one.
	 */
	private final int levelTextTag = 20;
	private final int unitsTextTag = 21;
	
	private BattleTouchListener controller;
	private IEntity hudLayer, unitPanel, unitSpriteLayer, navigationLayer;
	private Sprite unitSprite;
	private SpriteFactory spriteFactory;
	private FontSet textFactory;
	/**
	 * Raw list whose elements are cast to Mission; its order drives the next and previous
	 * navigation.
	 */
	private List units;
	private GameCalendar calendar;
	private Mission currentMission;
	
	private Text loadingText;

	public CampaignScene(SceneController activity, BattleTouchListener controller,
			BattleContext context) {
		super(activity);
		this.controller = controller;
		this.spriteFactory = context.getSpriteFactory();
		this.textFactory = context.getFontSet();
	}

	private void showMission(Mission mission) {
		currentMission = mission;
		UnitInfoPopulator.populate(mission.getUnit(), unitSprite, 
				spriteFactory, textFactory);
	}

	/**
	 * Levels 0, 1 and 2 become EASY, MEDIUM and HARD, so setLevel(1) shows "LEVEL:MEDIUM"; any
	 * other value leaves just "LEVEL:". The text is created and registered as a touch area only on
	 * the first call, and later calls only change its string.
	 */
	public final void setLevel(int level) {
		String message = "LEVEL:";
		if (level == 0) {
			message += "EASY";
		} else if (level == 1) {
			message += "MEDIUM";
		} else if (level == 2) {
			message += "HARD";
		}
		
		Text levelText = (Text) hudLayer.getChildByTag(levelTextTag);
		if (levelText == null) {
			levelText = textFactory.createWrappedTitleText(message);
			levelText.setPosition(20, 20);
			levelText.setUserData(ButtonAction.CAMPAIGN_NEXT_LEVEL);
			levelText.setTag(levelTextTag);
			hudLayer.attachChild(levelText);
			scene.registerTouchArea(levelText);
		}
		
		levelText.setText(message);
	}

	public final void addUnitMarker(MapMarker marker, BattleRecord record,
			boolean completed) {
		Sprite unitMarker = spriteFactory.createCampaignIcon(marker.getIconName());
		unitMarker.setPosition(marker.getX(), marker.getY());
		unitMarker.setUserData(record);
		hudLayer.attachChild(unitMarker);
		
		// The record's day is turned into a date and passed through GameCalendar.shiftDay once,
		// and a second time when the record is no longer ongoing.
		Date recordTime = calendar.getDate(record.getDay());
		recordTime = GameCalendar.shiftDay(recordTime);
		if (!record.isOngoing()) {
			recordTime = GameCalendar.shiftDay(recordTime);
		}
		
		String message = record.getName();
		message += ("\nDay:" + calendar.formatDate(recordTime));
		message += ("\nWeather :" + WeatherNames.nameOf(record.getWeather()));
		message += ("\nScore: " + record.getScore());
		
		if (completed) {
			message += "\nEnded.";
		}
		
		// The tooltip is a child of the marker, offset 140 px to its right, so it moves with it;
		// both carry the same record, so a tap on either reaches the controller as that record.
		Text tooltip = textFactory.createBodyText(message);
		tooltip.setPosition(140, 0);
		tooltip.setUserData(record);
		unitMarker.attachChild(tooltip);
		
		// Markers of completed battles are drawn but get no touch areas, so they cannot be tapped.
		if (!completed) {
			scene.registerTouchArea(unitMarker);
			scene.registerTouchArea(tooltip);
		}
	}
	
	public final void showBattleRecord(BattleRecord record) {
		// Needs loadingText from createLayout; the record is then processed by a
		// BattleRecordHandler on the scene's update loop.
		loadingText.setVisible(true);
		scene.registerUpdateHandler(
				new BattleRecordHandler(record, this.controller));
	}
	
	public final void setUnits(List units) {
		this.units = units;
		unitPanel.setVisible(true);
		
		// The info sprite is created once and reused across calls.
		if (unitSprite == null) {
			unitSprite = spriteFactory.createUnitInfoSprite();
			unitSpriteLayer.attachChild(unitSprite);
		}
		
		// With a null or empty list the panel still opens but no mission is shown.
		if (this.units != null && !units.isEmpty()) {
			showMission((Mission) units.get(0));
		}
	}
	
	public final void removeUpdateHandler(IUpdateHandler handler) {
		scene.unregisterUpdateHandler(handler);
	}
	
	public final void registerUpdateHandler(IUpdateHandler handler) {
		scene.registerUpdateHandler(handler);
	}
	
	public final void createLayout(boolean fresh) {
		// Each call makes a new calendar and new layers attached to the same scene.
		this.calendar = new GameCalendar();
		
		hudLayer = new Entity();
		scene.attachChild(hudLayer);
		Sprite background = spriteFactory.createCampaignSprite("background");
		hudLayer.attachChild(background);
		
		// Creates the unit info panel.
		unitPanel = new Entity();
		unitPanel.setVisible(false);
		unitSpriteLayer = new Entity();
		unitPanel.attachChild(unitSpriteLayer);
		navigationLayer = new Entity();
		unitPanel.attachChild(navigationLayer);
		// Attach order sets drawing order: the HUD first, the unit panel over it, and the loading
		// text, attached last, on top.
		scene.attachChild(unitPanel);
		
		setLevel(0);
		
		Text unitsText = textFactory.createTitleText("UNITS");
		// Layout assumes a 720 px wide screen; this right-aligns the button 20 px from the edge.
		unitsText.setPosition(720 - unitsText.getWidth() - 20, 20);
		unitsText.setTag(unitsTextTag);
		unitsText.setUserData(ButtonAction.CAMPAIGN_UNIT_LIST);
		hudLayer.attachChild(unitsText);
		scene.registerTouchArea(unitsText);
		
		Sprite rightArrow = spriteFactory.createSmallSprite("unitinfo.arrowright");
		rightArrow.setPosition(720 - rightArrow.getWidth() - 20,
				475 - rightArrow.getHeight());
		rightArrow.setUserData(ButtonAction.CAMPAIGN_NEXT_UNIT);
		navigationLayer.attachChild(rightArrow);
		scene.registerTouchArea(rightArrow);
		
		Sprite leftArrow = spriteFactory.createSmallSprite("unitinfo.arrowleft");
		leftArrow.setPosition(20,
				475 - leftArrow.getHeight());
		leftArrow.setUserData(ButtonAction.CAMPAIGN_PREV_UNIT);
		navigationLayer.attachChild(leftArrow);
		scene.registerTouchArea(leftArrow);
		
		Text backButton = textFactory.createTitleText("BACK");
		// Centers the button, then moves it 20 px left.
		float centerX = (720 - backButton.getWidth()) / 2;
		backButton.setPosition(centerX - 20,
				460 - backButton.getHeight());
		backButton.setUserData(ButtonAction.CAMPAIGN_CLOSE_UNIT_LIST);
		
		navigationLayer.attachChild(backButton);
		scene.registerTouchArea(backButton);
		
		String loading = "Loading...";
		this.loadingText = textFactory.createTitleText(loading);
		float x = (720 - loadingText.getWidth()) / 2;
		float y = (460 - loadingText.getHeight());
		loadingText.setPosition(x, y);
		loadingText.setVisible(false);
		scene.attachChild(loadingText);
		
		// The controller gets this scene before reload, and by then every layer exists.
		controller.setView(this);
		controller.reload(fresh);
	}
	
	@Override
	public final boolean onBackPressed() {
		activity.showMainMenu();
		return false;
	}

	@Override
	public final boolean onAreaTouched(TouchEvent event, ITouchArea pTouchArea,
			float x, float y) {
		// Only action-down events reach the controller; moves and releases return false.
		return event.isActionDown() ? this.controller.onAreaTouched(event, pTouchArea,
				x, y) : false;
	}

	@Override
	public final boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent) {
		return this.controller.onSceneTouchEvent(pScene, pSceneTouchEvent);
	}

	public final void hideUnitList() {
		unitPanel.setVisible(false);
	}
	
	public final void showNextUnit() {
		if (!units.isEmpty()) {
			// Wraps to the start: with 3 units and the current one at index 2, 2 + 1 = 3 becomes
			// 0. A mission missing from the list gives indexOf -1, so 0 is shown.
			int index = units.indexOf(currentMission) + 1;
			if (index >= units.size()) {
				index = 0;
			}
			
			showMission((Mission) units.get(index));
		}
	}
	
	public final void showPreviousUnit() {
		if (!units.isEmpty()) {
			// Wraps to the end: from index 0, -1 becomes size - 1; a missing mission gives -2,
			// which also wraps to the last unit.
			int index = units.indexOf(currentMission) - 1;
			if (index < 0) {
				index = units.size() - 1;
			}
			
			showMission((Mission) units.get(index));
		}
	}
	
	public final boolean isUnitListVisible() {
		// Shown by setUnits, hidden by hideUnitList.
		return unitPanel.isVisible();
	}
	
}
