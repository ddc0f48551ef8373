/*
 * Runs one battle map: it loads a map record with its orders and missions, deploys units as
 * sprites, turns taps into unit selection, movement and attacks, and hands combat results to the
 * map view for animation. A touch enters through onSceneTouchEvent or onAreaTouched. If no active
 * overlay handler claims it, a map tap reaches handleTileTap, which selects a unit, moves it with
 * moveAlongPath or attacks with performAttack and applyCombatResult. When a combat animation ends,
 * onCombatAnimationEnd removes destroyed units, may animate a retreat and resumes the scheduler.
 * The shared state is selectedUnit, the ActionPlanner's unit indexes (rebuilt with setOwnUnits and
 * setEnemyUnits after units change tile) and the inputLocked and animating flags. setBattleView
 * must be called before loadMap, which creates the grid, planner and scheduler that most other
 * methods use.
 */
package com.callador.worldwarII.controller;

import com.callador.worldwarII.types.AttackType;
import com.callador.worldwarII.types.ButtonAction;
import com.callador.worldwarII.types.UnitType;
import com.callador.worldwarII.data.MapData;
import com.callador.worldwarII.dialog.Dialog;
import com.callador.worldwarII.listener.UnitModifierListener;
import com.callador.worldwarII.listener.BattleModifierListener;
import com.callador.worldwarII.media.BattleContext;
import com.callador.worldwarII.media.SoundPlayer;
import com.callador.worldwarII.media.visual.AnimationFactory;
import com.callador.worldwarII.media.visual.FontSet;
import com.callador.worldwarII.media.visual.SpriteFactory;
import com.callador.worldwarII.media.visual.UnitSpriteFactory;
import com.callador.worldwarII.model.ActionSet;
import com.callador.worldwarII.model.AttackParticipant;
import com.callador.worldwarII.model.AttackRequest;
import com.callador.worldwarII.model.AttackTarget;
import com.callador.worldwarII.model.BattleRecord;
import com.callador.worldwarII.model.CombatResult;
import com.callador.worldwarII.model.MapInfo;
import com.callador.worldwarII.model.Mission;
import com.callador.worldwarII.model.SoundEffect;
import com.callador.worldwarII.model.UnitView;
import com.callador.worldwarII.movement.ActionPlanner;
import com.callador.worldwarII.movement.GridPositions;
import com.callador.worldwarII.movement.Region;
import com.callador.worldwarII.order.BlockingOrder;
import com.callador.worldwarII.player.Player;
import com.callador.worldwarII.resource.ResourceLoader;
import com.callador.worldwarII.rules.GameCalendar;
import com.callador.worldwarII.rules.Statistics;
import com.callador.worldwarII.rules.UnitHelper;
import com.callador.worldwarII.scene.MapScene;
import com.callador.worldwarII.touch.ActionDownHandler;
import com.callador.worldwarII.touch.ActionUpHandler;
import com.callador.worldwarII.touch.ConsumingHandler;
import com.callador.worldwarII.touch.ControlHandler;
import com.callador.worldwarII.touch.EndTurnHandler;
import com.callador.worldwarII.touch.ExitDialogHandler;
import com.callador.worldwarII.touch.MapMenuHandler;
import com.callador.worldwarII.touch.MoveHandler;
import com.callador.worldwarII.touch.PlacementHandler;
import com.callador.worldwarII.touch.TipHandler;
import com.callador.worldwarII.touch.TouchHandler;
import com.callador.worldwarII.score.AttackScoreHandler;
import com.callador.worldwarII.score.CaptureScoreHandler;
import com.callador.worldwarII.score.DeployScoreHandler;
import com.callador.worldwarII.score.DisablingScoreHandler;
import com.callador.worldwarII.score.MoveScoreHandler;
import com.callador.worldwarII.score.RecoverScoreHandler;
import com.callador.worldwarII.score.RoundScoreHandler;
import com.callador.worldwarII.score.TileScoreHandler;
import com.callador.worldwarII.score.TurnScoreHandler;
import com.callador.worldwarII.sprite.SelectableSprite;
import com.callador.worldwarII.ai.BattleScheduler;
import com.callador.worldwarII.unit.UnitAbility;
import com.callador.worldwarII.unit.UnitData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.entity.Entity;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.scene.IOnAreaTouchListener;
import org.andengine.entity.scene.IOnSceneTouchListener;
import org.andengine.entity.scene.ITouchArea;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.input.touch.TouchEvent;

/**
 * Listens for both area touches and scene touches; both paths share the same blocking flags and
 * the same ordered list of overlay handlers.
 */
public final class BattleController implements IOnAreaTouchListener, IOnSceneTouchListener {
    /**
     * Set for the length of a map tap in onSceneTouchEvent and cleared by unlockInput; while it or
     * animating is true, isInputBlocked swallows every touch.
     */
    private boolean inputLocked;

    /**
     * True for the whole of loadMap and between startAnimating and stopAnimating, so touches
     * cannot reach a half-built map.
     */
    private boolean animating;

    /**
     * Filled from MapInfo in loadMap. The pixel size is tile size times tile count, for example 64
     * px by 30 tiles gives 1920.
     */
    private int mapColumns;
    private int mapRows;
    private float mapPixelWidth;
    private float mapPixelHeight;

    /**
     * Every BlockingOrder of both players, gathered in loadMap after the orders are transferred.
     * refreshPlayerUnits draws them and gives them to the planner as blocked entries.
     */
    private List objectives;

    /**
     * Unit templates keyed by unit code; getUnitHealth reads a unit's full health from the
     * template with the same code.
     */
    private Map unitTemplates;

    private MapScene battleView;

    /**
     * The record being played. It supplies the map name, stage, turn, round and mode, and it holds
     * the loss counters that countLoss increments.
     */
    private BattleRecord mapConfig;

    /**
     * Both are created in loadMap and stay null until then. The planner keeps its own per-side
     * unit indexes, which must be rebuilt whenever a unit's tile or a player's unit list changes.
     */
    private GridPositions grid;
    private ActionPlanner actionPlanner;

    /**
     * The unit that taps act on; null means nothing is selected. handleTileTap branches on it, and
     * performAttack clears it when the selected attacker dies.
     */
    private UnitData selectedUnit;

    /**
     * Created in loadMap. resumeScheduler adds event 1 to it after each combat step, and
     * rebuildQueues starts the enemy turn.
     */
    private BattleScheduler turnController;

    private AttackCalculator combatCalculator;

    private BattleState battleState;

    private UnitSpriteFactory unitSpriteFactory;
    private FontSet textFactory;
    private SpriteFactory spriteFactory;
    private SoundPlayer soundPlayer;
    private boolean debugMode;
    private MapData mapData;
    private Player player1;
    private Player player2;
    private ControlHandler turnInfoHandler;
    private MoveHandler moveHandler;
    private MapMenuHandler bottomMenu;
    private EndTurnHandler gameOverHandler; 
    private ConsumingHandler enemyMoveHandler;
    private ActionUpHandler unitDetailHandler; 
    private ExitDialogHandler exitMenuHandler;
    private ActionDownHandler minimapHandler;
    private TipHandler tipHandler;
    private PlacementHandler unitMenuHandler;
    
    /**
     * Overlay touch handlers in priority order. onSceneTouchEvent gives an event only to the first
     * active handler, while onAreaTouched tries the active ones in order until one returns true.
     */
    private List inputHandlers;

    private UnitHelper unitTypeRules;

    private GameCalendar calendar;

    private Statistics statistics;

