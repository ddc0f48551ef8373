/*
 * Builds and drives the battle map display: loadLevel loads tiles, creates the stacked world
 * layers and the HUD panels and buttons, then registers this scene with the BattleController,
 * which calls the show, hide and clear methods as play proceeds. Tappable HUD items carry a
 * ButtonAction, or a Mission for drop choices, as user data and are registered as touch areas; the
 * hide methods unregister them before detaching. HUD touches reach the controller only for down
 * and up actions, while scene touches go to both the controller and the scroll detector. loadLevel
 * must run before the show methods, and initSelector after it, because the panels, layers and
 * selector are null until then.
 */
package com.callador.worldwarII.scene;

import com.callador.worldwarII.types.ButtonAction;
import com.callador.worldwarII.types.TipType;
import com.callador.worldwarII.types.UnitType;
import com.callador.worldwarII.controller.BattleController;
import com.callador.worldwarII.controller.BattleOverlayRenderer;
import com.callador.worldwarII.controller.SceneController;
import com.callador.worldwarII.dialog.Dialog;
import com.callador.worldwarII.listener.SpriteAnimationListener;
import com.callador.worldwarII.media.BattleContext;
import com.callador.worldwarII.media.visual.FontSet;
import com.callador.worldwarII.media.visual.SpriteFactory;
import com.callador.worldwarII.model.AttackTarget;
import com.callador.worldwarII.model.BattleRecord;
import com.callador.worldwarII.model.CombatResult;
import com.callador.worldwarII.model.MapInfo;
import com.callador.worldwarII.model.Mission;
import com.callador.worldwarII.model.TipData;
import com.callador.worldwarII.movement.Region;
import com.callador.worldwarII.order.BlockingOrder;
import com.callador.worldwarII.player.Player;
import com.callador.worldwarII.scene.info.UnitInfoPopulator;
import com.callador.worldwarII.unit.UnitData;
import com.callador.worldwarII.rules.Statistics;
import com.callador.worldwarII.util.WeatherNames;

import java.util.Calendar;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;

import org.andengine.engine.camera.hud.HUD;
import org.andengine.entity.Entity;
import org.andengine.entity.IEntity;
import org.andengine.entity.scene.ITouchArea;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.input.touch.TouchEvent;

