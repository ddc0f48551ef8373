/*
 * Handles touches on the campaign and skirmish selection scene. It loads map data from the
 * BattleContext's source and stays in a loading state, ignoring area touches, until reload fills
 * the markers from records. reload needs setView to have been called first. Entities whose user
 * data is a BattleRecord show that record. ButtonAction user data pages or closes the unit list,
 * cycles campaign levels, or builds the unit list. openBattle passes a record, replaced first when
 * it needs a reset, to the SceneController to open its battle map.
 */
package com.callador.worldwarII.controller;

import com.callador.worldwarII.data.MapData;
import com.callador.worldwarII.media.BattleContext;
import com.callador.worldwarII.media.visual.AnimationFactory;
import com.callador.worldwarII.model.BattleRecord;
import com.callador.worldwarII.model.MapMarker;
import com.callador.worldwarII.scene.CampaignScene;
import com.callador.worldwarII.types.ButtonAction;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.entity.Entity;
import org.andengine.entity.scene.IOnAreaTouchListener;
import org.andengine.entity.scene.IOnSceneTouchListener;
import org.andengine.entity.scene.ITouchArea;
import org.andengine.entity.scene.Scene;
import org.andengine.input.touch.TouchEvent;

public final class BattleTouchListener implements IOnAreaTouchListener, IOnSceneTouchListener {

	private SceneController controller;
	
	private CampaignScene view;
	
	private MapData dataSource;
	
	private boolean loading;
	
	private List markers;
	
	/**
	 * Taken from the last available record matched in refreshMarkers; in campaign mode it cycles
	 * through 0, 1 and 2.
	 */
	private int level;
	
	/**
	 * Name of the last matched record that is not completed; the skirmish unit list is built from
	 * it.
	 */
	private String selectedName;
	
	private boolean campaign;
	
	public BattleTouchListener(SceneController controller, BattleContext levelData) {
		this.dataSource = new MapData(levelData.getMapSource());
		this.loading = true;
		this.markers = this.dataSource.getMarkers();
		this.controller = controller;
	}
	
	/**
	 * For each marker, only the first available record with the same name is used, and markers
	 * without one get no marker on the view. Level is overwritten per match, so the last matched
	 * marker sets it.
	 */
	private void refreshMarkers(List records) {
		for (Object mObject : this.markers) {
			MapMarker marker = (MapMarker) mObject;
			
			// Populate unit label information.
			for (Object iObject : records) {
				BattleRecord item = (BattleRecord) iObject;
				
				if (marker.getName().equals(item.getName()) && item.isAvailable()) {
					this.level = item.getLevel();
					this.view.setLevel(this.level);
					
					if (!item.isCompleted()) {
						this.selectedName = item.getName();
					}
					
					this.view.addUnitMarker(marker, item, item.isCompleted());
					break;
				}
			}
		}
	}
	
	/**
	 * Opens the battle of the tapped record.
	 * 
	 * @param record
	 */
	public final void openBattle(BattleRecord record) {
		// A record needing reset is replaced by a fresh one with score 0 at the current level,
		// keeping its descriptive data, before its battle is opened.
		if (record.needsReset()) {
			this.dataSource.removeRecord(record.getName());
			
			BattleRecord data = new BattleRecord();
			data.setCompleted(false);
			data.setReset(false);
			data.setLevel(this.level);
			data.setName(record.getName());
			data.setAvailable(true);
			data.setScore(0);
			data.setInfo(record.getInfo());
			data.setIcon(record.getIcon());
			data.setTitle(record.getTitle());
			data.setMapFile(record.getMapFile());
			data.setUnitList(record.getUnitList());
			data.initialize();
			data.setPosition(record.getPosition());
			
			this.dataSource.addRecord(data);
			
			// Shows the battle map.
			this.controller.showBattleMap(data);
		} else {
			// Shows the battle map.
			this.controller.showBattleMap(record);
		}
	}
	
