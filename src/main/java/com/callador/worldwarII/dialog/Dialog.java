package com.callador.worldwarII.dialog;

import com.callador.worldwarII.player.Player;

/**
 * Content of the turn info panel and of the game over panel. The winner is null while the battle
 * goes on.
 */
public final class Dialog {

	private int turn;
	private int maxTurns;
	private String title;
	private int weather;
	private int score;
	private Player winner;

	/**
	 * turn is the number shown. BattleState passes turns played plus one for the info panel, and
	 * turns played for game over.
	 */
	public Dialog(int turn, int maxTurns, String title, int weather, int score, Player winner) {
		this.turn = turn;
		this.maxTurns = maxTurns;
		this.title = title;
		this.weather = weather;
		this.score = score;
		this.winner = winner;
	}

	public final int getTurn() {
		return turn;
	}

	public final int getMaxTurns() {
		return maxTurns;
	}

	public final String getTitle() {
		return title;
	}

	public final int getWeather() {
		return weather;
	}

	public final int getScore() {
		return score;
	}

	public final Player getWinner() {
		return winner;
	}
}