    /**
     * Builds the parts that do not depend on a map: the combat calculator, battle state, factories
     * taken from the context, sound, both players and the overlay handlers, each bound to this
     * controller.
     */
    public BattleController(BattleContext context) {
        this.combatCalculator = new AttackCalculator();
        this.battleState = new BattleState();

        this.unitSpriteFactory = context.getUnitSpriteFactory();
        this.textFactory = context.getTextFactory();
        this.spriteFactory = context.getSpriteFactory();

        // Sounds are loaded and music started only when sound is enabled in the preferences.
        this.soundPlayer = new SoundPlayer(context.getSettings());
        if (context.getSettings().getPreferences().isSoundEnabled()) {
            this.soundPlayer.loadSounds();
            this.soundPlayer.playMusic();
        }

        this.debugMode = context.getSettings().getPreferences().isDebugMode();

        this.mapData = new MapData(context.getSettings());

        // Player 1 comes from AnimationFactory, while player 2 is a plain Player with id 2.
        // refreshPlayerUnits tells objective owners apart by these ids.
        this.player1 = AnimationFactory.createPlayer();
        this.player2 = new Player();
        this.player2.setId(2);

        this.turnInfoHandler = new ControlHandler(this);
        this.moveHandler = new MoveHandler(this);
        this.bottomMenu = new MapMenuHandler(this);
        this.gameOverHandler = new EndTurnHandler(this);
        this.enemyMoveHandler = new ConsumingHandler(this);
        this.unitDetailHandler = new ActionUpHandler(this);
        this.exitMenuHandler = new ExitDialogHandler(this);
        this.minimapHandler = new ActionDownHandler(this);
        this.tipHandler = new TipHandler(this);
        this.unitMenuHandler = new PlacementHandler(this);

        // The list order sets handler priority for both touch listeners, so a handler earlier in
        // the list takes the event when several are active.
        this.inputHandlers = new ArrayList();
        this.inputHandlers.add(this.turnInfoHandler);
        this.inputHandlers.add(this.bottomMenu);
        this.inputHandlers.add(this.gameOverHandler);
        this.inputHandlers.add(this.enemyMoveHandler);
        this.inputHandlers.add(this.unitDetailHandler);
        this.inputHandlers.add(this.exitMenuHandler);
        this.inputHandlers.add(this.minimapHandler);
        this.inputHandlers.add(this.tipHandler);
        this.inputHandlers.add(this.unitMenuHandler);

        this.unitTypeRules = new UnitHelper();

        this.calendar = new GameCalendar();
        this.statistics = new Statistics();
    }

    // ========================================================================
    // Getters and setters.
    // ========================================================================

    public final boolean hasMultipleRounds() {
        // True only when the battle state reports two or more rounds.
        return battleState.getRoundCount() > 1;
    }

    public final String getRoundTitle() {
        return battleState.getTitle();
    }

    public final String getRoundSubtitle() {
        return battleState.getSubtitle();
    }

    public final int getScore() {
        return battleState.getScore();
    }

    public final void lockInput() {
        inputLocked = true;
    }

    public final void unlockInput() {
        inputLocked = false;
    }

    public final void startAnimating() {
        animating = true;
    }

    public final void stopAnimating() {
        animating = false;
    }

    /**
     * Lets the scheduler go on after a combat step. It is called when a result is null, when an
     * animation ends without a retreat, and after a retreat or focus.
     */
    public final void resumeScheduler() {
        turnController.addEvent(1);
    }

    /**
     * True only when missions are waiting to be placed and no unit is selected.
     */
    public final boolean hasPendingMissions() {
        return !battleState.getPendingMissions().isEmpty() && !hasSelectedUnit();
    }

    public final MapData getMapData() {
        return mapData;
    }

    public final UnitSpriteFactory getUnitSpriteFactory() {
        return unitSpriteFactory;
    }

    public final GridPositions getGrid() {
        return grid;
    }

    public final ActionPlanner getActionPlanner() {
        return actionPlanner;
    }

    public final Player getPlayer1() {
        return player1;
    }

    public final Player getPlayer2() {
        return player2;
    }

    public final ControlHandler getTurnInfoHandler() {
        return turnInfoHandler;
    }

    public final TipHandler getTipHandler() {
        return tipHandler;
    }

    public final MapMenuHandler getBottomMenu() {
        return bottomMenu;
    }

    public final EndTurnHandler getGameOverHandler() {
        return gameOverHandler;
    }

    public final ActionUpHandler getUnitDetailHandler() {
        return unitDetailHandler;
    }

    public final ActionDownHandler getMinimapHandler() {
        return minimapHandler;
    }

    public final BattleRecord getMapConfig() {
        return mapConfig;
    }

    public final GameCalendar getCalendar() {
        return calendar;
    }

    public final Statistics getStatistics() {
        return statistics;
    }

    public final int getMapColumns() {
        return mapColumns;
    }

    public final int getMapRows() {
        return mapRows;
    }

    public final float getMapPixelWidth() {
        return mapPixelWidth;
    }

    public final float getMapPixelHeight() {
        return mapPixelHeight;
    }

    public final List<BlockingOrder> getObjectives() {
        return objectives;
    }

    /**
     * Runs one map tap. With no selection it selects the first own unit on the tile. With a
     * selection, an enemy tile leads to an attack (adjacent, artillery, move-then-attack or air),
     * an own tile switches the selection, and an empty tile moves the unit or deselects it. Only
     * the first unit of a tile's list is ever used.
     */
    private void handleTileTap(Region region) {
    	// Nothing was tapped.
        if (region == null) {
            return;
        } 
    	// A unit is selected.
    	if (hasSelectedUnit()) { 
            // A non-empty list means the tapped tile holds enemy units; only the first one is
            // treated as the target.
            List targets = actionPlanner.enemyUnitsAt(region.getId());
            if (!targets.isEmpty()) {
                // Don't allow anyone to attack units that are hidden.
                if (!((UnitData) targets.get(0)).isSpotted()) { 
                	return; 
                }
                // The tap is ignored when the unit has no attacks left.
                if (selectedUnit.getAttacks() <= 0) { 
               	 	return; 
                }
                // Artillery can attack only while it still has full move points, so artillery at 2
                // of 3 points cannot fire.
                if (UnitType.ARTILLERY.equals(selectedUnit.getType()) && selectedUnit.getMovePoints() != selectedUnit.getMaxMovePoints()) { 
               	 	return; 
                }

                // Ground units need at least one move point to attack. Aircraft skip all of this
                // and go to performAirAttack below.
                if (!UnitType.AIRCRAFT.equals(selectedUnit.getType())) { 
                    if (selectedUnit.getMovePoints() <= 0) { 
                   	 	return; 
                    }
                    // The source region comes from the planner's record of the unit's tile, not
                    // from the sprite.
                    Region source = grid.getRegion(actionPlanner.regionOf(selectedUnit));
                    boolean isAdjacent = source.getNeighbours().contains(region.getId());
                    // A neighbouring target is attacked directly, as a ground attack, without
                    // moving.
                    if (isAdjacent) {
                        // A target whose sprite is already destroyed is waiting for removal after
                        // its animation and cannot be attacked again.
                        if (((UnitData)targets.get(0)).getSprite() != null && ((UnitData) targets.get(0)).getSprite().isDestroyed()) {
                       	 	return;
                        }
                        AttackRequest attackRequest = this.combatCalculator.createAttack(
                        		new AttackParticipant(selectedUnit, source), 
                        		new AttackParticipant(((UnitData) targets.get(0)), region), AttackType.GROUND_ATTACK);
                        CombatResult result = performAttack(attackRequest);
                        applyCombatResult(result);
                        // Rebuilds the own-unit index before the selection's moves are planned
                        // again; selectedUnit may already be null here if the attacker died in
                        // performAttack.
                        actionPlanner.setOwnUnits(player1.getUnits());
                        if (selectedUnit != null) {
                            selectUnit(selectedUnit, source);
                            refreshUnit(selectedUnit);
                        }
                        return;
                    }
                    // For a distant target, the planner's targets tell whether this tile can be
                    // attacked, and how, from the unit's current tile.
                    ActionSet actionSet = actionPlanner.planOwnMoves(selectedUnit, source);
                    AttackTarget attackTarget = null;
                    for (AttackTarget possibleTarget : actionSet.getTargets()) {
                        if (region.getId() == possibleTarget.getTile().intValue()){
                        	attackTarget = possibleTarget; 
                        	break;
                        }
                    }
                    if (attackTarget != null) {
                    	// If target can be reached.
                        if(AttackType.ARTILLERY_ATTACK.equals(attackTarget.getRequest().getType())){
                       	 	// An artillery-type request fires from the current tile, so the unit
                       	 	// does not move.
                       	 	CombatResult result = performAttack(attackTarget.getRequest());
                            applyCombatResult(result);
                            actionPlanner.setOwnUnits(player1.getUnits());
                            if (selectedUnit != null) {
                                selectUnit(selectedUnit, source);
                                refreshUnit(selectedUnit);
                            }
                            return;
                        }
                    	// Add source back into possible move list for unit.
                        List definedRange = actionSet.getMoves();
                        // The route search needs the start tile in its allowed set, because the
                        // planned moves do not include it.
                        definedRange.add(Integer.valueOf(source.getId()));
                        List path = actionPlanner.findOwnRoute(
                        		selectedUnit, 
                        		source, 
                        		region, 
                        		definedRange);
                        // Drops the first route entry and, when the route is longer than two
                        // entries, the last one too. For [a,b,c,d], subList(1,3) gives [b,c]; for
                        // [a,b], subList(1,2) gives [b].
                        int last;
                        if(path.size()==2){
                        	last = 2;
                        }else{
                        	last = path.size()-1;
                        }
                        // The enemy unit is passed along so that moveAlongPath attacks it on
                        // arrival.
                        moveAlongPathFree(selectedUnit, path.subList(1, last), ((UnitData) targets.get(0)));
                    } else {
                        clearSelectedUnit();
                    }
                } else {
                    // Aircraft attack any tapped enemy tile with no range check here, with
                    // anti-air support counted from player 2's units; afterwards the selection and
                    // air target labels are cleared.
                    performAirAttack(
                   		 	selectedUnit, 
                   		 	((UnitData) targets.get(0)), 
                   		 	region, 
                   		 	player2);
                    resetSelection();
                    clearSelectedUnit();
                }
            } else {
                List selected = actionPlanner.ownUnitsAt(region.getId());
                // A friendly unit was tapped.
                if (!selected.isEmpty()) {
	                // Clearing an aircraft selection first also removes its air target labels
	                // before the ground unit is selected.
	                if (hasSelectedAircraft()) {
	                	resetSelection();
	                }
                    this.showUnitInfo(((UnitData) selected.get(0)));
                    this.selectUnit(((UnitData)selected.get(0)), region);
                } else {
                	// Aircraft never move by tapping an empty tile; the tap is ignored and the
                	// selection kept.
                	if(hasSelectedAircraft()){
                		return;
                	}
                    Region source = grid.getRegion(actionPlanner.regionOf(selectedUnit));
                    // An empty tile in move range starts a plain move with no target; a tile
                    // outside the range drops the selection.
                    List movableTiles = actionPlanner.planOwnMoves(selectedUnit, source).getMoves();
                    if (movableTiles.contains(region.getId())) {
                        moveAlongPathFree(this.selectedUnit, actionPlanner.findOwnRoute(selectedUnit, source, region, movableTiles), null);
                    }else{
                    	clearSelectedUnit();
                    }
                }
            }
            // If selection currently empty.
        } else { 
            // With nothing selected, the first own unit on the tile is selected and its info
            // shown.
            List allUnits = actionPlanner.ownUnitsAt(region.getId());
            if (!allUnits.isEmpty()) {
                this.showUnitInfo(((UnitData) allUnits.get(0))); 
                this.selectUnit(((UnitData)allUnits.get(0)), region);
            }
        }
    }

