// Stand-in for AndEngine (not the real engine; no OpenGL, no drawing, no audio).
package org.andengine.engine.handler;

public interface IUpdateHandler {
	void onUpdate(float secondsElapsed);
	void reset();
}
