// Stand-in for AndEngine (not the real engine; no OpenGL, no drawing, no audio).
// Runs its modifiers one after the other; time left over by one goes to the next. Empty: finishes at once.
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;

public class SequenceEntityModifier extends EntityModifier {
	private final IEntityModifier[] modifiers;
	private int current;

	public SequenceEntityModifier(IEntityModifier... modifiers) {
		super(0);
		this.modifiers = modifiers;
	}

	@Override
	public float onUpdate(float seconds, IEntity item) {
		if (isFinished())
			return 0;
		start(item);
		float left = seconds;
		while (current < modifiers.length) {
			left -= modifiers[current].onUpdate(left, item);
			if (!modifiers[current].isFinished())
				break;
			current++;
		}
		if (current == modifiers.length)
			finish(item);
		return seconds - left;
	}

	@Override
	public void reset() {
		super.reset();
		current = 0;
		for (IEntityModifier modifier : modifiers)
			modifier.reset();
	}

	@Override
	public SequenceEntityModifier deepCopy() {
		IEntityModifier[] copies = new IEntityModifier[modifiers.length];
		for (int i = 0; i < copies.length; i++)
			copies[i] = modifiers[i].deepCopy();
		return new SequenceEntityModifier(copies);
	}
}
