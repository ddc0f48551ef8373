package com.callador.worldwarII.order;

/**
 * An objective of a battle: a named target tile and the id of the player who holds it.
 */
public final class BlockingOrder {
	// - Data Members -----------------------------------------------
	private int owner;
	private Integer tileId;
	private String name;
	// - Get / Set --------------------------------------------------
	public final int getOwner() {
		return owner;
	}
	public final void setOwner(int owner) {
		this.owner = owner;
	}
	/**
	 * Alias of getOwner(); getSide returns the same value.
	 */
	public final int getOwnerIndex() {
		return getOwner();
	}
	public final int getSide() {
		return getOwner();
	}
	public final Integer getTileId() {
		return tileId;
	}
	public final Integer getTile() {
		return getTileId();
	}
	public final int getTileIndex() {
		// Unboxes tileId, so it throws NullPointerException until setTileId has been given a
		// non-null id.
		return tileId.intValue();
	}
	public final int getRegionId() {
		return tileId.intValue();
	}
	public final void setTileId(Integer tileId) {
		this.tileId = tileId;
	}
	public final String getName() {
		return name;
	}
	public final void setName(String name) {
		this.name = name;
	}
}
