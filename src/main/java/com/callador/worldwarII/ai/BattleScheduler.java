/*
 * Runs the computer player's turn. rebuildQueues turns player 2's units into sorted UnitTask
 * queues, registers the update handler and takes the first step; each later step lets at most one
 * unit act through one of the tactic objects and returns true only when nothing could act. Tasks
 * that cannot act move from the priority queue to the regular or waiting queue, and from the
 * regular queue to the waiting queue, so a unit gets several chances. When all queues are empty,
 * step queues events that are read through pollEvent, and stop ends the turn. rebuildQueues must
 * run before step or updateProgress, which use the queues and lists it creates.
 */
package com.callador.worldwarII.ai;

import android.util.Log;

import com.callador.worldwarII.WWIIBattlesGame;
import com.callador.worldwarII.tactics.AircraftTactic;
import com.callador.worldwarII.tactics.ArtilleryTactic;
import com.callador.worldwarII.ai.tactics.DeployTactic;
import com.callador.worldwarII.tactics.GroundAttackTactic;
import com.callador.worldwarII.tactics.MoveTactic;
import com.callador.worldwarII.tactics.PathMoveTactic;
import com.callador.worldwarII.world.building.BuildingType;
import com.callador.worldwarII.ai.tasks.UnitTask;
import com.callador.worldwarII.turnupdate.GameUpdateHandler;
import com.callador.worldwarII.data.MapData;
import com.callador.worldwarII.model.ActionSet;
import com.callador.worldwarII.model.AttackTarget;
import com.callador.worldwarII.model.GameEvent;
import com.callador.worldwarII.movement.ActionPlanner;
import com.callador.worldwarII.movement.GridPositions;
import com.callador.worldwarII.movement.Region;
import com.callador.worldwarII.order.BlockingOrder;
import com.callador.worldwarII.player.Player;
import com.callador.worldwarII.rules.UnitHelper;
import com.callador.worldwarII.controller.BattleController;
import com.callador.worldwarII.unit.UnitData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Queue;
import java.util.Random;
import java.util.concurrent.LinkedBlockingQueue;

import org.andengine.util.math.MathUtils;

public final class BattleScheduler {

	private BattleController game;
	private ActionPlanner pathFinder;
	private GridPositions grid;
	private Player player2;
	private MapData tileData;
	private UnitHelper rules;

	private WWIIBattlesGame activity;

	private Random random;

	/**
	 * Work queues for the turn: priorityQueue and regularQueue start as copies of the sorted
	 * lists, and waitingQueue holds tasks that failed their earlier attempts.
	 */
	private Queue priorityQueue;
	private Queue regularQueue;
	private Queue waitingQueue;

	/**
	 * Full sorted task lists, kept after queueing; their combined size is the denominator in
	 * updateProgress.
	 */
	private List priorityList;
	private List regularList;
	private PriorityComparator comparator;
	/** Utility to listen for tick to perform game operations */
	private GameUpdateHandler listener;
	/** Chained algorithm events */
	private Queue pendingEvents;

	// Tactics
	private AircraftTactic aircraftTactic;
	private ArtilleryTactic artilleryTactic;
	private GroundAttackTactic groundAttackTactic;
	private PathMoveTactic pathMoveTactic;
	private MoveTactic moveTactic;
	private DeployTactic deployTactic;

	public BattleScheduler(BattleController battleController) {
		game = battleController;

		pathFinder = game.getActionPlanner();
		grid = game.getGrid();

		player2 = game.getPlayer2();
		tileData = game.getMapData();
		rules = new UnitHelper();

		comparator = new PriorityComparator();
		activity = game.getUnitSpriteFactory().getGame();
		random = new Random();

		listener = new GameUpdateHandler(this);

		pendingEvents = new LinkedBlockingQueue();

		// Each tactic gets the controller and this scheduler, so it can use the scheduler's lookup
		// helpers.
		aircraftTactic = new AircraftTactic(game, this);
		artilleryTactic = new ArtilleryTactic(game, this);
		groundAttackTactic = new GroundAttackTactic(game, this);
		pathMoveTactic = new PathMoveTactic(game, this);
		moveTactic = new MoveTactic(game, this);
		deployTactic = new DeployTactic(game, this);
	}

