// Stand-in for AndEngine (not the real engine; no OpenGL, no drawing, no audio). Uses screen positions,
// so moving the camera while scrolling does not change the measured distance.
package org.andengine.input.touch.detector;

public class SurfaceScrollDetector extends ScrollDetector {
	public SurfaceScrollDetector(IScrollDetectorListener listener) {
		super(listener);
	}
}
