// Stand-in for AndEngine (not the real engine; no OpenGL, no drawing, no audio).
// A plain Android view in place of the GL surface; it shows nothing.
package org.andengine.opengl.view;

import android.content.Context;
import android.view.View;

import org.andengine.engine.Engine;

public class RenderSurfaceView extends View {
	public RenderSurfaceView(Context context) {
		super(context);
	}

	/**
	 * Does nothing here; AndEngine sets up its GL renderer here.
	 */
	public void setRenderer(Engine engine, IRendererListener listener) {
	}
}
