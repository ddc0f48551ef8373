// Stand-in for AndEngine (not the real engine; no OpenGL, no drawing, no audio).
package org.andengine.engine.options;

import org.andengine.engine.camera.Camera;
import org.andengine.engine.options.resolutionpolicy.IResolutionPolicy;

public class EngineOptions {
	private final Camera camera;
	private final TouchOptions touchOptions = new TouchOptions();
	private final AudioOptions audioOptions = new AudioOptions();

	/**
	 * Ignores fullscreen, orientation and policy here, unlike AndEngine, which keeps them.
	 */
	public EngineOptions(boolean fullscreen, ScreenOrientation orientation, IResolutionPolicy policy, Camera camera) {
		this.camera = camera;
	}

	public Camera getCamera() { return camera; }
	public TouchOptions getTouchOptions() { return touchOptions; }
	public AudioOptions getAudioOptions() { return audioOptions; }
}