    /**
     * Adds at most one anti-air support to the request: it checks the neighbours of the defender's
     * tile on the given player's side and stops at the first whose first unit is anti-aircraft.
     * Two anti-air neighbours still add one support.
     */
    private void addAntiAirSupport(Region region, AttackRequest request, Player player) {
        List neighbours = grid.getRegion(Integer.valueOf(region.getId())).getNeighbours();
        for (int i = 0; i < neighbours.size(); i++) {
            List neighbourUnits = new ArrayList();
            if(player1 == player){
           	 	neighbourUnits = actionPlanner.ownUnitsAt(((Integer) neighbours.get(i)).intValue());
            }else{
           	 	neighbourUnits = actionPlanner.enemyUnitsAt(((Integer) neighbours.get(i)).intValue());
            }
            if(neighbourUnits.isEmpty()){
           	 	continue;
            }
            if(this.unitTypeRules.isAntiAircraft(((UnitData)neighbourUnits.get(0)))){
           	 	request.addAntiAirSupport();
           	 	return;
            }
        }
    }

    /**
     * Deploys the player's missions for every stage from 0 up to the record's current stage
     * inclusive; at stage 2, for example, stages 0, 1 and 2 are all queried.
     */
    private void deployMissions(Player player) {
        Map mapInfoList = mapData.getUnitTemplates();

        for (int i = 0; i <= mapConfig.getStage(); i++) {
            List deployedUnits = mapData.getMissions(
            		mapConfig.getMapName(), 
            		player, 
            		mapConfig.getTurn(), 
            		mapConfig.getMode(), 
            		i, 
            		mapInfoList);
            for (int j = 0; j < deployedUnits.size(); j++) {
                UnitData data = ((Mission) deployedUnits.get(j)).getUnit();
                // Each unit is prepared before deployUnit places it, or turns it into a pending
                // mission when it can parachute.
                data.prepareDeployment();
                deployUnit(
                		player, 
                		((Mission) deployedUnits.get(j)).getUnit(), 
                		((Mission) deployedUnits.get(j)).getTile());
            }
        }
    }

    /**
     * Does nothing when the unit's sprite is destroyed. Otherwise it stores the selection and
     * shows the planned moves from the given region and the target labels.
     */
    private void selectUnit(UnitData data, Region region) {
        if (data == null || data.getSprite() == null || !data.getSprite().isDestroyed()) {
            this.selectedUnit = data;
            ActionSet selectionActions = actionPlanner.planOwnMoves(selectedUnit, region);
            battleView.setSelectionData(Integer.valueOf(region.getId()), selectionActions.getMoves());
            this.battleView.showLabels(selectionActions.getTargets());
        } 
     }
    
    /**
     * Appends each order to the destination player's list after setting its owner to the origin
     * player's id; loadMap passes the other player as origin.
     */
    private static void transferOrders(List orders, Player origin, Player destination) {
        for (BlockingOrder order : (List<BlockingOrder>) orders) {
            order.setOwner(origin.getId());
            destination.getOrders().add(order);
        }
    }

    private boolean hasSelectedUnit() {
        return selectedUnit != null;
    }