	/**
	 * @param view the view to set
	 */
	public final void setView(CampaignScene view) {
		this.view = view;
	}
	
	public final void registerUpdateHandler(IUpdateHandler handler) {
		this.view.registerUpdateHandler(handler);
	}
	
	public final void reload(boolean campaign) {
		this.campaign = campaign;
		// loading is cleared only after the markers are refreshed, so touches stay ignored until
		// the view is populated.
		this.markers = this.dataSource.getMarkers();
		List list = this.dataSource.getRecords(0);
		
		// In this mode, or when there are no records for index 0, use the records for index 1.
		if (campaign || list.isEmpty()) {
			refreshMarkers(this.dataSource.getRecords(1));
		} else {
			refreshMarkers(list);
		}
		
		this.loading = false;
	}
	
	@Override
	public final boolean onAreaTouched(TouchEvent event, ITouchArea area, float x, float y) {
		// Do not respond to unit information if still loading.
		if (this.loading) {
			// Returning true consumes the touch, so nothing behind it reacts during loading.
			return true;
		}
		
		BattleRecord info = null;
		
		if (area instanceof Entity) {
			Object data = ((Entity) area).getUserData();
			
			if (data instanceof BattleRecord) {
				info = (BattleRecord) data;
			}
		}
		
		if (info != null) {
			this.view.showBattleRecord(info);
		} else {
			ButtonAction buttonAction = null;
			
			if (area instanceof Entity) {
				Object data = ((Entity) area).getUserData();
				
				if (data instanceof ButtonAction) {
					buttonAction = (ButtonAction) data;
				}
			}
			
			if (buttonAction != null) {
				// Paging and close buttons act only while the unit list is visible; otherwise they
				// fall through to the checks below.
				if (this.view.isUnitListVisible()) {
					if (ButtonAction.CAMPAIGN_NEXT_UNIT.equals(buttonAction)) {
						this.view.showNextUnit();
						return true;
					} else if (ButtonAction.CAMPAIGN_PREV_UNIT.equals(buttonAction)) {
						this.view.showPreviousUnit();
						return true;
					} else if (ButtonAction.CAMPAIGN_CLOSE_UNIT_LIST.equals(buttonAction)){
						this.view.hideUnitList();
						return true;
					}
				}
				
				// Cycle through the campaign levels.
				if (this.campaign) {
					if (ButtonAction.CAMPAIGN_NEXT_LEVEL.equals(buttonAction)) {
						this.level++;
						
						// The level wraps from 2 back to 0.
						if (this.level > 2) {
							this.level = 0;
						}
						
						this.view.setLevel(this.level);
						return true;
					}
				}
				
				// Units are gathered for every level from 0 up to the current one, so level 2
				// makes three getUnits calls with i = 0, 1 and 2.
				if (ButtonAction.CAMPAIGN_UNIT_LIST.equals(buttonAction)) {
					new AnimationFactory();
					Map templates = dataSource.getUnitTemplates();
					List list = new ArrayList();
					
					if (this.campaign) {
						// Requires getRecords(1) to be non-empty.
						BattleRecord firstRecord = this.dataSource.getRecords(1).get(0);
						
						for (int i = 0; i <= this.level; i++) {
							list.addAll(this.dataSource.getUnits(
									AnimationFactory.createPlayer(),
									1, 
									firstRecord.getName(),
									i,
									templates));
						}
					} else {
						for (int i = 0; i <= this.level; i++) {
							list.addAll(this.dataSource.getUnits(
									AnimationFactory.createPlayer(),
									1, 
									this.selectedName,
									i,
									templates));
						}
					}
					
					this.view.setUnits(list);
					return true;
				}
			}
			
			// Unhandled buttons and other user data return false, leaving the touch unconsumed.
			return false;
		}
		
		return true;
	}

	@Override
	public final boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent) {
		// Scene touches outside areas are never consumed.
		return false;
	}

}