	/**
	 * Copies the list in order into an unbounded FIFO queue, so polling follows the sorted order.
	 */
	private static Queue toQueue(List list) {
		Queue queue = new LinkedBlockingQueue();
		int size = list.size();
		for (int i = 0; i < size; i++) {
			queue.add(list.get(i));
		}
		return queue;
	}

	/**
	 * Walks the sorted targets and returns the first that passes a random check. A positive score
	 * passes on a coin flip; a score of 0 or less passes when a roll of 0 to 9 plus the score
	 * exceeds 7, e.g. score 0 passes on 8 or 9, score -1 only on 9, and -2 or lower never. A lone
	 * target with a positive score is taken outright. If no target passes, the first one is
	 * returned only when its score is positive, otherwise null.
	 */
	private static AttackTarget pickTarget(List list) {
		if (list == null || list.isEmpty()) {
			return null;
		} else if (list.size() == 1) {
			AttackTarget enemy = (AttackTarget) list.get(0);
			if (enemy.getOutcome().getScore() > 0) {
				return enemy;
			}
		}
		Iterator iterator = list.iterator();
		while (iterator.hasNext()) {
			AttackTarget enemy = (AttackTarget) iterator.next();
			if (enemy.getOutcome().getScore() > 0) {
				if (MathUtils.random(0, 1) == 1) {
					return enemy;
				}
			} else {
				int roll = MathUtils.random(0, 9);
				// roll - (score * -1) is the same as roll + score.
				if (roll - (enemy.getOutcome().getScore() * -1) > 7) {
					return enemy;
				}
			}
		}
		if (((AttackTarget) list.get(0)).getOutcome().getScore() > 0) {
			return (AttackTarget) list.get(0);
		}

		return null;
	}

	/**
	 * Defense plus 10 for a bonus-priority unit and 5 for a priority unit, e.g. defense 3 with
	 * both gives 18.
	 */
	private Integer computePriority(UnitData unit) {
		int priority = unit.getDefense();
		if (UnitHelper.hasBonusPriority(unit)) {
			priority += 10;
		}
		if (UnitHelper.isPriorityUnit(unit)) {
			priority += 5;
		}
		return priority;
	}

	/**
	 * Plans the unit's moves from its current region and sorts a copy of the reachable targets
	 * with PriorityComparator, reversed when inverse is set; pickTarget then favors the earliest
	 * entries. Returns null when nothing is in reach or no target is picked.
	 */
	public final AttackTarget selectTarget(UnitData unit, boolean inverse) {
		Region startRegion = grid.findRegion(unit.getView().getTileId());
		ActionSet movement = pathFinder.planEnemyMoves(unit, startRegion);
		AttackTarget attack;
		if (movement.getTargets() == null || movement.getTargets().isEmpty()) {
			attack = null;
		} else {
			ArrayList list = new ArrayList<AttackTarget>(movement.getTargets());
			Collections.sort(list, comparator);
			if (inverse) {
				Collections.reverse(list);
			}
			attack = pickTarget(list);
		}
		return attack;
	}

	public final Region findMapEntryForObjective(final BlockingOrder target) {
		return grid.findRegion(target.getTileId());
	}

	public final Region findMapEntry(Integer value) {
		return grid.findRegion(value);
	}

	/**
	 * Returns the first objective whose tile is among the reachable tiles and that neither player
	 * owns yet, or null.
	 */
	public final BlockingOrder findObjectiveInReach(ActionSet moves) {
		Iterator iterator = game.getObjectives().iterator();
		while (iterator.hasNext()) {
			BlockingOrder objective = (BlockingOrder) iterator.next();
			if (moves.getTileIds().contains(objective.getTileId())
					&& !game.isTileOwnedBy(game.getPlayer1(),
							objective.getTileId().intValue())
					&& !game.isTileOwnedBy(game.getPlayer2(),
							objective.getTileId().intValue())) {
				return objective;
			}
		}
		return null;
	}

