/*
 * Holds the turn values for one unit: active flag, rank, phase, index and tile. Every field is
 * mutable through setters except phase, which starts at the int default of 0 and can only be set
 * to 1 by resetPhase. Equality and hashing both use all five fields, so changing any of them while
 * the object is a key in a hash-based collection changes its hash.
 */
package com.callador.worldwarII.model;

import com.callador.worldwarII.types.ModifierType;

/**
 * Turn state of the current unit: its phase, rank, index, tile
 * and whether it is active.
 */
public final class TurnState {
	
	private boolean active;
	private int rank;
	private int phase;
	private int index;
	private ModifierType tile;
	
	public final ModifierType getTile() {
		return tile;
	}

	public final void setIndex(int index) {
		this.index = index;
	}

	public final void setTile(ModifierType tile) {
		this.tile = tile;
	}

	public final void setActive(boolean active) {
		this.active = active;
	}

	public final int getIndex() {
		return index;
	}
	
	public final void setRank(int rank) {
		this.rank = rank;
	}
	
	public final int getPhase() {
		return phase;
	}
	
	/**
	 * Sets phase to 1, not back to 0, so a reset instance is never equal to a freshly built one
	 * with the same other fields.
	 */
	public final void resetPhase() {
		this.phase = 1;
	}
	
	public final int getRank() {
		return rank;
	}
	
	@Override
	public final boolean equals(Object obj) {
		if(this == obj) {
			return true;
		} else if(obj == null) {
			return false;
		} else if(getClass() != obj.getClass()) {
			return false;
		} 
		
		TurnState other = (TurnState) obj;
		if(active != other.active) {
			return false;
		} else if(rank != other.rank) {
			return false;
		} else if(phase != other.phase) {
			return false;
		} else if(index != other.index) {
			return false;
		} else if(tile != other.tile) {
			return false;
		} else {
			return true;
		}
	}

	public final boolean isActive() {
		return active;
	}
	
	@Override
	public final int hashCode() {
		final int prime = 31;
		int result = 1;
		// 1231 and 1237 are the same constants Boolean.hashCode uses for true and false.
		result = prime * result + (active ? 1231 : 1237);
		result = prime * result + rank;
		result = prime * result + phase;
		result = prime * result + index;
		// A null tile adds 0, which matches equals treating two null tiles as equal.
		result = prime * result + ((tile == null) ? 0 : tile.hashCode());
		return result;
	}
}
