// Stand-in for AndEngine (not the real engine; no OpenGL, no drawing, no audio).
// With bounds enabled, setCenter keeps the visible area inside the bounds (centred when larger).
package org.andengine.engine.camera;

public class ZoomCamera extends Camera {
	private float boundsMinX, boundsMinY, boundsMaxX, boundsMaxY;
	private boolean boundsEnabled;

	public ZoomCamera(float x, float y, float width, float height) {
		super(x, y, width, height);
	}

	public void setBounds(float minX, float minY, float maxX, float maxY) {
		boundsMinX = minX;
		boundsMinY = minY;
		boundsMaxX = maxX;
		boundsMaxY = maxY;
	}

	public void setBoundsEnabled(boolean enabled) { boundsEnabled = enabled; }
	/**
	 * Fixed here, whereas AndEngine returns the factor given to setZoomFactor.
	 */
	public float getZoomFactor() { return 1; } // nothing in the game zooms

	@Override
	public void setCenter(float centerX, float centerY) {
		if (boundsEnabled) {
			centerX = clamp(centerX, boundsMinX, boundsMaxX, getWidth());
			centerY = clamp(centerY, boundsMinY, boundsMaxY, getHeight());
		}
		super.setCenter(centerX, centerY);
	}

	private static float clamp(float center, float min, float max, float size) {
		if (max - min <= size)
			return (min + max) / 2;
		return Math.max(min + size / 2, Math.min(max - size / 2, center));
	}
}
