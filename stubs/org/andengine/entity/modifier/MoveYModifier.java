// Stand-in for AndEngine (not the real engine; no OpenGL, no drawing, no audio).
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;

public class MoveYModifier extends EntityModifier {
	private final float from, to;

	public MoveYModifier(float duration, float fromY, float toY) {
		super(duration);
		from = fromY;
		to = toY;
	}

	@Override
	protected void apply(IEntity item, float t0, float t1) {
		item.setPosition(item.getX(), lerp(from, to, t1));
	}

	@Override
	public MoveYModifier deepCopy() {
		return new MoveYModifier(duration, from, to);
	}
}
