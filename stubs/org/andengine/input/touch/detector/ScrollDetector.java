// Stand-in for AndEngine (not the real engine; no OpenGL, no drawing, no audio).
// From a pointer's down/move/up events reports scroll start (first move), scroll (later moves) and
// finish (up after a move) with the distance since the previous event, in screen pixels.
package org.andengine.input.touch.detector;

import org.andengine.entity.scene.Scene;
import org.andengine.input.touch.TouchEvent;

public abstract class ScrollDetector {
	private final IScrollDetectorListener listener;
	private boolean scrolling;
	private int pointer = -1;
	private float lastX, lastY;

	protected ScrollDetector(IScrollDetectorListener listener) {
		this.listener = listener;
	}

	public boolean onSceneTouchEvent(Scene scene, TouchEvent event) {
		float x = event.getSurfaceX(), y = event.getSurfaceY();
		if (event.isActionDown()) {
			pointer = event.getPointerID();
			scrolling = false;
		} else if (event.getPointerID() == pointer) {
			float dx = x - lastX, dy = y - lastY;
			// Any move starts a scroll here; AndEngine waits for a minimum distance first.
			if (event.isActionMove()) {
				if (scrolling)
					listener.onScroll(this, pointer, dx, dy);
				else
					listener.onScrollStarted(this, pointer, dx, dy);
				scrolling = true;
			} else {
				if (scrolling)
					listener.onScrollFinished(this, pointer, dx, dy);
				scrolling = false;
				pointer = -1;
			}
		} else
			return false;
		lastX = x;
		lastY = y;
		return true;
	}

	public interface IScrollDetectorListener {
		void onScrollStarted(ScrollDetector detector, int pointerId, float dx, float dy);
		void onScroll(ScrollDetector detector, int pointerId, float dx, float dy);
		void onScrollFinished(ScrollDetector detector, int pointerId, float dx, float dy);
	}
}
