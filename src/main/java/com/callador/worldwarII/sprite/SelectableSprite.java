/*
 * A sprite that starts at the scene origin and carries one integer index and a used flag that can
 * be set but never cleared. The tile, id and tile-id accessors all read and write that same index,
 * and destroy and isDestroyed are other names for marking and reading the used flag.
 */
package com.callador.worldwarII.sprite;

import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public final class SelectableSprite extends Sprite {
	// - Constants --------------------------------------------------
	// - Data Members -----------------------------------------------
	private int index;
	/**
	 * Only markUsed or destroy set this, always to true, so once a sprite is used it stays used
	 * for its lifetime.
	 */
	private boolean used;
	// - Initialize -------------------------------------------------
	public SelectableSprite(ITextureRegion aTextureRegion, VertexBufferObjectManager aVertexBufferObjectManager) {
		// The sprite is created at (0, 0), so callers must position it themselves.
		super(0f, 0f, aTextureRegion, aVertexBufferObjectManager);
	}
	// - Get / Set --------------------------------------------------
	public final int getIndex() {
		return index;
	}
	public final void setIndex(int index) {
		this.index = index;
	}
	public final boolean isUsed() {
		return used;
	}
	// - Implementation ---------------------------------------------
	// - Public Methods ---------------------------------------------
	public final void markUsed() {
		this.used = true;
	}
	/**
	 * getTile, getId and getTileId all return the one index, so setTile(5) makes all three report
	 * 5.
	 */
	public final int getTile() {
		return getIndex();
	}
	public final void setTile(int tile) {
		setIndex(tile);
	}
	public final int getId() {
		return getIndex();
	}
	public final int getTileId() {
		return getIndex();
	}
	public final boolean isDestroyed() {
		return isUsed();
	}
	public final void destroy() {
		markUsed();
	}
	/**
	 * Reads the inverse of the engine's visible flag; the used flag plays no part in it.
	 */
	public final boolean isHidden() {
		return !isVisible();
	}
	// - Event Handlers ---------------------------------------------
	// - Inner and anonymous Classes --------------------------------
}
