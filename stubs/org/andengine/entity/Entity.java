// Stand-in for AndEngine (not the real engine; no OpenGL, no drawing, no audio).
// Position is the top-left corner, y grows downwards; a child's position is relative to its parent.
package org.andengine.entity;

import java.util.ArrayList;
import java.util.List;

import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.entity.modifier.IEntityModifier;

public class Entity implements IEntity {
	private IEntity parent;
	private final List<IEntity> children = new ArrayList<>();
	private final List<IEntityModifier> modifiers = new ArrayList<>();
	private final List<IUpdateHandler> handlers = new ArrayList<>();
	private Object userData;
	private int tag = Integer.MIN_VALUE;
	private float x, y, rotation, scale = 1;
	/** 0 for plain entities; shapes set their size. */
	protected float width, height;
	private boolean visible = true, ignoreUpdate;

	public Entity() {
	}

	public Entity(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public IEntity getParent() { return parent; }
	public void setParent(IEntity parent) { this.parent = parent; }

	/** Like the engine, an entity that already has a parent cannot be attached again. */
	public void attachChild(IEntity child) {
		if (child.getParent() != null)
			throw new IllegalStateException("entity already has a parent");
		children.add(child);
		child.setParent(this);
	}

	public boolean detachChild(IEntity child) {
		if (!children.remove(child))
			return false;
		child.setParent(null);
		return true;
	}

	public IEntity detachChild(int tag) {
		IEntity child = getChildByTag(tag);
		if (child != null)
			detachChild(child);
		return child;
	}

	public void detachChildren() {
		for (IEntity child : children)
			child.setParent(null);
		children.clear();
	}

	public IEntity getChildByTag(int tag) {
		for (IEntity child : children)
			if (child.getTag() == tag)
				return child;
		return null;
	}

	public IEntity getChildByIndex(int index) { return children.get(index); }
	public int getChildCount() { return children.size(); }
	public Object getUserData() { return userData; }
	public void setUserData(Object data) { userData = data; }
	public int getTag() { return tag; }
	public void setTag(int tag) { this.tag = tag; }
	public boolean isVisible() { return visible; }
	public void setVisible(boolean visible) { this.visible = visible; }
	public float getX() { return x; }
	public float getY() { return y; }

	public void setPosition(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public float getWidth() { return width; }
	public float getHeight() { return height; }
	/** Scale grows the entity's own touch box from its top-left corner; children are not scaled. */
	public void setScale(float scale) { this.scale = scale; }
	public float getRotation() { return rotation; }
	public void setRotation(float degrees) { rotation = degrees; }
	public void setIgnoreUpdate(boolean ignore) { ignoreUpdate = ignore; }
	public void registerEntityModifier(IEntityModifier modifier) { modifiers.add(modifier); }
	public void clearEntityModifiers() { modifiers.clear(); }
	public int getEntityModifierCount() { return modifiers.size(); }
	public void registerUpdateHandler(IUpdateHandler handler) { handlers.add(handler); }
	public boolean unregisterUpdateHandler(IUpdateHandler handler) { return handlers.remove(handler); }
	public void clearUpdateHandlers() { handlers.clear(); }

	public void onUpdate(float seconds) {
		if (!ignoreUpdate)
			onManagedUpdate(seconds);
	}

	/** Iterates over copies, skipping what an earlier step removed; finished modifiers are dropped. */
	protected void onManagedUpdate(float seconds) {
		for (IUpdateHandler handler : new ArrayList<>(handlers))
			if (handlers.contains(handler))
				handler.onUpdate(seconds);
		for (IEntityModifier modifier : new ArrayList<>(modifiers)) {
			if (!modifiers.contains(modifier))
				continue;
			modifier.onUpdate(seconds, this);
			if (modifier.isFinished())
				modifiers.remove(modifier);
		}
		for (IEntity child : new ArrayList<>(children))
			if (child.getParent() == this)
				child.onUpdate(seconds);
	}

	/**
	 * Adds positions only, whereas AndEngine's transform also applies rotation and scale.
	 */
	public float[] convertLocalToSceneCoordinates(float x, float y) {
		float sx = this.x + x, sy = this.y + y;
		return parent == null ? new float[] { sx, sy } : parent.convertLocalToSceneCoordinates(sx, sy);
	}

	public float[] convertSceneToLocalCoordinates(float x, float y) {
		float[] origin = convertLocalToSceneCoordinates(0, 0);
		return new float[] { x - origin[0], y - origin[1] };
	}

	/** True when the scene point lies in this entity's box (width x height times scale). */
	public boolean contains(float x, float y) {
		float[] local = convertSceneToLocalCoordinates(x, y);
		return local[0] >= 0 && local[1] >= 0 && local[0] < width * scale && local[1] < height * scale;
	}
}
