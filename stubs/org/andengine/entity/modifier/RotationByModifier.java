// Stand-in for AndEngine (not the real engine; no OpenGL, no drawing, no audio).
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;

public class RotationByModifier extends EntityModifier {
	private final float degrees;

	public RotationByModifier(float duration, float degrees) {
		super(duration);
		this.degrees = degrees;
	}

	@Override
	protected void apply(IEntity item, float t0, float t1) {
		item.setRotation(item.getRotation() + degrees * (t1 - t0));
	}

	@Override
	public RotationByModifier deepCopy() {
		return new RotationByModifier(duration, degrees);
	}
}
