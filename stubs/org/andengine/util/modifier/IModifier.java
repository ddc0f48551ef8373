// Stand-in for AndEngine (not the real engine; no OpenGL, no drawing, no audio).
package org.andengine.util.modifier;

public interface IModifier<T> {
	/** Advances by up to the given seconds and returns the seconds used. */
	float onUpdate(float seconds, T item);
	boolean isFinished();
	void reset();
	void addModifierListener(IModifierListener<T> listener);

	interface IModifierListener<T> {
		void onModifierStarted(IModifier<T> modifier, T item);
		void onModifierFinished(IModifier<T> modifier, T item);
	}
}
