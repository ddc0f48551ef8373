// Stand-in for AndEngine (not the real engine; no OpenGL, no drawing, no audio).
// After the base onCreate: onCreateResources, onCreateScene, whose scene is set on the engine, then
// onSetContentView.
package org.andengine.ui.activity;

import android.os.Bundle;

import org.andengine.entity.scene.Scene;

public abstract class SimpleBaseGameActivity extends BaseGameActivity {
	protected abstract void onCreateResources();

	protected abstract Scene onCreateScene();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs inside onCreate here; AndEngine waits for the GL surface.
		onCreateResources();
		mEngine.setScene(onCreateScene());
		onSetContentView();
	}
}
