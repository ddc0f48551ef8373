package com.callador.worldwarII.model;

/**
 * A region a unit can attack and the attack request against it. Equality uses only the region id,
 * so a set holds one target per region.
 */
public final class AttackTarget {
	
	private Integer tile;
	private AttackRequest request;
	private boolean blocked;
	
	public final Integer getTile() {
		return tile;
	}
	
	public final Integer getTileId() {
		return getTile();
	}
	
	public final Integer getPosition() {
		return getTile();
	}
	
	public final void setTile(Integer tile) {
		this.tile = tile;
	}
	
	/**
	 * Boxes the id; equality compares the Integer values, not references.
	 */
	public final void setRegionId(int regionId) {
		setTile(Integer.valueOf(regionId));
	}
	
	public final AttackRequest getRequest() {
		return request;
	}
	
	public final AttackRequest getAttack() {
		return getRequest();
	}
	
	public final AttackRequest getOutcome() {
		return getRequest();
	}
	
	public final void setRequest(AttackRequest request) {
		this.request = request;
	}
	
	public final void setOutcome(AttackRequest request) {
		setRequest(request);
	}
	
	/**
	 * True when the region is an objective of a blocking order.
	 */
	public final void setBlocked(boolean blocked) {
		this.blocked = blocked;
	}
	
	@Override
	public final boolean equals(Object obj) {
		if (this == obj) {
			return true;
		} else if (!(obj instanceof AttackTarget)) {
			return false;
		}
		AttackTarget other = (AttackTarget) obj;
		// The request and blocked flag take no part, so two targets on one region with different
		// requests are equal.
		return tile == null ? other.tile == null : tile.equals(other.tile);
	}
	
	@Override
	public final int hashCode() {
		// Must agree with equals: hashes the region id only, and a null id hashes to 0.
		return tile == null ? 0 : tile.hashCode();
	}
}
