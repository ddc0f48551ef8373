/*
 * Concrete game activity whose only addition is a banner ad unit id.
 */
package com.callador.worldwarII;

public class Kursk extends WWIIBattlesGame {
	@Override
	public final String getAdUnitId() {
		return "ca-app-pub-0000000000000000/0000000000";
	}
}
