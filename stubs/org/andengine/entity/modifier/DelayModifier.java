// Stand-in for AndEngine (not the real engine; no OpenGL, no drawing, no audio): waits, changes nothing.
package org.andengine.entity.modifier;

public class DelayModifier extends EntityModifier {
	public DelayModifier(float duration) {
		super(duration);
	}

	@Override
	public DelayModifier deepCopy() {
		return new DelayModifier(duration);
	}
}