	/**
	 * Same sum as computePriority, lowered by 6 for a unit with a counter, e.g. 18 becomes 12.
	 */
	public final Integer priorityOf(UnitData unit) {
		int priority = unit.getDefense();
		if (UnitHelper.hasBonusPriority(unit)) {
			priority += 10;
		}
		if (UnitHelper.isPriorityUnit(unit)) {
			priority += 5;
		}
		return unit.hasCounter() ? (priority - 6) : priority;
	}

	/**
	 * Biased toward the front of the list. On a roll of 0 to 9, rolls 0-6 take index 0, a 7 takes
	 * index 1, a 9 takes index 2 when there are three or more entries, and every other roll falls
	 * back to index 0. Two entries therefore split 90/10, and three or more split 80/10/10.
	 */
	public final Object pickRandom(List list) {
		if (list != null && !list.isEmpty()) {
			int size = list.size();
			if (size == 1) {
				return list.get(0);
			}
			int pick = random.nextInt(10);
			if (pick < 7) {
				return list.get(0);
			}
			if (size > 1 && pick < 8) {
				return list.get(1);
			}
			if (size > 2 && pick > 8) {
				return list.get(2);
			}
			return list.get(0);
		}
		return null;
	}

	public final List findRoute(UnitData unit, Region startRegion,
			Region destinationRegion, List moves) {
		return pathFinder.findEnemyRoute(unit, startRegion, destinationRegion, moves);
	}

	public final void rebuildQueues() {
		priorityList = new ArrayList();
		regularList = new ArrayList();
		// Priority units go to the priority list and other units only when their faction is
		// active; all remaining units sit out the turn.
		for (UnitData unit : (List<UnitData>) player2.getUnits()) {
			BuildingType category = unit.getCategory();
			if (UnitHelper.isPriorityUnit(unit)) {
				priorityList.add(new UnitTask(computePriority(unit), unit,
						category));
			} else if (rules.isActiveFaction(unit.getFaction())) {
				regularList.add(new UnitTask(computePriority(unit), unit, category));
			}
		}
		// Both lists are sorted by UnitTask's own ordering before queueing, so the queues hand out
		// tasks in that order.
		Collections.sort(priorityList);
		Collections.sort(regularList);
		priorityQueue = toQueue(priorityList);
		regularQueue = toQueue(regularList);
		waitingQueue = new LinkedBlockingQueue();
		// Clears events left from the previous turn, then starts the tick handler and animation
		// before the first step runs.
		pendingEvents.clear();
		game.registerUpdateHandler(listener);
		game.startAnimating();
		step();
	}

	public final void addEvent(int i) {
		pendingEvents.add(new GameEvent(i));
	}

	public final Region getMapEntry(UnitData moveUnit) {
		return grid.findRegion(moveUnit.getView().getTileId());
	}

	/**
	 * Ends the enemy turn with the controller and removes the handler that rebuildQueues
	 * registered.
	 */
	public final void stop() {
		game.endEnemyTurn();
		game.unregisterUpdateHandler(listener);
		game.setDisplayedValue(-2);
		game.stopAnimating();
	}

	public final ActionSet findReachable(UnitData attackUnit) {
		return pathFinder.planEnemyMoves(attackUnit, getMapEntry(attackUnit));
	}

