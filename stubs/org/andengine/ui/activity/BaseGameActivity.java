// Stand-in for AndEngine (not the real engine; no OpenGL, no drawing, no audio).
// onCreate: onCreateEngineOptions and the Engine built from them.
package org.andengine.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.andengine.engine.Engine;
import org.andengine.engine.options.EngineOptions;
import org.andengine.opengl.font.FontManager;
import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.opengl.view.IRendererListener;
import org.andengine.opengl.view.RenderSurfaceView;

/**
 * Builds the Engine from onCreateEngineOptions in onCreate; unlike AndEngine, onCreate never calls
 * onSetContentView, and the texture, font and buffer managers belong to this activity, not the
 * engine.
 */
public abstract class BaseGameActivity extends Activity implements IRendererListener {
	protected Engine mEngine;
	protected RenderSurfaceView mRenderSurfaceView;
	private final TextureManager textureManager = new TextureManager();
	private final FontManager fontManager = new FontManager();
	private final VertexBufferObjectManager vertexBufferObjectManager = new VertexBufferObjectManager();

	public abstract EngineOptions onCreateEngineOptions();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mEngine = new Engine(onCreateEngineOptions());
	}

	protected void onSetContentView() {
		mRenderSurfaceView = new RenderSurfaceView(this);
		mRenderSurfaceView.setRenderer(mEngine, this);
		setContentView(mRenderSurfaceView, createSurfaceViewLayoutParams());
	}

	protected static FrameLayout.LayoutParams createSurfaceViewLayoutParams() {
		return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
	}

	public Engine getEngine() { return mEngine; }
	public TextureManager getTextureManager() { return textureManager; }
	public FontManager getFontManager() { return fontManager; }
	public VertexBufferObjectManager getVertexBufferObjectManager() { return vertexBufferObjectManager; }
}
