// Stand-in for AndEngine (not the real engine; no OpenGL, no drawing, no audio).
package org.andengine.engine.options;

public enum ScreenOrientation {
	LANDSCAPE_SENSOR
}