    /**
     * Reverses the given list in place and walks it, paying move cost until a step is
     * unaffordable. It then plays sound, ends fortification, adds markers, moves the sprite's tile
     * at once, resolves any attack on arrival and registers the move animation carrying that
     * result. Returns false, with nothing changed, when no step could be paid.
     */
    private boolean moveAlongPath(UnitData data, List path, UnitData unit, boolean startsInEnemyZone) {
        Region source = grid.getRegion(Integer.valueOf(data.getSprite().getTile()));

        List movement = new ArrayList();
        Collections.reverse(path);
        for (int i = 0; i < path.size(); i++) {
            // The sprite's tile changes only after the loop, so only entries equal to the starting
            // tile are skipped.
            if (data.getSprite().getTile() != ((Integer) path.get(i)).intValue()) {
                Region dest = grid.getRegion((Integer) path.get(i));
                // Each step is priced from the previous accepted tile, since source advances with
                // every step taken.
                int cost = actionPlanner.moveCost(data, source, dest);
                // Starting in the enemy's zone, every step costs the unit's full move points, so at
                // most one tile is taken. For example, with 3 of 3 points the first step costs 3
                // and the next step breaks the loop.
                if (startsInEnemyZone) {
                	cost = data.getMaxMovePoints();
                }
                // Stops at the first unaffordable step and keeps the earlier ones; with 2 points
                // left and a step costing 3, the unit stops where it is.
                if (data.getMovePoints() < cost) {
                	break;
                }
                data.consumeMoveCost(cost);
                movement.add(((Integer) path.get(i)).intValue());
                source = dest;
            } 
        }

        // The second check repeats the first; a false result also means no sound, marker or
        // animation.
        boolean moving = true;
        if (movement.isEmpty() || movement.size() <= 0) {
            moving = false;
	     } else {
	         // Movement sound.
	         if (data != null && (isPlayerOneUnit(data) || data.isSpotted())) {
            if (UnitType.INFANTRY.equals(data.getType())) { 
            	// Infantry specific movement sound.
            	if (this.unitTypeRules.isMotorized(data)) {
            		soundPlayer.play(SoundEffect.TRUCK_MOVE);
            		// Cavalry.
                } else if (unitTypeRules.isCavalry(data)) { 
                    soundPlayer.play(SoundEffect.CAVALERY_MOVE);
                    // Infantry.
                } else { 
                    soundPlayer.play(SoundEffect.INFANTRY_MOVE);
                }
            } else if (UnitType.TANK.equals(data.getType())) { 
            	// Tank and tracked movement sound.
                soundPlayer.play(SoundEffect.TRACKED_MOVE);
            } else if (UnitType.ARTILLERY.equals(data.getType())) { 
            	// Artillery movement sound.
                soundPlayer.play(SoundEffect.TRUCK_MOVE);
            }
	         }
	         
	         // Any successful move ends fortification.
	         endFortification(data);
	         if (data != null && data.getSprite() != null) {
	        	 // A unit left with no fuel after moving gets the fuel marker, tag 101, which is
	        	 // recycled again when the unit refuels in refuelSelectedUnit.
	        	 if ( data.getFuel() <= 0) {
	        		 SelectableSprite unitSprite = data.getSprite();
	        		 Sprite fuelMarker = unitSpriteFactory.createPictogramSprite("fuel");
	        		 fuelMarker.setPosition(54, 2);
	        		 fuelMarker.setTag(101);
	        		 unitSprite.attachChild(fuelMarker);
	        	 }
	         }
	         // Automatically show the moved marker for player 1 units.
	    	 showMovedMarker(data);

	         // The sprite tile still holds the starting tile here, so the animation starts from
	         // there and ends on the last paid step.
	         source = grid.getRegion(Integer.valueOf(data.getSprite().getTile()));
	         Region dest = grid.getRegion((Integer) movement.get(movement.size() - 1));

	         IEntityModifier mod = unitSpriteFactory.createMoveModifier(
	        		 Integer.valueOf(source.getId()), 
	        		 movement, 
	        		 grid);
	         
	         CombatResult result =  null;
	         // The branch depends on whether the current selection belongs to player 1, not on the
	         // moving unit itself.
	         if(player1.getUnits().contains(selectedUnit)){
	        	 // The tile is set before the animation so the planner index and the attack on
	        	 // arrival already use the new position. The attack is computed now but shown only
	        	 // when UnitModifierListener sees the animation end.
	        	 data.getSprite().setTile(dest.getId());
	        	 actionPlanner.setOwnUnits(player1.getUnits());
	        	 result = resolveAttack(data, dest, unit);
	        	 actionPlanner.setOwnUnits(player1.getUnits());
	        	 selectUnit(data, dest);
	             refreshUnit(data);
	             unlockInput();
	         }else{
	        	 data.getSprite().setTile(dest.getId());
	        	 actionPlanner.setEnemyUnits(player2.getUnits());
	             result = resolveAttack(data, dest, unit);
	             actionPlanner.setEnemyUnits(player2.getUnits());
	         }
        	 mod.addModifierListener(new UnitModifierListener(this, result));
	         data.getSprite().registerEntityModifier(mod);
        }
        return moving;
    }

    private boolean moveAlongPathFree(UnitData data, List path, UnitData unit) {
        // The zone flag, which makes each step cost all move points, comes from the player 1
        // blocked state of the unit's start tile. moveAlongPathAuto uses the player 2 state
        // instead.
        return moveAlongPath(data, path, unit, this.actionPlanner.isInEnemyZone(data.getSprite().getTile()));
    }

    public final boolean moveAlongPathAuto(UnitData data, List path, UnitData unit) {
        return moveAlongPath(data, path, unit, this.actionPlanner.isInOwnZone(data.getSprite().getTile()));
    }

    private void showAd() {
        this.unitSpriteFactory.getGame().getAds().show();
    }

    private void hideAd() {
        this.unitSpriteFactory.getGame().getAds().hide();
    }

    /**
     * Returns null when there is no target, the target has no sprite or the target is already
     * destroyed. Otherwise it computes a ground attack from the mover's new region against the
     * target's current tile.
     */
    private CombatResult resolveAttack(UnitData source, Region sourceRegion, UnitData target) {
        CombatResult result = null;

        if (target != null && target.getSprite() != null) {
            if (!target.getSprite().isDestroyed()) {
                Integer targetTile = Integer.valueOf(target.getSprite().getTile());
                Region dest = grid.getRegion(targetTile);
                // Compute combat result.
                result = performAttack(this.combatCalculator.createAttack(
                		new AttackParticipant(source, sourceRegion), 
                		new AttackParticipant(target, dest), 
                		AttackType.GROUND_ATTACK));
            } 
        } 

        return result;
    }

    /**
     * Tag 103 marks the moved marker. It is added once, to a player 1 unit that has spent some
     * move points.
     */
    private void showMovedMarker(UnitData data) {
        if (data != null && data.getSprite() != null) {
        	if (isPlayerOneUnit(data)&& data.getSprite().getChildByTag(103) == null) {
                if(data.getMaxMovePoints()!=data.getMovePoints()){
               	 	data.getSprite().attachChild(unitSpriteFactory.createMoveSprite());
                }
        	}
        }
    }

    private void refreshUnit(UnitData data) {
        this.battleView.refreshTileInfo(data);
    }

    /**
     * Clears the fortified flag and its marker; an unfortified unit is left untouched.
     */
    private void endFortification(UnitData data) {
        if (data.isFortified()) {
            data.setFortified(false);
            MapScene.removeFortificationMarker(data);
        } 
    }

    /**
     * Removes the unit from whichever player's list holds it, frees its sprite and rebuilds that
     * side's planner index. A unit in neither list is ignored.
     */
    private void removeUnit(UnitData data) {
        if (player1.getUnits().contains(data)) {
            this.player1.getUnits().remove(data);
            this.unitSpriteFactory.removeEntity(data.getSprite());
            this.actionPlanner.setOwnUnits(player1.getUnits());
        } else if (player2.getUnits().contains(data)) {
            this.player2.getUnits().remove(data);
            this.unitSpriteFactory.removeEntity(data.getSprite());
            this.actionPlanner.setEnemyUnits(player2.getUnits());
        }
    }

    private boolean isPlayerOneUnit(UnitData data) {
        return data != null && player1.getUnits().contains(data);
    }

    /**
     * Any unit not in player 1's list counts as a player two loss. performAttack calls this before
     * removeUnit runs, so list membership still holds.
     */
    private void countLoss(UnitData data) {
        if (isPlayerOneUnit(data)) {
            mapConfig.getLosses().setPlayerOneLosses(mapConfig.getLosses().getPlayerOneLosses() + 1);
        } else {
            mapConfig.getLosses().setPlayerTwoLosses(mapConfig.getLosses().getPlayerTwoLosses() + 1);
        }
    }

    /**
     * True while a tap is being processed or an animation is running.
     */
    private boolean isInputBlocked() {
        return inputLocked || animating;
    }

    /**
     * Chooses the sound by the attacker's type, with a generic sound for other types, tanks
     * included; a null attacker plays nothing.
     */
    private void playAttackSound(UnitData data) {
        if(data!=null){
        // Aircraft specific attack sound.
        if (UnitType.AIRCRAFT.equals(data.getType())) { 
        	soundPlayer.play(SoundEffect.AIR_ATTACK);
            // Infantry specific attack sound.
        } else if (UnitType.INFANTRY.equals(data.getType())) { 
        	 soundPlayer.play(SoundEffect.GUN_ATTACK);
            // Artillery specific attack sound.
        } else if (UnitType.ARTILLERY.equals(data.getType())) { 
        	 soundPlayer.play(SoundEffect.ARTILLERY_ATTACK);
            // Default unit attack sound.
        } else { 
        	 soundPlayer.play(SoundEffect.ATTACK);
        }
        }
    }

    // ========================================================================
    // Public methods.
    // ========================================================================

