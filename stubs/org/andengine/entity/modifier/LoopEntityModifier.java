// Stand-in for AndEngine (not the real engine; no OpenGL, no drawing, no audio).
// Repeats its modifier forever (restarting it each time it finishes); never finishes itself.
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;

public class LoopEntityModifier extends EntityModifier {
	private final IEntityModifier modifier;

	public LoopEntityModifier(IEntityModifier modifier) {
		super(0);
		this.modifier = modifier;
	}

	@Override
	public float onUpdate(float seconds, IEntity item) {
		start(item);
		float left = seconds;
		while (true) {
			float used = modifier.onUpdate(left, item);
			left -= used;
			if (!modifier.isFinished())
				break;
			modifier.reset();
			if (used <= 0 || left <= 0)
				break;
		}
		return seconds;
	}

	@Override
	public void reset() {
		super.reset();
		modifier.reset();
	}

	@Override
	public LoopEntityModifier deepCopy() {
		return new LoopEntityModifier(modifier.deepCopy());
	}
}