public final class MapScene 
	extends BaseScene 
{
	/**
	 * Tag 100 matches the marker that addFortificationMarker attaches to the unit's view.
	 */
	public static void removeFortificationMarker(UnitData unit) 
	{
		unit.getView().detachChild( 100 );
	}
	
	public static void doNothing() 
	{
	}

	/**
	 * Package-private so that EnemyMoveUpdater can build its text with the same fonts.
	 */
	FontSet textFactory;
	
	/**
	 * Created in the constructor and installed on the SceneController; every panel, button and
	 * dialog here attaches to it rather than to the world scene.
	 */
	private HUD hud;
	
	/**
	 * World layers are created in loadLevel, whose attach order fixes drawing order; all but
	 * unitLayer go to the BattleOverlayRenderer in initSelector, and unitLayer takes addOverlay
	 * entities.
	 */
	private IEntity labelLayer;
	
	private IEntity unitLayer;
	
	private IEntity targetLayer;
	
	private IEntity selectionLayer;
	
	private IEntity airTargetLayer;
	
	private IEntity terrainLayer;
	
	private IEntity dropLayer;
	
	/**
	 * Replaced on each showExitMenu call; hideExitMenu removes the latest one.
	 */
	private Sprite exitPanel;
	
	private Sprite tileInfoPanel;
	
	private Sprite turnInfoPanel;
	
	private Sprite bottomMenu;
	
	private Sprite menuToggleButton;
	
	private Sprite minimap;
	
	private Sprite commandPanel;
	
	private Sprite endTurnButton;
	
	private Sprite dropPanel;
	
	private Sprite tipPanel;
	
	private Sprite tileDetailSprite;
	
	/**
	 * Null until the first showEnemyMove; its user data holds the Integer percentage that
	 * EnemyMoveUpdater draws each frame.
	 */
	Sprite enemyMovePanel;
	
	/**
	 * Created in loadLevel; setSaveProgress rewrites it.
	 */
	private Text statusText;
	
	private SpriteFactory spriteFactory;
	
	private BattleController gameController;
	
	/**
	 * Null until initSelector runs; every overlay method delegates to it.
	 */
	private BattleOverlayRenderer selector;
	
	/**
	 * Takes the sprite and font factories from the context and installs a fresh HUD; map content
	 * arrives later through loadLevel.
	 */
	public MapScene(SceneController manager, BattleController controller,
			BattleContext context) 
	{
		super( manager );
		this.spriteFactory = context.getSpriteFactory();
		this.textFactory = context.getFontSet();
		gameController = controller;
		hud = new HUD();
		manager.setHud(hud);
	}

	@Override
	public void initialize() 
	{
	}

	/**
	 * Values below -1 clear the status, -1 shows "Saving", and anything else shows a percentage;
	 * for example 42 shows "42%" and also stores 42 for the enemy move panel when it exists.
	 */
	public void setSaveProgress(int percent)
	{
		if(percent < -1) {
			statusText.setText("");
		}
		else if(percent == -1) {
			statusText.setText("Saving");
		}
		else {
			statusText.setText(percent + "%");
			// The enemy move panel shows the same percentage through its user data.
			if(enemyMovePanel != null) enemyMovePanel.setUserData(percent);
		}
		
		statusText.invalidateText();
	}
	
	public void setCameraCenter(int x, int y) {
		activity.getCamera().setCenter(x, y);
	}
	
	/**
	 * The airstrike icon and its count label get tags 4000 and 4001 so clearAirTargets can
	 * detach them by tag.
	 */
	public void showAirTargets(int count, Set<UnitData> units)
	{
		// The map overlay is drawn by the selector; only the HUD icon and count are built here.
		selector.showAirTargets(units);
		
		Sprite sprite = spriteFactory.getAirstrikeSprite();
		sprite.setPosition(5.0f, 5.0f);
		
		sprite.setTag(4000);
		hud.attachChild(sprite);
		
		Text text = textFactory.createBodyText("x" + count);
		int x = (int) sprite.getX();
		// The label starts 2 px right of the icon: an icon at x 5 with width 40 puts it at 47.
		text.setPosition((int) sprite.getWidth() + x + 2, 30.0f);
		
		text.setTag(4001);
		hud.attachChild(text);
	}
	
	/**
	 * Camera bounds are the map's pixel size; for example 20 columns of 64-px tiles give a width
	 * of 1280.
	 */
	public void loadLevel(BattleRecord record)
	{
		spriteFactory.loadCommonTextures();
		
		MapInfo mapInfo = gameController.findMapInfo( record.getMapName() );
		activity.setCameraBounds(
				mapInfo.getColumns() * mapInfo.getTileWidth(), 
				mapInfo.getRows() * mapInfo.getTileHeight());
		
		// Tiles are attached before the layers, so they draw beneath every layer.
		spriteFactory.attachMapTiles(mapInfo, scene);
		
		selectionLayer = new Entity();
		targetLayer = new Entity();
		labelLayer = new Entity();
		airTargetLayer = new Entity();
		terrainLayer = new Entity();
		dropLayer = new Entity();
		unitLayer = new Entity();
		
		// Attach order sets draw order: selections first, then terrain, targets, units, labels,
		// air targets and drops on top.
		scene.attachChild(selectionLayer);
		scene.attachChild(terrainLayer);
		scene.attachChild(targetLayer);
		scene.attachChild(unitLayer);
		scene.attachChild(labelLayer);
		scene.attachChild(airTargetLayer);
		scene.attachChild(dropLayer);
		
		// The tip, turn info and command panels all come from createTurnSprite.
		tileInfoPanel = spriteFactory.createDetailsSprite();
		hud.attachChild(tileInfoPanel);
		
		turnInfoPanel = spriteFactory.createTurnSprite();
		hud.attachChild(turnInfoPanel);
		
		tipPanel = spriteFactory.createTurnSprite();
		hud.attachChild(tipPanel);
		
		commandPanel = spriteFactory.createTurnSprite();
		hud.attachChild(commandPanel);
		
		endTurnButton = spriteFactory.createEndTurnButton();
		// The ButtonAction in user data names the button, and registering the sprite makes the HUD
		// report its taps.
		endTurnButton.setUserData(ButtonAction.MAP_END_TURN);
		hud.attachChild(endTurnButton);
		hud.registerTouchArea(endTurnButton);
		
		menuToggleButton = spriteFactory.createMenuButton();
		menuToggleButton.setUserData(ButtonAction.MAP_SHOW_BOTTOM_MENU);
		hud.attachChild(menuToggleButton);
		hud.registerTouchArea(menuToggleButton);
		
		bottomMenu = spriteFactory.createBottomPanelSprite();
		hud.attachChild(bottomMenu);
		
		dropPanel = spriteFactory.createBottomPanelSprite();
		// The drop panel sits 140 px down and stays hidden until showDropChoices.
		dropPanel.setPosition(0.0f, 140);
		dropPanel.setVisible(false);
		hud.attachChild(dropPanel);
		
		statusText = textFactory.createAlertText("");
		statusText.setPosition(20, 10);
		hud.attachChild(statusText);
		
		// HUD area touches are routed to this scene's onAreaTouched.
		hud.setOnAreaTouchListener(this);
		
		// The view is set before loadMap so that it is already in place while the map loads.
		gameController.setBattleView(this);
		
		gameController.loadMap(record);
	}
	
	public void showTip(TipData data)
	{
		tipPanel.setVisible(true);
		// The old next arrow (the first child) is unregistered before detaching, as in
		// hideBottomMenu, so no stale area catches later taps.
		if (tipPanel.getChildCount() > 0)
			hud.unregisterTouchArea((ITouchArea) tipPanel.getChildByIndex(0));
		tipPanel.detachChildren();
		
		Sprite sprite = spriteFactory.createSmallSprite("unitinfo.arrowright");
		sprite.setUserData(ButtonAction.TIP_NEXT);
		sprite.setPosition(tipPanel.getWidth() - sprite.getWidth() - 5.0f, 15.0f);
		tipPanel.attachChild(sprite);
		hud.registerTouchArea(sprite);
		
		String text = "Tip:" + data.getType().getText();
		Text text1 = textFactory.createBodyText(text);
		text1.setPosition(20.0f, 20.0f);
		tipPanel.attachChild(text1);
		
		TipType type = data.getType();
		Sprite imageSprite = null;
		
		// Types whose image is null, or that have no case here, get no picture, and the caption
		// then starts at x 20.
		switch (type)
		{
		case TIP_1:
			imageSprite = null;
			break;
		case TIP_2:
			imageSprite = spriteFactory.getGridSprite();
			break;
		case TIP_3:
			imageSprite = spriteFactory.getHitSprite();
			break;
		case TIP_4:
			imageSprite = spriteFactory.getAirstrikeSprite();
			break;
		case TIP_5:
			imageSprite = spriteFactory.createUnitSprite("mapicons.fortification");
			break;
		case TIP_6:
			imageSprite = null;
			break;
		case TIP_7:
			imageSprite = spriteFactory.createSmallSprite("bottommenu.strategicmap");
			break;
		case TIP_8:
			imageSprite = spriteFactory.createSmallSprite("bottommenu.solider");
			break;
		case TIP_9:
			imageSprite = spriteFactory.createSmallSprite("bottommenu.barrel");
			break;
		case TIP_10:
			imageSprite = null;
			break;
		case TIP_12:
			imageSprite = spriteFactory.createSmallSprite("bottommenu.reinforcement");
			break;
		case TIP_13:
			imageSprite = spriteFactory.createSmallSprite("bottommenu.parachute");
			break;
		}
		
		int x = 0;
		
		if(imageSprite != null)
		{
			imageSprite.setPosition(10, 120);
			tipPanel.attachChild(imageSprite);
			// With an image, the caption is moved right by its width; a 64-px image puts the
			// caption at x 84.
			x = (int) imageSprite.getWidth();
		}
		
		// The caption is the enum constant's own string form.
		String caption = type.toString();
		Text captionText = textFactory.createBodyText(caption);
		captionText.setPosition(x + 20, 120);
		tipPanel.attachChild(captionText);
		
		// A fresh copy of the rise modifier is registered on each call, carrying the controller's
		// tip handler.
		tipPanel.registerEntityModifier( 
				spriteFactory.copyPanelRiseModifier(gameController.getTipHandler()) );
	}
	
	public void playAnimation(Region region, CombatResult result)
	{
		// show explosion
		AnimatedSprite animation = spriteFactory.getExplosionSprite();
		// Plays once at 100 ms a frame; the listener receives the controller and the combat result
		// for the animation's callbacks.
		animation.animate(100, false, new SpriteAnimationListener(gameController, result));
		animation.setPosition(region.getPosX(), region.getPosY());
		// Attached to the world scene, not the HUD, so the explosion scrolls with the map.
		scene.attachChild(animation);
	}
	
	public void showTurnInfo(Dialog dialog)
	{
		turnInfoPanel.setVisible(true);
		turnInfoPanel.detachChildren(); 
		
		String text = "Turn : " + dialog.getTurn() + 
				" / " + dialog.getMaxTurns() +
				" , " + dialog.getTitle();
		String weather = "Weather: " + WeatherNames.getWeatherName( 
				dialog.getWeather() ) + ".";
		String scoreText = "Score: " + dialog.getScore();
		
		Text text1 = textFactory.createBodyText(text);
		text1.setPosition(20, 20);
		Text text2 = textFactory.createBodyText(weather);
		text2.setPosition(20, 130);
		Text text3 = textFactory.createBodyText(scoreText);
		
		// The score line goes 5 px below the weather line: a 30-px tall weather text puts it at y
		// 165.
		float y = text2.getHeight() + 130 + 5;
		text3.setPosition(20, y);
		
		turnInfoPanel.attachChild(text1);
		turnInfoPanel.attachChild(text2);
		turnInfoPanel.attachChild(text3);
		
		turnInfoPanel.registerEntityModifier( 
				spriteFactory.copyPanelRiseModifier(gameController.getTurnInfoHandler()) );
	}
	
	/**
	 * Buttons take fixed slots 77 px apart from x 330 to 638, with airstrike at 10 and strategic
	 * map at 87; each is registered as a touch area, and hideBottomMenu unregisters them.
	 */
	public void showActionButtons(UnitData unit)
	{
		// hide menu
		menuToggleButton.setVisible(false);
		// The toggle is unregistered while the menu is open; hideBottomMenu registers it again.
		hud.unregisterTouchArea(menuToggleButton);
		
		// show bottom menu
		bottomMenu.setVisible(true);
		bottomMenu.registerEntityModifier(spriteFactory.copyBottomSlideModifier( 
				gameController.getBottomMenu() ));
		
		Player player = gameController.getPlayer1();
		
		// Airstrike appears only with a selected unit whose getX is above zero, and only when the
		// controller reports multiple rounds.
		if(player.getSelectedUnit() != null && 
				player.getSelectedUnit().getX() > 0 && 
				gameController.hasMultipleRounds())
		{
			Sprite sprite = spriteFactory.createSmallSprite("bottommenu.airstrike");
			sprite.setPosition(10, 5);
			sprite.setUserData(ButtonAction.MAP_AIRSTRIKE);
			bottomMenu.attachChild(sprite);
			hud.registerTouchArea(sprite);
		}
		
		Sprite sprite = spriteFactory.createSmallSprite("bottommenu.strategicmap");
		sprite.setPosition(87, 5);
		sprite.setUserData(ButtonAction.MAP_STRATEGICMAP);
		bottomMenu.attachChild(sprite);
		hud.registerTouchArea(sprite);
		
		// Supply needs the attack range to equal getY, and max health and start health to differ
		// from count and health respectively.
		if(unit != null && unit.getAttackRange() == unit.getY() 
				&& unit.getMaxHealth() != unit.getCount()
				&& unit.getStartHealth() != unit.getHealth())
		{
			sprite = spriteFactory.createSmallSprite("bottommenu.barrel");
			sprite.setPosition(638, 5);
			sprite.setUserData(ButtonAction.MAP_SUPPLY);
			bottomMenu.attachChild(sprite);
			hud.registerTouchArea(sprite);
		}
		
		if(unit != null)
		{
			sprite = spriteFactory.createSmallSprite("bottommenu.solider");
			sprite.setPosition(561, 5);
			sprite.setUserData(ButtonAction.MAP_UNIT_INFO);
			bottomMenu.attachChild(sprite);
			hud.registerTouchArea(sprite);
		}
		
		if(unit != null && unit.getAttackRange() == unit.getY())
		{
			sprite = spriteFactory.createSmallSprite("bottommenu.fortification");
			sprite.setPosition(484, 5);
			sprite.setUserData(ButtonAction.MAP_FORTIFICATION);
			bottomMenu.attachChild(sprite);
			hud.registerTouchArea(sprite);
		}
		
		// Reinforcement needs the attack range to equal getY, the unit outside the enemy zone, and
		// getX different from the controller's unit health.
		if(unit != null && unit.getAttackRange() == unit.getY() && 
				!gameController.isInEnemyZone(unit) && 
				unit.getX() != gameController.getUnitHealth(unit))
		{
			int count = unit.getPopulation();
			gameController.getStatistics();
			// The population cap is 2 for the TANK faction and 3 otherwise: a non-tank with
			// population 2 passes, a tank with 2 does not.
			int max = UnitType.TANK.equals(unit.getFaction()) ? 2 : 3;
			
			if(count < max)
			{
				int score = gameController.getScore();
				gameController.getStatistics();
				
				// The score is compared with the reinforcement cost, so the button appears
				// only once the score reaches that cost.
				if(score >= Statistics.getReinforcementCost( unit ))
				{
					sprite = spriteFactory.createSmallSprite("bottommenu.reinforcement");
					sprite.setPosition(407, 5);
					sprite.setUserData(ButtonAction.MAP_REINFORCEMENT);
					bottomMenu.attachChild(sprite);
					hud.registerTouchArea(sprite);
				}
			}
		}
		
		// The parachute button appears whenever missions are pending, with or without a selected
		// unit.
		if(gameController.hasPendingMissions())
		{
			sprite = spriteFactory.createSmallSprite("bottommenu.parachute");
			sprite.setPosition(330, 5);
			sprite.setUserData(ButtonAction.MAP_DROP_UNIT);
			bottomMenu.attachChild(sprite);
			hud.registerTouchArea(sprite);
		}
	}
	
	public void setSelectionData(Integer index, List<Integer> units)
	{
		selector.showSelection(index, units);
	}
	
	/**
	 * Only the Mission sprites are registered as touch areas, and each carries its Mission so a
	 * tap identifies it; the caption is not registered.
	 */
	public void showDropChoices(List<Mission> missions)
	{
		dropPanel.setVisible(true);
		
		Text text = textFactory.createCaptionText("Choose unit to drop:");
		text.setPosition(10, 10);
		dropPanel.attachChild(text);
		
		int x = 10;
		
		for(Mission mission : missions) 
		{
			Sprite sprite = gameController.getUnitSpriteFactory().createUnitSprite( 
					mission.getUnit().getName() );
			sprite.setPosition(x, 70);
			sprite.setUserData(mission);
			dropPanel.attachChild(sprite);
			hud.registerTouchArea(sprite);
			x += sprite.getWidth() + 5;
			
			// The loop stops after the sprite that pushes x past 645; with 64-px sprites, x steps
			// by 69, so ten sprites fit (10 + 69 × 10 = 700) and later missions are not shown.
			if(x > 645) break;
		}
	}
	
	public void showLabels(Set<AttackTarget> targets)
	{
		selector.showLabels(targets);
	}
	
	public void addOverlay(IEntity entity)
	{
		// Overlays go into unitLayer, above targets and below labels.
		unitLayer.attachChild(entity);
	}
	
	/**
	 * Hidden first so that nothing more is drawn before the factory removes it.
	 */
	public void removeAnimation(AnimatedSprite animation)
	{
		animation.setVisible(false);
		spriteFactory.removeFromWorld(animation);
	}
	
	public void showGameOver(Dialog dialog)
	{
		Sprite sprite = spriteFactory.createCampaignSprite("background");
		sprite.setVisible(true);
		
		// The winner is compared by reference with player 1.
		String title = dialog.getWinner() == gameController.getPlayer1() ? 
				"Victory!" : "Fail!";
		String dialogTitle = dialog.getTitle();
		String turns = "Turns: " + dialog.getTurn();
		String score = "Score: " + dialog.getScore();
		
		// The elapsed milliseconds are read through a Calendar in GMT, and the hour and day fields
		// are turned into an hours total.
		Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
		calendar.setTimeInMillis( gameController.getMapConfig().getStatistics()
				.getElapsedMillis() );
		
		// Day of year starts at 1, so 1 is subtracted to get whole days elapsed; for example day 2
		// at hour 5 gives 24 + 5 = 29.
		int day = calendar.get(Calendar.DAY_OF_YEAR) - 1;
		int hour = day * 24 + calendar.get(Calendar.HOUR_OF_DAY);
		int minute = calendar.get(Calendar.MINUTE);
		
		// Minutes are padded to two digits, so 7 gives "07m".
		String time = "Game time: " + hour + 
				"h " + (minute < 10 ? "0" : "") + minute + "m";
		String unitsLost = "Units lost: " + gameController.getMapConfig()
				.getStatistics().getUnitsLost();
		String unitsDestroyed = "Units destroyed: " + gameController.getMapConfig()
				.getStatistics().getUnitsDestroyed();
		
		Text titleText = this.textFactory.createTitleText( title );
		// Centered on a 720-px width: a 200-px title gets x 260.
		titleText.setPosition((720.0f - titleText.getWidth()) / 2.0f, 20.0f);
		
		Text dialogTitleText = this.textFactory.createTitleText( dialogTitle );
		dialogTitleText.setPosition((720.0f - dialogTitleText.getWidth()) / 2.0f, 190.0f);
		
		Text turnsText = this.textFactory.createBodyText(turns);
		turnsText.setPosition(20f, 240.0f);
		
		Text scoreText = this.textFactory.createBodyText(score);
		scoreText.setPosition(20f, 270.0f);
		
		Text timeText = this.textFactory.createBodyText(time);
		timeText.setPosition(20f, 300.0f);
		
		Text unitsLostText = this.textFactory.createBodyText(unitsLost);
		unitsLostText.setPosition(20f, 330.0f);
		
		Text unitsDestroyedText = this.textFactory.createBodyText(unitsDestroyed);
		unitsDestroyedText.setPosition(20f, 360.0f);
		
		Sprite medalSprite = this.spriteFactory.createUnitSprite("target.player1");
		medalSprite.setPosition(324.0f, 80.0f);
		
		sprite.attachChild(titleText);
		sprite.attachChild(dialogTitleText);
		sprite.attachChild(medalSprite);
		sprite.attachChild(turnsText);
		sprite.attachChild(scoreText);
		sprite.attachChild(timeText);
		sprite.attachChild(unitsLostText);
		sprite.attachChild(unitsDestroyedText);
		
		// The panel gets a drop modifier with the game over handler and is attached to the HUD
		// only after all its children.
		sprite.registerEntityModifier(spriteFactory.copyPanelDropModifier(
				gameController.getGameOverHandler()));
		
		hud.attachChild(sprite);
	}
	
	/**
	 * Content is rebuilt first, then the end turn modifier is registered on the panel.
	 */
	public void showTileInfo(UnitData view)
	{
		refreshTileInfo(view);
		tileInfoPanel.registerEntityModifier(
				spriteFactory.copyEndTurnModifier());
	}
	
	public void showTargets(List targets) 
	{
		selector.showTargets(targets);
	}
	
	/**
	 * The panel is always emptied; it is refilled only for a non-null entry whose view is absent
	 * or not hidden, so a null argument leaves it blank.
	 */
	public void refreshTileInfo(UnitData view)
	{
		tileInfoPanel.detachChildren();
		
		if(view != null && (view.getView() == null || 
				!view.getView().isHidden()))
		{
			String subTitle = view.getSubtitle();
			String title = view.getTitle();
			
			// Subtitle and title are joined with no separator.
			Text text = textFactory.createBodyText(subTitle + title);
			text.setPosition(10.0f, 10.0f);
			tileInfoPanel.attachChild(text);
			
			String y = String.valueOf( view.getY() );
			Text yText = textFactory.createBodyText(y);
			yText.setPosition(50.0f, 50.0f);
			tileInfoPanel.attachChild(yText);
			
			String x = String.valueOf( view.getX() );
			Text xText = textFactory.createBodyText(x);
			xText.setPosition(50.0f, 90.0f);
			tileInfoPanel.attachChild(xText);
			
			String health = String.valueOf( view.getHealth() );
			Text healthText = textFactory.createBodyText(health);
			healthText.setPosition(50.0f, 130.0f);
			tileInfoPanel.attachChild(healthText);
			
			String fuel = String.valueOf( view.getCount() );
			Text fuelText = textFactory.createBodyText(fuel);
			fuelText.setPosition(50.0f, 167.0f);
			tileInfoPanel.attachChild(fuelText);
		}
	}
	
	public void showDrops(List tiles)
	{
		selector.showDrops(tiles);
	}
	
	@Override
	public boolean onBackPressed() 
	{
		gameController.openExitMenu();
		
		return false;
	}
	
	@Override
	public void onHide() 
	{
		// Leaving this scene asks the controller to show the bottom menu.
		gameController.showBottomMenu();
	}

	public void showTileDetail(UnitData data)
	{
		// A new sprite is built on each call; the field keeps only the latest for
		// removeTileDetail.
		tileDetailSprite = spriteFactory.createUnitInfoSprite();
		UnitInfoPopulator.populate(data, tileDetailSprite, spriteFactory, 
				textFactory);
		tileDetailSprite.registerEntityModifier(spriteFactory.copyOffscreenModifier(
				gameController.getUnitDetailHandler()));
		hud.attachChild(tileDetailSprite);
	}
	
	public void initSelector()
	{
		// Needs the layers created in loadLevel and the controller's grid.
		selector = new BattleOverlayRenderer(selectionLayer, labelLayer, 
				airTargetLayer, targetLayer, terrainLayer, dropLayer, 
				spriteFactory, textFactory, gameController.getGrid());
	}
	
	public void addFortificationMarker(UnitData unit)
	{
		Sprite sprite = spriteFactory.createUnitSprite("mapicons.fortification");
		// Tag 100 lets removeFortificationMarker detach the marker by tag.
		sprite.setTag(100);
		// The negative offset places the marker up and to the left of the view's origin.
		sprite.setPosition(-24.0f, -24.0f);
		unit.getView().attachChild(sprite);
	}
	
	public void hideBottomMenu()
	{
		// The buttons are unregistered before detaching, as in hideDropChoices, so no stale area
		// catches later taps (END TURN lies under the supply button's place).
		for (int i = 0; i < bottomMenu.getChildCount(); i++)
			hud.unregisterTouchArea((ITouchArea) bottomMenu.getChildByIndex(i));
		bottomMenu.detachChildren();
		bottomMenu.setPosition(0.0f, 695.0f);
		bottomMenu.setVisible(false);
		menuToggleButton.setVisible(true);
		
		// The check avoids registering the toggle twice when the menu is hidden while the toggle
		// is still registered.
		if(!hud.getTouchAreas().contains(menuToggleButton))
			hud.registerTouchArea(menuToggleButton);
	}
	
	public void hideTip()
	{
		tipPanel.registerEntityModifier(spriteFactory.copySinkModifier());
		tipPanel.setVisible(false);
	}
	
	public void hideTurnInfo()
	{
		turnInfoPanel.registerEntityModifier(spriteFactory.copySinkModifier());
		turnInfoPanel.setVisible(false);
	}
	
	public void showEnemyMove()
	{
		// The panel is built once and reused, so only one EnemyMoveUpdater is ever registered on
		// it.
		if(enemyMovePanel == null)
		{
			enemyMovePanel = spriteFactory.createTurnSprite();
			enemyMovePanel.registerUpdateHandler(new EnemyMoveUpdater(this));
			enemyMovePanel.setPosition(120, 140);
			hud.attachChild(enemyMovePanel);
		}
		
		enemyMovePanel.setVisible(true);
		// The percentage restarts at 0; the two texts below are replaced on the next frame by the
		// updater's single line.
		enemyMovePanel.setUserData(0);
		enemyMovePanel.detachChildren();
		
		Text captionText = textFactory.createBodyText("Enemy move :");
		captionText.setPosition(20, 20);
		
		Text percentText = textFactory.createBodyText("0%");
		percentText.setPosition(20, 130);
		
		enemyMovePanel.attachChild(captionText);
		enemyMovePanel.attachChild(percentText);
	}
	
	/**
	 * Needs showEnemyMove to have run, since the panel is null until then.
	 */
	public void hideEnemyMove()
	{
		enemyMovePanel.setVisible(false);
	}
	
	public void hideTileInfo()
	{
		tileInfoPanel.detachChildren();
		// Moves the panel to x 720, the right edge of the 720-px width used for layout here.
		tileInfoPanel.setPosition(720.0f, 120.0f);
	}
	
	public void removeTileDetail()
	{
		// Only the latest detail sprite is removed, since the field holds just that one.
		if(tileDetailSprite != null)
			spriteFactory.removeFromScene(hud, tileDetailSprite);
	}
	
	/**
	 * Builds a minimap from a campaign sprite named after the map id; square maps use a 480-px
	 * width centered with a 120-px margin, other maps the full 720 px.
	 */
	public void buildMinimap()
	{
		minimap = spriteFactory.createCampaignSprite("smallmap" +
				gameController.getMapConfig().getId().toLowerCase());
		
		float x = gameController.getMapPixelHeight() == gameController.getMapPixelWidth() ? 
				480.0f : 720.0f;
		// Each tile gets dx by dy pixels: a 30 by 30 square map gives 16 by 16, with x margin (720
		// − 480) / 2 = 120 and y margin 0.
		float dx = x / gameController.getMapColumns();
		float dy = 480.0f / gameController.getMapRows();
		
		float y = 480 - gameController.getMapRows() * dy;
		y /= 2;
		
		x = 720 - gameController.getMapColumns() * dx;
		x /= 2;
		
		for(UnitData data : gameController.getPlayer2().getUnits()) 
		{
			// Enemy units are shown only if visible and with a view; player 1 units need only a
			// view.
			if(!data.isVisible() || data.getView() == null) continue;
			
			int tileId = data.getView().getId();
			// Column is tileId % columns and row is tileId / columns in integer division: tile 45
			// on that 30-column map lands at x 15 × 16 + 120 = 360, y 16.
			int xTile = (int) (tileId % gameController.getMapColumns() * dx + x);
			int yTile = (int) (tileId / gameController.getMapColumns() * dy + y);
			
			Sprite sprite = gameController.getUnitSpriteFactory().createPlayerSprite( 
					gameController.getPlayer2() );
			sprite.setPosition(xTile, yTile);
			minimap.attachChild(sprite);
		}
		
		for(UnitData data : gameController.getPlayer1().getUnits())
		{
			if(data.getView() == null) 
				continue;
			
			int tileId = data.getView().getId();
			int xTile = (int) (tileId % gameController.getMapColumns() * dx + x);
			int yTile = (int) (tileId / gameController.getMapColumns() * dy + y);
			
			Sprite sprite = gameController.getUnitSpriteFactory().createPlayerSprite( 
					gameController.getPlayer1() );
			sprite.setPosition(xTile, yTile);
			minimap.attachChild(sprite);
		}
		
		for (BlockingOrder order : gameController.getObjectives()) {
			int tileId = order.getTileIndex();
			int xTile = (int) (tileId % gameController.getMapColumns() * dx + x);
			int yTile = (int) (tileId / gameController.getMapColumns() * dy + y);
		
			// Objectives whose owner index does not match player 1 are drawn as player 2's.
			Player owner = (order.getOwnerIndex() == gameController.getPlayer1().getIndex()) ? 
					gameController.getPlayer1() : gameController.getPlayer2();
					
			Sprite sprite = gameController.getUnitSpriteFactory().createPlayerSprite( 
					owner );
			// Objective markers are doubled in size to stand out from unit markers.
			sprite.setScale(2.0f);
			sprite.setPosition(xTile, yTile);
			minimap.attachChild(sprite);
		}
		
		Text titleText = textFactory.createCaptionText( 
				gameController.getMapConfig().getTitle() );
		titleText.setPosition(10, 10);
		minimap.attachChild(titleText);
		
		Text roundText = textFactory.createCaptionText( 
				gameController.getRoundTitle() + ", turn: " + gameController.getRoundSubtitle() );
		roundText.setPosition(10, 60);
		minimap.attachChild(roundText);
		
		Text scoreText = textFactory.createCaptionText("Score: " + 
				gameController.getScore());
		scoreText.setPosition(10, 110);
		minimap.attachChild(scoreText);
		
		minimap.registerEntityModifier( 
				spriteFactory.copyOffscreenModifier( gameController.getMinimapHandler() ) );
		hud.attachChild(minimap);
	}
	
	public void removeMinimap()
	{
		spriteFactory.removeFromWorld(minimap);
	}
	
	@Override
	public boolean onAreaTouched(TouchEvent touch, ITouchArea area, float x, float y)
	{
		// Only down and up events go to the controller; any other action returns false.
		if(touch.isActionDown() || touch.isActionUp())
			return gameController.onAreaTouched(touch, area, x, y);
		
		return false;
	}
	
	@Override
	public boolean onSceneTouchEvent(Scene scene, TouchEvent touch)
	{
		// The controller sees every scene touch, but the result returned is the scroll detector's.
		gameController.onSceneTouchEvent(scene, touch);
		return scrollDetector.onSceneTouchEvent(scene, touch);
	}
	
	public void hideDropChoices()
	{
		for (int i = 0; i < dropPanel.getChildCount(); i++) 
		{
			// Only Sprite children were registered, so the caption Text is skipped.
			if(dropPanel.getChildByIndex(i) instanceof Sprite)
			{
				Sprite sprite = (Sprite) dropPanel.getChildByIndex(i);
				hud.unregisterTouchArea(sprite);
			}
		}
		
		dropPanel.detachChildren();
		dropPanel.setVisible(false);
		// The map-side drop overlay is cleared by the selector along with the panel.
		selector.clearDrops();
	}
	
	public void showExitMenu()
	{
		exitPanel = spriteFactory.createCampaignSprite("background");
		
		Text backText = textFactory.createTitleText("EXIT");
		// Both choices are centered on the 720-px width and registered as touch areas, with a
		// ButtonAction naming each.
		backText.setPosition((720 - backText.getWidth()) / 2, 100);
		backText.setUserData(ButtonAction.EXIT_BACK_TO_MENU);
		
		Text continueText = textFactory.createTitleText("CONTINUE GAME");
		continueText.setPosition((720 - continueText.getWidth()) / 2, 200);
		continueText.setUserData(ButtonAction.EXIT_CONTINUE_GAME);
		
		exitPanel.attachChild(backText);
		exitPanel.attachChild(continueText);
		hud.registerTouchArea(backText);
		hud.registerTouchArea(continueText);
		hud.attachChild(exitPanel);
	}
	
	public void hideExitMenu()
	{
		spriteFactory.removeFromWorld(exitPanel);
	}
	
	public void clearSelection()
	{
		selector.clearSelection();
	}
	
	public void clearLabels()
	{
		selector.clearLabels();
	}
	
	public void clearAirTargets()
	{
		// The map-side overlay is cleared through the selector before the HUD icon and label are
		// removed.
		selector.clearAirTargets();
		// Tags 4000 and 4001 match the icon and label attached in showAirTargets.
		hud.detachChild(4000);
		hud.detachChild(4001);
	}
	
	public void showMainMenu()
	{
		activity.showMainMenu();
	}
}