    public final CombatResult performAttack(AttackRequest attackRequest) {
        // Builds the outcome from the units' state before the attack, then applies it. Both units
        // lose health, dead units are counted and their sprites destroyed, and living ones get a
        // fresh health label. Removal of dead units waits for onCombatAnimationEnd.
        CombatResult result = this.combatCalculator.buildOutcome(attackRequest);
        UnitData attacker = attackRequest.getAttacker().getUnit();
        SelectableSprite attackingSprite = attacker.getSprite();
        UnitData defender = attackRequest.getDefender().getUnit();
        SelectableSprite defendingSprite = defender.getSprite();
        
        playAttackSound(attacker);
        
        attacker.useAttack();
        // While attacks remain, one attack costs one move point, or none at zero; the last attack
        // spends all remaining points. With 2 attacks and 3 points, the first leaves 1 attack and
        // 2 points, and the second leaves 0 and 0.
        if(attacker.getAttacks()>0){
        	attacker.spendMovePoints((attacker.getMovePoints()>0)?1:attacker.getMovePoints());
            endFortification(attacker);
        }else{
        	attacker.spendMovePoints(attacker.getMovePoints());
            endFortification(attacker);
        }

        // Damage is subtracted without a floor, so health can go below zero; any value of zero or
        // less is treated as death below.
        attacker.setHealth((attacker.getHealth() - result.getAttackerDamage()));
        defender.setHealth((defender.getHealth() - result.getDefenderDamage()));
        defender.onAttacked();

        // An attacker without a sprite, such as an aircraft, which deployUnit stores without
        // creating one, gets no label, no destruction and no loss count.
        if (attackingSprite != null) {
            if (attacker.getHealth() <= 0) {
                // A dying selected attacker is deselected, so callers that check selectedUnit
                // afterwards do not select it again.
                if (selectedUnit == attacker) {
                	clearSelectedUnit();
                }
                // Count the lost unit.
                countLoss(attacker);

                attacker.getSprite().destroy();
            } else {
                // The health label is the child tagged 102; the old one is detached before a new
                // text with the current health is attached.
                attackingSprite.detachChild(102);

                Text unitHealthLabel = this.textFactory.createCodeText(attacker.getHealth()+"");
                unitHealthLabel.setPosition(0.0f, attackingSprite.getHeight() - unitHealthLabel.getHeight());
                unitHealthLabel.setTag(102);

                attackingSprite.attachChild(unitHealthLabel);
            }
        }

        // The defender's sprite is used without a null check.
        if (defender.getHealth() <= 0) {
            // Count the lost unit.
            countLoss(defender);

            defender.getSprite().destroy();
        } else {
            defendingSprite.detachChild(102);

            Text unitHealthLabel = this.textFactory.createCodeText(defender.getHealth()+"");
            unitHealthLabel.setPosition(0.0f, defendingSprite.getHeight() - unitHealthLabel.getHeight());
            unitHealthLabel.setTag(102);

            defendingSprite.attachChild(unitHealthLabel);
        }
        
        // Automatically show the moved marker for player 1 units.
   	 	showMovedMarker(attacker);

        return result;
    }

    public final MapInfo findMapInfo(String path) {
        return mapData.getMapInfo(path);
    }

    /**
     * Ends the span opened by MAP_END_TURN: the enemy move handler is deactivated and its view
     * hidden before the battle state ends the enemy turn.
     */
    public final void endEnemyTurn() {
        this.enemyMoveHandler.setActive(false);
        this.battleView.hideEnemyMove();
        this.battleState.endEnemyTurn(this);
    }

    /**
     * A non-null result goes to the map view's combat animation. Null means no combat took place,
     * so the scheduler is resumed at once.
     */
    public final void applyCombatResult(CombatResult result) {
        if (result != null) {
            this.showCombatResult(result);
        } else {
        	resumeScheduler();
        }
    }

    /**
     * Builds the whole battle from a record. Map info and grid come first, then the planner,
     * textures and record, round listeners, both sides' orders and objectives, unit listeners,
     * missions, scheduler and battle start; finally the camera goes to player 1's first unit,
     * which is then selected.
     */
    public final void loadMap(BattleRecord mapConfig) {
        // Blocks input for the whole load and is cleared only at the end.
        this.animating = true;

        this.unitSpriteFactory.getGame().getAds().setDisabled(false);

        // Load map info.
        MapInfo mapInfo = this.findMapInfo(mapConfig.getMapName());
        this.mapColumns = mapInfo.getColumns();
        this.mapRows = mapInfo.getRows();

        // For example, tiles 64 px wide across 30 tiles give a map 1920 px wide.
        this.mapPixelWidth = mapInfo.getTileWidth() * mapInfo.getHorizontalTiles();
        this.mapPixelHeight = mapInfo.getTileHeight() * mapInfo.getVerticalTiles();

        ResourceLoader loader = new ResourceLoader(unitSpriteFactory.getGame().getResources());

        // The grid needs its terrain before the planner is built on it.
        this.grid = new GridPositions(mapInfo, unitSpriteFactory.getGame().getResources());
        this.grid.setTerrain(loader.load(mapConfig.getMapName().toLowerCase()));
        this.battleView.initSelector();

        this.actionPlanner = new ActionPlanner(grid);

        this.unitTemplates = mapData.getUnitTemplates();
        this.unitSpriteFactory.loadTextures(this.unitTemplates, mapInfo.getUnitScale());

        // Load battle state for map.
        this.mapConfig = mapConfig;

        // The battle state receives the record before any listener is added or the battle is
        // started.
        this.battleState.setRecord(mapConfig);

        // Register predefined battle score handlers.
        RoundScoreHandler roundListener = new RoundScoreHandler();
        TurnScoreHandler turnListener = new TurnScoreHandler(this);
        MoveScoreHandler movingListener = new MoveScoreHandler(this);
        AttackScoreHandler attackListener = new AttackScoreHandler();
        DisablingScoreHandler disablingListener = new DisablingScoreHandler(unitSpriteFactory.getGame().getAds());

        this.battleState.addRoundListener(roundListener);
        this.battleState.addRoundListener(turnListener);
        this.battleState.addRoundListener(movingListener);
        this.battleState.addRoundListener(attackListener);
        this.battleState.addRoundListener(disablingListener);

        // Fetch units at the proper stage of the map.
        int roundValue = mapConfig.getRound();
        // Later rounds load their orders for turn 0; the first round uses the record's current
        // turn.
        int turnValue;
        if (mapConfig.getRound() > 0) {
            turnValue = 0;
        } else {
            turnValue = mapConfig.getTurn();
        }
        List playerOneData = mapData.getOrders(player1, mapConfig.getMapName(), turnValue, roundValue);
        List playerTwoData = mapData.getOrders(player2, mapConfig.getMapName(), turnValue, roundValue);

        // Orders are moved into each player's list before the objectives are collected, so the
        // objectives hold both sides.
        transferOrders(playerOneData, player2, player1);
        transferOrders(playerTwoData, player1, player2);

        this.objectives = new ArrayList();
        this.objectives.addAll(this.player1.getOrders());
        this.objectives.addAll(this.player2.getOrders());

        // Needs both the objectives and the planner, so it must follow the lines above.
        this.refreshPlayerUnits();

        // Register predefined unit score handlers.
        DeployScoreHandler deploy = new DeployScoreHandler(playerOneData, playerTwoData);
        CaptureScoreHandler capture = new CaptureScoreHandler();
        RecoverScoreHandler recover = new RecoverScoreHandler();
        TileScoreHandler tiles = new TileScoreHandler();

        this.battleState.addUnitListener(tiles);
        this.battleState.addUnitListener(deploy);
        this.battleState.addUnitListener(capture);
        this.battleState.addUnitListener(recover);

        // Deploy pre-defined missions.
        this.deployMissions(player1);
        // Missions are deployed after the unit listeners are added and before the scheduler
        // exists.
        this.deployMissions(player2);

        this.turnController = new BattleScheduler(this);

        // Started only after both sides are deployed and the scheduler exists.
        this.battleState.startBattle(this);

        // The first player 1 unit decides the starting camera and selection, so at least one must
        // be deployed by now.
        UnitData unit = this.player1.getUnits().get(0);
        if (unit != null && unit.getSprite() != null) {
            float unitX = unit.getSprite().getX();
            float unitY = unit.getSprite().getY();

            // The camera center snaps up to the next multiple of the screen-sized step. For a unit
            // at x = 1000, (int)(1000/720) = 1, so the center is 2 × 720 = 1440; for y = 300 it is
            // 480.
            int cameraX = ((int) (unitX / 720.0f) + 1) * 720;
            int cameraY = ((int) (unitY / 480.0f) + 1) * 480;

            this.battleView.setCameraCenter(cameraX, cameraY);
        }
        // With nothing selected yet, this tap selects that unit and shows its info.
        handleTileTap(grid.getRegion(Integer.valueOf(unit.getSprite().getTile())));

        this.animating = false;
    }

