package com.callador.worldwarII.controller;

import com.callador.worldwarII.data.MapData;
import com.callador.worldwarII.dialog.Dialog;
import com.callador.worldwarII.model.BattleRecord;
import com.callador.worldwarII.model.Mission;
import com.callador.worldwarII.order.BlockingOrder;
import com.callador.worldwarII.rules.GameCalendar;
import com.callador.worldwarII.score.RoundListener;
import com.callador.worldwarII.score.UnitListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Turn, round and score of the running battle. At the end of every enemy turn the unit listeners
 * score the map, the round listeners prepare the next turn, the record is saved, and either the
 * next turn's info panel or the game over panel is shown.
 */
public final class BattleState {
    private BattleRecord record;

    /** Turns played so far; the turn shown is one more. */
    private int turn;

    private int round;

    private int score;

    private long startTime;

    private GameCalendar calendar;

    private List<Mission> pendingMissions = new ArrayList<Mission>();

    private List<RoundListener> roundListeners = new ArrayList<RoundListener>();

    private List<UnitListener> unitListeners = new ArrayList<UnitListener>();

    /**
     * Turn, round and score are copied out here; they go back into the record only in save.
     */
    public final void setRecord(BattleRecord record) {
        this.record = record;
        this.turn = record.getTurn();
        this.round = record.getRound();
        this.score = record.getScore();
    }

    public final BattleRecord getRecord() {
        return record;
    }

    /**
     * Rounds played, the current one included.
     */
    public final int getRoundCount() {
        return round + 1;
    }

    public final void nextRound() {
        round++;
    }

    /**
     * The date of the current round: the record's day moved on by one day per round.
     */
    public final String getTitle() {
        // calendar is set in startBattle, so calling this earlier throws. Round 0 shows the
        // record's day; round 3 shows the date three days later.
        return calendar.formatDate(calendar.getDate(record.getDay() + round));
    }

    public final String getSubtitle() {
        return String.valueOf(turn + 1);
    }

    /**
     * The score; reinforcements are paid from it.
     */
    public final int getScore() {
        return score;
    }

    public final void recordEvent(int points) {
        score += points;
    }

    public final List<Mission> getPendingMissions() {
        return pendingMissions;
    }

    public final void addMission(Mission mission) {
        pendingMissions.add(mission);
    }

    public final void removeMission(Mission mission) {
        pendingMissions.remove(mission);
    }

    public final void addRoundListener(RoundListener listener) {
        roundListeners.add(listener);
    }

    public final void addUnitListener(UnitListener listener) {
        unitListeners.add(listener);
    }

    /**
     * Builds both sides' position indexes and zones from the deployed units and shows the first
     * turn's info panel; the game time counts from here.
     */
    public final void startBattle(BattleController game) {
        game.refreshUnitIndexes();
        calendar = game.getCalendar();
        startTime = System.currentTimeMillis();
        game.showTurnInfo(createTurnDialog());
    }

    /**
     * Ends the enemy turn. The battle is won when every objective player 1 attacks is held or no
     * enemy unit is left, and lost when player 1 has no unit left or the turn limit is reached.
     */
    public final void endEnemyTurn(BattleController game) {
        // Counted before the limit check: with 10 max turns, the battle ends after the tenth enemy
        // turn.
        turn++;
        // The map is scored as the enemy left it, before player 1's units are refreshed.
        for (UnitListener listener : unitListeners) {
            score += listener.getScore(game);
        }
        game.refreshPlayerUnits();
        for (RoundListener listener : roundListeners) {
            listener.onRound(this);
        }

        // Checked first, so a turn that both wins and ends the turn limit reports player 1 as
        // winner.
        boolean won = isWon(game);
        if (won || game.getPlayer1().getUnits().isEmpty() || turn >= record.getMaxTurns()) {
            record.setOngoing(false);
            record.setCompleted(true);
            save(game.getMapData());
            openNextRecord(game.getMapData());
            game.showGameOver(new Dialog(turn, record.getMaxTurns(), record.getTitle(),
                    record.getWeather(), score, won ? game.getPlayer1() : game.getPlayer2()));
        } else {
            record.setOngoing(true);
            save(game.getMapData());
            game.showTurnInfo(createTurnDialog());
        }
    }

    private Dialog createTurnDialog() {
        return new Dialog(turn + 1, record.getMaxTurns(), getTitle(), record.getWeather(), score, null);
    }

    /**
     * Won when player 2 has no units, or when player 1 has at least one order and every order is
     * owned by player 1. With no orders and enemy units left, it is never won.
     */
    private static boolean isWon(BattleController game) {
        if (game.getPlayer2().getUnits().isEmpty()) {
            return true;
        }
        List orders = game.getPlayer1().getOrders();
        for (Object item : orders) {
            if (((BlockingOrder) item).getOwner() != game.getPlayer1().getId()) {
                return false;
            }
        }
        return !orders.isEmpty();
    }

    /**
     * Stores turn, round, score and the statistics, so the battle can be continued from this turn.
     */
    private void save(MapData mapData) {
        // Adds the span since the start or the last save, then restarts the clock, so no span is
        // counted twice.
        long now = System.currentTimeMillis();
        record.getStatistics().setElapsedMillis(record.getStatistics().getElapsedMillis() + now - startTime);
        startTime = now;
        record.getStatistics().setUnitsLost(record.getLosses().getPlayerOneLosses());
        record.getStatistics().setUnitsDestroyed(record.getLosses().getPlayerTwoLosses());
        record.setTurn(turn);
        record.setRound(round);
        record.setScore(score);
        // Remove, then add, keeps one saved record per name; the record moves to the end of the
        // saved list.
        mapData.removeRecord(record.getName());
        mapData.addRecord(record);
    }

    /**
     * The battle after this one in the campaign's list becomes available, unless it was already
     * saved.
     */
    private void openNextRecord(MapData mapData) {
        List records = mapData.getRecords(1);
        // Stops one short of the end, since the last scenario has no successor.
        for (int i = 0; i + 1 < records.size(); i++) {
            if (record.getName().equals(((BattleRecord) records.get(i)).getName())) {
                BattleRecord next = (BattleRecord) records.get(i + 1);
                // A next battle that is already saved keeps its saved state.
                for (BattleRecord saved : mapData.getRecords(0)) {
                    if (next.getName().equals(saved.getName())) {
                        return;
                    }
                }
                next.setAvailable(true);
                mapData.addRecord(next);
                return;
            }
        }
    }
}
