// Stand-in for AndEngine (not the real engine; no OpenGL, no drawing, no audio).
// The visible part of the scene; screen point (x, y) shows scene point (minX + x, minY + y).
package org.andengine.engine.camera;

import org.andengine.engine.camera.hud.HUD;

public class Camera {
	private float minX, minY, maxX, maxY;
	private HUD hud;

	public Camera(float x, float y, float width, float height) {
		set(x, y, x + width, y + height);
	}

	public void set(float minX, float minY, float maxX, float maxY) {
		this.minX = minX;
		this.minY = minY;
		this.maxX = maxX;
		this.maxY = maxY;
	}

	public float getCenterX() { return (minX + maxX) / 2; }
	public float getCenterY() { return (minY + maxY) / 2; }
	public float getWidth() { return maxX - minX; }
	public float getHeight() { return maxY - minY; }
	public float getMinX() { return getCenterX() - getWidth() / 2; }
	public float getMinY() { return getCenterY() - getHeight() / 2; }

	public void setCenter(float centerX, float centerY) {
		float dx = centerX - getCenterX(), dy = centerY - getCenterY();
		set(minX + dx, minY + dy, maxX + dx, maxY + dy);
	}

	public void offsetCenter(float dx, float dy) {
		setCenter(getCenterX() + dx, getCenterY() + dy);
	}

	public HUD getHUD() { return hud; }
	public void setHUD(HUD hud) { this.hud = hud; }

	public float[] toSceneCoordinates(float screenX, float screenY) {
		return new float[] { getMinX() + screenX, getMinY() + screenY };
	}
}
