// Stand-in for AndEngine (not the real engine; no OpenGL, no drawing, no audio): a node of the entity tree.
package org.andengine.entity;

import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.entity.modifier.IEntityModifier;

public interface IEntity {
	IEntity getParent();
	void setParent(IEntity parent);
	void attachChild(IEntity child);
	boolean detachChild(IEntity child);
	IEntity detachChild(int tag);
	void detachChildren();
	IEntity getChildByTag(int tag);
	IEntity getChildByIndex(int index);
	int getChildCount();
	Object getUserData();
	void setUserData(Object data);
	int getTag();
	void setTag(int tag);
	boolean isVisible();
	void setVisible(boolean visible);
	float getX();
	float getY();
	void setPosition(float x, float y);
	float getWidth();
	float getHeight();
	void setScale(float scale);
	float getRotation();
	void setRotation(float degrees);
	void setIgnoreUpdate(boolean ignore);
	void registerEntityModifier(IEntityModifier modifier);
	boolean unregisterEntityModifier(IEntityModifier modifier);
	void clearEntityModifiers();
	int getEntityModifierCount();
	void registerUpdateHandler(IUpdateHandler handler);
	boolean unregisterUpdateHandler(IUpdateHandler handler);
	void clearUpdateHandlers();
	/** One update step: handlers, modifiers, then children; nothing when update is ignored. */
	void onUpdate(float seconds);
	/** Adds the positions of this entity and its ancestors to a local point. */
	float[] convertLocalToSceneCoordinates(float x, float y);
}
