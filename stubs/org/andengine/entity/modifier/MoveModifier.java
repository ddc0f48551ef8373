// Stand-in for AndEngine (not the real engine; no OpenGL, no drawing, no audio).
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;

public class MoveModifier extends EntityModifier {
	private final float fromX, toX, fromY, toY;

	public MoveModifier(float duration, float fromX, float toX, float fromY, float toY) {
		super(duration);
		this.fromX = fromX;
		this.toX = toX;
		this.fromY = fromY;
		this.toY = toY;
	}

	@Override
	protected void apply(IEntity item, float t0, float t1) {
		item.setPosition(lerp(fromX, toX, t1), lerp(fromY, toY, t1));
	}

	@Override
	public MoveModifier deepCopy() {
		return new MoveModifier(duration, fromX, toX, fromY, toY);
	}
}
