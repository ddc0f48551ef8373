package com.callador.worldwarII.ai;

import com.callador.worldwarII.model.AttackTarget;

import java.util.Comparator;

/**
 * Orders attack targets best first: the higher the score of the outcome, the earlier.
 */
public final class PriorityComparator implements Comparator<AttackTarget> {
	
	@Override
	public final int compare(AttackTarget first, AttackTarget second) {
		int a = first.getOutcome().getScore();
		int b = second.getOutcome().getScore();
		// Reversed so the best score comes first; explicit comparisons avoid the overflow that
		// subtracting scores could cause.
		return (b < a) ? -1 : ((b == a) ? 0 : 1);
	}
}
