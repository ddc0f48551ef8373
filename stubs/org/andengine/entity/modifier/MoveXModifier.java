// Stand-in for AndEngine (not the real engine; no OpenGL, no drawing, no audio).
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;

public class MoveXModifier extends EntityModifier {
	private final float from, to;

	public MoveXModifier(float duration, float fromX, float toX) {
		super(duration);
		from = fromX;
		to = toX;
	}

	@Override
	protected void apply(IEntity item, float t0, float t1) {
		item.setPosition(lerp(from, to, t1), item.getY());
	}

	@Override
	public MoveXModifier deepCopy() {
		return new MoveXModifier(duration, from, to);
	}
}