    /**
     * The unit's planned moves from the mission tile become the allowed drop tiles, shown on the
     * map and handed to the placement handler; the camera is then centered on the mission tile.
     */
    public final void showDropTiles(Mission mission) {
        this.battleView.hideDropChoices();
        
        ActionSet deployData = this.actionPlanner.planOwnMoves(mission.getUnit(), this.grid.getRegion(Integer.valueOf(mission.getTile())));
        List<Integer> deployPoints = deployData.getMoves();

        if (isTileOwnedBy(player1, mission.getTile()) || isTileOwnedBy(player2, mission.getTile())) {
            // Boxing the tile makes remove match by value instead of treating the tile as an
            // index. An occupied mission tile is not offered as a drop.
            deployPoints.remove(new Integer(mission.getTile()));
        }

        this.battleView.showDrops(deployData.getMoves());
        this.unitMenuHandler.setAllowed(deployPoints);

        int tile = mission.getTile();
        float[] point = grid.getPosition(tile);
        
        this.battleView.setCameraCenter(((int) point[0]), ((int) point[1]));
    }

    /**
     * Lands a parachute mission on a region. The mission is removed in every case; if player 2
     * holds the tile, no unit is placed and only an attack sound for the unit there is played.
     */
    public final void airDropUnit(Mission mission, Region region) {
        UnitData unitData = mission.getUnit();
        int tile = region.getId();

        // Remove the parachute ability before landing.
        if (unitData.getAbilities() != null) {
            // The parachute ability is removed first, because deployUnit would otherwise turn the
            // unit back into a pending mission.
            UnitAbility parachute = null;
            for (Object item : unitData.getAbilities()) {
                UnitAbility ability = (UnitAbility) item;
                if ("PARACHUTE".equals(ability.getName())) {
                    parachute = ability;
                    break;
                }
            }
            if (parachute != null) {
                unitData.getAbilities().remove(parachute);
            }
        }

        battleState.removeMission(mission);

        if (!isTileOwnedBy(player2, tile)) {
            deployUnit(player1, mission.getUnit(), region.getId());
            
            mission.getUnit().land();

            soundPlayer.play(SoundEffect.AIRPLANE);
        } else {
            UnitData targetUnit = getFirstUnitAt(player2, tile);
            this.playAttackSound(targetUnit);
        }
    }

    /**
     * Aircraft go to the player's aircraft pool with no sprite, and units with the parachute
     * ability become pending missions. All others get a sprite on the tile with a health label, an
     * optional player marker and a fortification marker, and are added to the player's list, the
     * planner and the map overlay.
     */
    public final void deployUnit(Player player, UnitData data, int tile) {
        boolean parachuting = false;

        if (UnitType.AIRCRAFT.equals(data.getType())) {
            player.addAircraft(data);
        } else {
            for (Object item : data.getAbilities()) {
                if ("PARACHUTE".equals(((UnitAbility) item).getName())) {
                    parachuting = true;
                    break;
                }
            }
            if (parachuting) {
                battleState.addMission(new Mission(data, tile));
            } else {
                float x;
                float y;
                float[] location;

                location = this.grid.getPosition(tile);
                x = location[0];
                y = location[1];

                SelectableSprite unitSprite = this.unitSpriteFactory.createUnitSprite(data.getCode());
                // The fixed offset places the sprite inside the tile's top-left corner.
                unitSprite.setPosition(x + 13.0f, y + 7.0f);
                unitSprite.setTile(tile);

                data.setSprite(unitSprite);

                // The label tagged 102 is the one performAttack and promoteUnit later replace.
                Text unitHealthLabel = this.textFactory.createCodeText(data.getHealth()+"");
                unitHealthLabel.setPosition(0.0f, unitSprite.getHeight() - unitHealthLabel.getHeight());
                unitHealthLabel.setTag(102);

                unitSprite.attachChild(unitHealthLabel);

                // The player marker is added only for units with some experience.
                if (data.getExperience() > 0) {
                    Sprite playerMarker = this.unitSpriteFactory.createPlayerSprite(player);
                    playerMarker.setPosition(54.0f, 54.0f);

                    unitSprite.attachChild(playerMarker);
                }

                if (data.isFortified()) {
                    this.battleView.addFortificationMarker(data);
                }

                player.getUnits().add(data);

                this.actionPlanner.addUnit(player, tile, data);

                this.battleView.addOverlay(unitSprite);
            }
        }
    }

    /**
     * Must be set before loadMap, which calls the view while building the map.
     */
    public final void setBattleView(MapScene battleView) {
        this.battleView = battleView;
    }

    public final void showTurnInfo(Dialog dialog) {
	     turnInfoHandler.setActive(true);
	     battleView.showTurnInfo(dialog);
    }

    /**
     * Detaches and frees the moved marker tagged 103, so showMovedMarker can add a fresh one
     * later.
     */
    public final void removeMovedMarker(UnitData data) {
        if (data != null && data.getSprite() != null) {
	     	IEntity movedMarker = data.getSprite().getChildByTag(103);
	        if (movedMarker != null) {
	        	data.getSprite().detachChild(103);
	
	        	unitSpriteFactory.removeEntity(movedMarker);
	         }	
        } 
    }

  /**
   * Anti-aircraft targets and destroyed targets are skipped, and nothing else happens then. The
   * attacker takes part with no region. Anti-air support is counted from the neighbours on the
   * given player's side, and that side's planner index is rebuilt after the attack.
   */
  public final void performAirAttack(UnitData data, UnitData unit, Region region, Player player) {
		   if (!unitTypeRules.isAntiAircraft(unit)) {
		       if (unit.getSprite() != null && unit.getSprite().isDestroyed()) {
		           return; 
		       }
		       
		       AttackRequest attackRequest = combatCalculator.createAttack(
		           new AttackParticipant(data, null),
		           new AttackParticipant(unit, region),
		           AttackType.AIR_ATTACK);
		       
		       addAntiAirSupport(region, attackRequest, player);
		       CombatResult result = performAttack(attackRequest);
		       applyCombatResult(result);
		       if(player1 == player){
		      	 actionPlanner.setOwnUnits(player1.getUnits());
		       }else{
		      	 actionPlanner.setEnemyUnits(player2.getUnits());
		       }
		   } 
	}

    public final void registerUpdateHandler(IUpdateHandler update) {
        this.battleView.getScene().registerUpdateHandler(update);
    }

    /**
     * Called when a combat animation finishes. Destroyed units are removed from their players and
     * the planner. A retreating defender is moved to a planned tile and animated, and
     * BattleModifierListener then takes over; otherwise the scheduler resumes here.
     */
    public final void onCombatAnimationEnd(AnimatedSprite sprite, CombatResult result) {
        this.battleView.removeAnimation(sprite);
        boolean unitMoving = false;

        if (result.getAttacker() != null && result.getAttacker().getSprite() != null && result.getAttacker().getSprite().isDestroyed()) {
            this.removeUnit(result.getAttacker());
        }

        // The defender's sprite is used without a null check.
        if (result.getDefender() != null && result.getDefender().getSprite().isDestroyed()) {
            this.removeUnit(result.getDefender());
        }

        // On a retreat, input is not unlocked here; resumeScheduler runs only when no retreat
        // animation started.
        if (result.isRetreat()) {
            UnitData lastDefenderData = result.getDefender();

            if (lastDefenderData != null) {
                endFortification(lastDefenderData);
                // A retreat also ends the defender's fortification before its moves are planned
                // from its current tile.
                Region source = grid.getRegion(Integer.valueOf(result.getDefender().getSprite().getTile()));
                ActionSet movementData;
               
               if(isPlayerOneUnit(lastDefenderData)){
              	 movementData = actionPlanner.planOwnMoves(result.getDefender(), source);
               }else{
              	 movementData = actionPlanner.planEnemyMoves(result.getDefender(), source);
               }

                // The retreat tile is the second entry of the planned move list, so a list of one
                // or no entries means no retreat.
                if (movementData != null && movementData.getMoves().size() > 1) {
                    Region target = grid.getRegion(
                   		 	movementData.getMoves().get(1));
                    List targetPath;
                    
                    if(isPlayerOneUnit(lastDefenderData)){
                   	 targetPath = actionPlanner.findOwnRoute(result.getDefender(), source, target, movementData.getMoves());
                   	 // The tile is updated before the animation so the planner index already holds
                   	 // the new position.
                   	 result.getDefender().getSprite().setTile(movementData.getMoves().get(1));
                   	 actionPlanner.setOwnUnits(player1.getUnits());
                    }else{
                   	 targetPath = actionPlanner.findEnemyRoute(result.getDefender(), source, target, movementData.getMoves());
                   	 result.getDefender().getSprite().setTile(movementData.getMoves().get(1));
                   	 actionPlanner.setEnemyUnits(player2.getUnits());
                   }

                    // The route is reversed before it becomes the move animation.
                    if (targetPath != null && !targetPath.isEmpty()) {
                       	Collections.reverse(targetPath);
                        IEntityModifier modifier = unitSpriteFactory.createMoveModifier(
                       		 	Integer.valueOf(source.getId()), 
                       		 	targetPath, 
                       		 	grid);
                        modifier.addModifierListener(new BattleModifierListener(this));
                        lastDefenderData.getSprite().registerEntityModifier(modifier);

                        unitMoving = true;
                    } 
                }
            } 

            if (!unitMoving) {
                resumeScheduler();
            } 
        } else {
            resumeScheduler();
            unlockInput();
        }
    }

