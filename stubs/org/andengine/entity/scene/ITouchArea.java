// Stand-in for AndEngine (not the real engine; no OpenGL, no drawing, no audio).
package org.andengine.entity.scene;

public interface ITouchArea {
	boolean contains(float x, float y);
	float[] convertSceneToLocalCoordinates(float x, float y);
}
