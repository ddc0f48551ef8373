// Stand-in for AndEngine (not the real engine; no OpenGL, no drawing, no audio).
// Base of the stand-in modifiers: runs for a duration, tells listeners when it starts (first update)
// and when it finishes (once). deepCopy does not copy listeners.
package org.andengine.entity.modifier;

import java.util.ArrayList;
import java.util.List;

import org.andengine.entity.IEntity;

public abstract class EntityModifier implements IEntityModifier {
	protected final float duration;
	private float elapsed;
	private boolean started, finished;
	private final List<IModifierListener<IEntity>> listeners = new ArrayList<>();

	protected EntityModifier(float duration) {
		this.duration = duration;
	}

	public void addModifierListener(IModifierListener<IEntity> listener) {
		listeners.add(listener);
	}

	public boolean isFinished() {
		return finished;
	}

	public void reset() {
		elapsed = 0;
		started = finished = false;
	}

	protected final void start(IEntity item) {
		if (started)
			return;
		started = true;
		for (IModifierListener<IEntity> listener : new ArrayList<>(listeners))
			listener.onModifierStarted(this, item);
	}

	protected final void finish(IEntity item) {
		finished = true;
		for (IModifierListener<IEntity> listener : new ArrayList<>(listeners))
			listener.onModifierFinished(this, item);
	}

	public float onUpdate(float seconds, IEntity item) {
		if (finished)
			return 0;
		start(item);
		float before = elapsed, used = Math.min(seconds, duration - elapsed);
		elapsed = seconds >= duration - before ? duration : elapsed + used;
		apply(item, duration > 0 ? before / duration : 0, duration > 0 ? elapsed / duration : 1);
		if (elapsed >= duration)
			finish(item);
		return Math.max(0, used);
	}

	/** Sets the entity's values for progress going from t0 to t1 (0..1). */
	protected void apply(IEntity item, float t0, float t1) {
	}

	protected static float lerp(float from, float to, float t) {
		return from + (to - from) * t;
	}
}