    public final boolean isTileFree(int tileValue) {
        return !this.isTileOwnedBy(this.player1, tileValue) && !this.isTileOwnedBy(this.player2, tileValue);
    }

    /**
     * Checks player 1 against the own index and player 2 against the enemy index; any other player
     * reports false.
     */
    public final boolean isTileOwnedBy(Player key, int tileValue) {
        boolean owned = false;
   
        if (key.equals(this.player1)){
            owned = !this.actionPlanner.ownUnitsAt(tileValue).isEmpty();
        }else if (key.equals(this.player2)){
            owned = !this.actionPlanner.enemyUnitsAt(tileValue).isEmpty();
        }
        return owned;
    }

    /**
     * Returns null when the tile is empty or the player is neither of the two.
     */
    public final UnitData getFirstUnitAt(Player key, int tileValue) {
        UnitData data = null;
        List units = null;

        if (key.equals(this.player1))
        	units = this.actionPlanner.ownUnitsAt(tileValue);
        if (key.equals(this.player2))
        	units = this.actionPlanner.enemyUnitsAt(tileValue);

        if ((units != null) && (!units.isEmpty()))
        	data = (UnitData)units.get(0);
        return data;
    }

    /**
     * Builds one view per objective, marked by its owner id, and shows them on the map; the same
     * objectives become the planner's blocked entries.
     */
    public final void refreshPlayerUnits() {
        List playerUnits = new ArrayList();

        int size = this.objectives.size();
        for (int i = 0; i < size; i++) {
            BlockingOrder unit = (BlockingOrder)this.objectives.get(i);

            Region source = grid.getRegion(unit.getTile());
            // "player1" is also the marker for an owner id that matches neither player.
            String marker = "player1";

            if (unit.getOwner() == player1.getId()) {
                marker = "player1";
            }
            if (unit.getOwner() == player2.getId()) {
                marker = "player2";
            }

            UnitView unitView = new UnitView(
           		 	source, 
           		 	unit, 
           		 	marker);
            playerUnits.add(unitView);
        }

        this.actionPlanner.setBlockedEntries(this.objectives);

        this.battleView.showTargets(playerUnits);
    }

    public final void setDisplayedValue(int data) {
        this.battleView.setSaveProgress(data);
    }

    /**
     * The animation plays on the region of the result's tile.
     */
    public final void showCombatResult(CombatResult result) {
        Region region = grid.getRegion(Integer.valueOf(result.getTile()));

        battleView.playAnimation(region, result);
    }

    public final void showUnitInfo(UnitData unit) {
        battleView.showTileInfo(unit);
    }

    public final void showGameOver(Dialog dialog) {
    	this.gameOverHandler.setActive(true);
    	battleView.showGameOver(dialog);
    }

    public final void unregisterUpdateHandler(IUpdateHandler update) {
        this.battleView.getScene().unregisterUpdateHandler(update);
    }

    public final void refreshUnitIndexes() {
        this.actionPlanner.setOwnUnits(this.player1.getUnits());
        this.actionPlanner.setEnemyUnits(this.player2.getUnits());
    }

    /**
     * Only a ground unit with full move points can fortify, and doing so spends all of them: 3 of
     * 3 becomes fortified at 0 of 3, while 2 of 3 does nothing.
     */
    public final void fortifyUnit(UnitData data) {
        if (data != null) {
	        if (!UnitType.AIRCRAFT.equals(data.getType())) {
	            if(data.getMaxMovePoints() == data.getMovePoints()){
	            	data.setFortified(true);
		            data.spendMovePoints(data.getMaxMovePoints());
		            this.battleView.addFortificationMarker(data);
	            }
	        }
        } 
    }

    /**
     * In debug mode a tip is shown as soon as the turn info closes.
     */
    public final void hideTurnInfo() {
        this.turnInfoHandler.setActive(false);
        this.battleView.hideTurnInfo();

        if (debugMode){
        	this.showTip();
        }
    }

    public final boolean isInEnemyZone(UnitData data) {
        return data != null && data.getSprite() != null && this.actionPlanner.isInEnemyZone(data.getSprite().getTile());
    }

    public final void showTip() {
        this.tipHandler.setActive(true);
        this.battleView.showTip(this.tipHandler.buildTip());
    }

    public final boolean isInOwnZone(UnitData data) {
        return data != null && data.getSprite() != null && this.actionPlanner.isInOwnZone(data.getSprite().getTile());
    }

    /**
     * Returns the template's full health, not the unit's current health.
     */
    public final int getUnitHealth(UnitData data) {
        return ((UnitData) this.unitTemplates.get(data.getCode())).getHealth();
    }

    public final void hideTip() {
        this.tipHandler.setActive(false);
        this.battleView.hideTip();
    }

    public final void showBottomMenu() {
        this.bottomMenu.setActive(true);
        this.battleView.showActionButtons(this.selectedUnit);
    }

    public final void hideBottomMenu() {
        this.bottomMenu.setActive(false);
        this.battleView.hideBottomMenu();
    }

    /**
     * The ad hidden by showTileDetail is shown again.
     */
    public final void hideTileDetail() {
        this.unitDetailHandler.setActive(false);
        this.showAd();
        this.battleView.removeTileDetail();
    }

    /**
     * The bottom menu and ad are hidden before the minimap is built and its handler activated;
     * closeMinimap reverses this.
     */
    public final void openMinimap() {
        hideBottomMenu();
        hideAd();

        this.battleView.buildMinimap();
        this.minimapHandler.setActive(true);
    }

    public final void closeMinimap() {
        this.minimapHandler.setActive(false);
        showAd();

        this.battleView.removeMinimap();
    }

    public final void openDropMenu() {
        hideBottomMenu();

        this.unitMenuHandler.setActive(true);
        
        hideAd();	 

        this.battleView.showDropChoices(battleState.getPendingMissions());
    }

    public final void closeDropMenu() {
        this.unitMenuHandler.setActive(false);
        
        this.unitMenuHandler.clearSelection();

        this.showAd();
        
        battleView.hideDropChoices();
    }

    /**
     * The check keeps a repeated press from showing the menu twice.
     */
    public final void openExitMenu() {
        if (!this.exitMenuHandler.isActive()) {
            this.exitMenuHandler.setActive(true);
            hideAd();

            this.battleView.showExitMenu();
        }
    }

    public final void closeExitMenu() {
        this.exitMenuHandler.setActive(false);

        this.showAd();
        this.battleView.hideExitMenu();
    }

    /**
     * Lists air attack choices for player 1's current unit, which becomes the selection. Nothing
     * is shown when it is null or has no attacks left.
     */
    public final void showAttackTargets() {
        hideBottomMenu();
        this.battleView.clearAirTargets();

        if (player1.getCurrentUnit() == null) {
	     	 return; 
	     }
        
        // Only allow players to attack if they are able to.
        this.selectedUnit = player1.getCurrentUnit();
        if (this.selectedUnit.getAttacks() <= 0) { 
	     	 return; 
	     }
       
        // Show possible target options.
        AttackParticipant attacker = new AttackParticipant(player1.getCurrentUnit(), null);
        // Each target holds a simple attack request from the unit against one visible,
        // non-anti-aircraft enemy, with anti-air support counted from player 2's side.
        Set attackTargets = new HashSet();

        for (UnitData target : player2.getUnits()) {
	    	 	if (unitTypeRules.isAntiAircraft(target)) {
	    	 		continue; 
	    	 	}
	    	 	// Enemy sprites are read without a null check; hidden ones are skipped.
	    	 	if(!target.getSprite().isVisible()){
	    	 		continue;
	    	 	}

	    	 	AttackTarget selectionTarget = new AttackTarget();
	    	 	selectionTarget.setTile(Integer.valueOf(target.getSprite().getTile()));
	    	 	selectionTarget.setRequest(combatCalculator.createSimpleAttack(attacker, new AttackParticipant(target, grid.getRegion(selectionTarget.getTile()))));
	            addAntiAirSupport(selectionTarget.getRequest().getDefender().getRegion(), selectionTarget.getRequest(), player2);
	    	 	attackTargets.add(selectionTarget);
        }

        // The view gets the number of attacks left together with the targets.
        this.battleView.showAirTargets(this.selectedUnit.getAttacks(), attackTargets);
    }

