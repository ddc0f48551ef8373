// Stand-in for AndEngine (not the real engine; no OpenGL, no drawing, no audio).
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;
import org.andengine.util.modifier.IModifier;

public interface IEntityModifier extends IModifier<IEntity> {
	IEntityModifier deepCopy();

	interface IEntityModifierListener extends IModifier.IModifierListener<IEntity> {
	}
}
