// Stand-in for AndEngine (not the real engine; no OpenGL, no drawing, no audio): a node of the entity tree.
package org.andengine.entity;

public interface IEntity {
	IEntity getParent();
	void setParent(IEntity parent);
	void attachChild(IEntity child);
	void detachChildren();
	IEntity getChildByTag(int tag);
	int getTag();
	boolean isVisible();
	void setVisible(boolean visible);
	float getX();
	float getY();
	void setPosition(float x, float y);
	float getRotation();
	void setRotation(float degrees);
	void setIgnoreUpdate(boolean ignore);
	void clearEntityModifiers();
	void clearUpdateHandlers();
	/** One update step: handlers, modifiers, then children; nothing when update is ignored. */
	void onUpdate(float seconds);
	/** Adds the positions of this entity and its ancestors to a local point. */
	float[] convertLocalToSceneCoordinates(float x, float y);
}