    public final void resetSelection() {
        this.clearSelectedUnit();
        hideBottomMenu();

        this.battleView.clearAirTargets();
    }

    /**
     * Only a ground unit with full move points can refuel. It spends all of them, loses the
     * no-fuel marker tagged 101 set by moveAlongPath, and is deselected along with the bottom
     * menu.
     */
    public final void refuelSelectedUnit() {
        if (selectedUnit != null) {
	        if (!UnitType.AIRCRAFT.equals(selectedUnit.getType())) {
	            if(selectedUnit.getMaxMovePoints() == selectedUnit.getMovePoints()){
	            	selectedUnit.refuel();	
	        		if (selectedUnit != null && selectedUnit.getSprite() != null) {
	        			IEntity sprite = selectedUnit.getSprite().getChildByTag(101);
	           	 	  if (sprite != null){
	           	 		  this.unitSpriteFactory.removeEntity(sprite);
	           	 	  }
	        		}
	            	selectedUnit.spendMovePoints(selectedUnit.getMaxMovePoints());	          	
	            	clearSelectedUnit();
	            	hideBottomMenu();
	            }
	        }
        }
    }

    public final void showTileDetail() {
        if (selectedUnit != null) {
	        if (!UnitType.AIRCRAFT.equals(selectedUnit.getType())) {
	        	this.unitDetailHandler.setActive(true);
	        	hideAd();
	        	this.battleView.showTileDetail(selectedUnit);	        	
	            hideBottomMenu();
	        }
        }
    }

    /**
     * Only a ground unit with full move points can be promoted. Rank and health each rise by one,
     * for example health 7 becomes 8; the health label is rebuilt, the promotion recorded and the
     * unit deselected.
     */
    public final void promoteUnit() {
        if (selectedUnit != null) {
	        if (!UnitType.AIRCRAFT.equals(selectedUnit.getType())) {
	            if(selectedUnit.getMaxMovePoints() == selectedUnit.getMovePoints()){
	                selectedUnit.setRank(selectedUnit.getRank() + 1);
	                selectedUnit.spendMovePoints(selectedUnit.getMaxMovePoints());

	                selectedUnit.setHealth((selectedUnit.getHealth() + 1));
	                
	                selectedUnit.getSprite().detachChild(102);

	                Text unitHealthLabel = this.textFactory.createCodeText(selectedUnit.getHealth()+"");
	                unitHealthLabel.setPosition(0.0f, selectedUnit.getSprite().getHeight() - unitHealthLabel.getHeight());
	                unitHealthLabel.setTag(102);

	                selectedUnit.getSprite().attachChild(unitHealthLabel);
	                
	                this.battleState.recordEvent(this.statistics.recordPromotion(selectedUnit));
	                hideBottomMenu();
	                clearSelectedUnit();
	            }
	        }
        }
     }

    /**
     * The selection and menu are cleared even when fortifyUnit declines.
     */
    public final void fortifySelectedUnit() {
        fortifyUnit(selectedUnit);
        clearSelectedUnit();
        hideBottomMenu();
    }

	public final void clearSelectedUnit() {
		selectedUnit = null;
	    battleView.clearSelection();
		  battleView.clearLabels();
		  battleView.hideTileInfo();
	}

	/**
	 * Reselects the selected unit by tapping its tile: with a selection, an own tile re-selects
	 * the first own unit there and shows its info. The scheduler is resumed and input unlocked
	 * even when no unit was focused.
	 */
	public final void focusSelectedUnit() {
	    if (selectedUnit != null && selectedUnit.getSprite() != null) {
	        if (!selectedUnit.getSprite().isDestroyed()) {
	        	handleTileTap(grid.getRegion(Integer.valueOf(selectedUnit.getSprite().getTile())));
	        }
	    }
	    resumeScheduler();
	
	    unlockInput();
	}

	/**
	 * The game-over handler is deactivated before the main menu is shown.
	 */
	public final void closeMapView() {
		gameOverHandler.setActive(false);
	   	MapScene.doNothing();
	   	this.battleView.showMainMenu();
	}

	public final void exitToMainMenu() {
	    battleView.showMainMenu();
	}

	public final boolean hasSelectedAircraft() {
	    return selectedUnit != null && UnitType.AIRCRAFT.equals(selectedUnit.getType());
	}

	/**
	 * Returns true on every path, so area touches never pass through. Down and up events go to
	 * active handlers in list order until one accepts; otherwise the touched entity's ButtonAction
	 * user data decides the action.
	 */
	@Override
	public final boolean onAreaTouched(TouchEvent touchEvent, ITouchArea touchArea, float touchX, float touchY) {
	    if (!this.isInputBlocked()) {
	        if (touchEvent.isActionDown() || touchEvent.isActionUp()) {
	            for (Iterator iterator = this.inputHandlers.iterator(); iterator.hasNext(); ) {
	                 TouchHandler handler = (TouchHandler) iterator.next();
	                   if (!handler.isActive()){
	                  	 continue;
	                   }
	                   if (handler.onAreaTouched(touchEvent, touchArea, touchX, touchY)) {
	                  	 return true;
	                   }
	            }
	        }
	
	        Object userData = null;
	        if ((touchArea instanceof Entity)) {
	            userData = ((Entity) touchArea).getUserData();
	        }
	        ButtonAction action = null;
	        if ((userData instanceof ButtonAction)) {
	            action = (ButtonAction) userData;
	        }
	        if (action != null) {
	            if (ButtonAction.MAP_END_TURN.equals(action)) {
	            	 // The selection is cleared before the enemy turn starts.
	            	 this.clearSelectedUnit();
	            	 
	            	 
	                 this.enemyMoveHandler.setActive(true);
	                 this.battleView.showEnemyMove();
	
	                 // The scheduler turn runs between showing and hiding the enemy move view, and
	                 // the enemy move handler is active only for that span: both end in
	                 // endEnemyTurn, when the scheduler stops.
	                 this.turnController.rebuildQueues();
	            } else if (ButtonAction.MAP_SHOW_BOTTOM_MENU.equals(action)&& !this.bottomMenu.isActive()) {
	                // An aircraft selection is reset first so its air target labels go; the menu
	                // opens only when not already active.
	                if (this.hasSelectedAircraft()) {
	                	this.resetSelection();
	                }
	                this.showBottomMenu();
	            }
	        }
	    }
	
	    return true;
	}

	/**
	 * Returns true while input is blocked. Otherwise the first active handler gets a down or up
	 * event exclusively and its answer is returned. With no active handler, the tap goes to
	 * handleTileTap, and a tap outside the grid returns false, as do other event types.
	 */
	@Override
	public final boolean onSceneTouchEvent(Scene scene, TouchEvent pSceneTouchEvent) {
	    boolean touched = false;
	
	    if (isInputBlocked()) {
	        touched = true;
	    } else {
	        if (pSceneTouchEvent.isActionDown() || pSceneTouchEvent.isActionUp()) {
	            for (Iterator iterator = this.inputHandlers.iterator(); iterator.hasNext(); ) {
	            	TouchHandler handler = (TouchHandler) iterator.next();
	                if (handler.isActive()){
	                  	return handler.onSceneTouchEvent(scene, pSceneTouchEvent);
	                }
	            }
	
	            // Input stays locked while the tap is processed and is released right after it,
	            // also when the tap hits no region.
	            lockInput();
	
	            Region region = grid.regionAt(pSceneTouchEvent.getX(), pSceneTouchEvent.getY());
	            if (region == null) {
	            	unlockInput();
	            	return touched;
	            }
	            handleTileTap(region);
	
	            unlockInput();
	            touched = true;
	        }
	    }
	
	    return touched;
	}
}
