// Stand-in for AndEngine (not the real engine; no OpenGL, no drawing, no audio).
// getX/getY are in the coordinates of whoever receives the event (screen for the HUD, scene for the
// scene); getSurfaceX/Y keep the screen position. A tap is ACTION_DOWN then ACTION_UP.
package org.andengine.input.touch;

public class TouchEvent {
	public static final int ACTION_DOWN = 0, ACTION_UP = 1, ACTION_MOVE = 2;
	private final float x, y, surfaceX, surfaceY;
	private final int action, pointerId;

	private TouchEvent(float x, float y, float surfaceX, float surfaceY, int action, int pointerId) {
		this.x = x;
		this.y = y;
		this.surfaceX = surfaceX;
		this.surfaceY = surfaceY;
		this.action = action;
		this.pointerId = pointerId;
	}

	/** A touch of pointer 0 at screen (camera) position x, y. */
	public static TouchEvent obtain(float x, float y, int action) {
		return new TouchEvent(x, y, x, y, action, 0);
	}

	/** The same touch seen at another position (e.g. converted to scene coordinates). */
	public TouchEvent withPosition(float x, float y) {
		return new TouchEvent(x, y, surfaceX, surfaceY, action, pointerId);
	}

	public float getX() { return x; }
	public float getY() { return y; }
	public float getSurfaceX() { return surfaceX; }
	public float getSurfaceY() { return surfaceY; }
	public int getPointerID() { return pointerId; }
	public boolean isActionDown() { return action == ACTION_DOWN; }
	public boolean isActionUp() { return action == ACTION_UP; }
	public boolean isActionMove() { return action == ACTION_MOVE; }
}