	public final boolean step() {
		// Input stays locked on every return of false; only the final path, where no unit acted,
		// unlocks it.
		game.lockInput();
		// false: a unit acted in this step; true: nothing was left to do
		if (player2.getAirUnit() != null && game.hasMultipleRounds()) {
			if (aircraftTactic.planAircraftAttack(new UnitTask(0, player2
					.getAirUnit(), null))) {
				return false;
			}
		}
		boolean moved = false;
		// The regular head is only peeked here: it leaves the queue if it deploys, and otherwise
		// stays for the move and attack attempts below.
		if (!regularQueue.isEmpty()) {
			UnitTask task = (UnitTask) regularQueue.element();
			if (task != null && DeployTactic.tryDeploy(task)) {
				regularQueue.poll();
				game.resumeScheduler();
				moved = true;
			}
		}
		if (moved) {
			return false;
		}
		// A priority task is removed for good at this point. If it fails both deploy and
		// artillery, it goes to the regular queue when its category kind is 1, and otherwise to
		// the waiting queue.
		UnitTask task = (UnitTask) priorityQueue.poll();
		moved = false;
		if (task != null && DeployTactic.tryDeploy(task)) {
			game.resumeScheduler();
			moved = true;
		} else if (task != null) {
			if (artilleryTactic.planArtilleryAttack(task)) {
				moved = true;
			} else {
				Log.d("", "Move to queue");
				if (task.getCategory() != null && task.getCategory().getKind() == 1) {
					regularQueue.add(task);
				} else {
					waitingQueue.add(task);
				}
			}
		}
		if (moved) {
			return false;
		}
		task = null;
		moved = false;
		if (!regularQueue.isEmpty()) {
			task = (UnitTask) regularQueue.element();
		}
		// A successful move removes the head; after a failed move the head stays and is polled for
		// a ground attack next.
		if (task != null && moveTactic.planMove(task)) {
			regularQueue.poll();
			moved = true;
		}
		if (moved) {
			return false;
		}
		// A task that fails the ground attack goes to the waiting queue for a last path-move
		// attempt.
		task = (UnitTask) regularQueue.poll();
		moved = false;
		if (task != null) {
			if (groundAttackTactic.attackGroundUnit(task)) {
				moved = true;
			} else {
				waitingQueue.add(task);
			}
		}
		if (moved) {
			return false;
		}
		// Waiting tasks are polled once and dropped whether or not the path move succeeds.
		task = (UnitTask) waitingQueue.poll();
		moved = false;
		if (task != null && pathMoveTactic.planPathMove(task)) {
			moved = true;
		}
		if (moved) {
			return false;
		}
		System.gc();
		// The end events are queued only when every queue is empty; otherwise tasks remain for
		// later steps.
		if (priorityQueue.isEmpty() && regularQueue.isEmpty()
				&& waitingQueue.isEmpty()) {
			// Events 3 and then 2 are queued in that order for pollEvent.
			addEvent(3);
			addEvent(2);
		}
		game.unlockInput();
		return true;
	}

	public final GameEvent pollEvent() {
		return (GameEvent) pendingEvents.poll();
	}

	public final UnitHelper getRules() {
		return rules;
	}

	/**
	 * Returns the last of player 2's orders in iteration order, or null when there are none.
	 */
	public final BlockingOrder findLastObjective() {
		BlockingOrder last = null;
		Iterator iterator = game.getPlayer2().getOrders().iterator();
		while (iterator.hasNext()) {
			last = (BlockingOrder) iterator.next();
		}
		return last;
	}

	/**
	 * Keeps the last of player 1's orders whose side matches player 2's side, or returns null.
	 */
	public final BlockingOrder findOwnObjective() {
		BlockingOrder own = null;
		Iterator iterator = game.getPlayer1().getOrders().iterator();
		while (iterator.hasNext()) {
			BlockingOrder order = (BlockingOrder) iterator.next();
			if (order.getSide() == game.getPlayer2().getSide()) {
				own = order;
			}
		}
		return own;
	}

	public final List getAllEntries() {
		return grid.getRegions();
	}

	public final void updateProgress() {
		// Counts tasks still queued in any queue, including those moved between queues.
		int numUnits = priorityQueue.size() + regularQueue.size()
				+ waitingQueue.size();
		// Shows the share of tasks no longer queued, e.g. 4 of 10 left gives 100 - 40 = 60. With
		// none left it shows -2, as stop does. Because tasks only ever come from the two lists,
		// this also avoids dividing by zero when no units were queued.
		game.setDisplayedValue((numUnits == 0 ? -2
				: (100 - (int) ((((float) numUnits / (priorityList.size() + regularList
						.size())) * 100.0)))));
	}

	public final void resetProgress() {
		game.setDisplayedValue(-1);
	}
}
