// Stand-in for AndEngine (not the real engine; no OpenGL, no drawing, no audio).
package org.andengine.engine.options;

public class TouchOptions {
	public void setNeedsMultiTouch(boolean needsMultiTouch) {
	}
}
