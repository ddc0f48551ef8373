// Stand-in for AndEngine (not the real engine; no OpenGL, no drawing, no audio).
package org.andengine.opengl.texture.atlas.bitmap;

import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.texture.TextureOptions;

public class BitmapTextureAtlas {
	public BitmapTextureAtlas(TextureManager textures, int width, int height) {
	}

	public BitmapTextureAtlas(TextureManager textures, int width, int height, TextureOptions options) {
	}

	/**
	 * Does nothing here; AndEngine's load hands the atlas to the texture manager.
	 */
	public void load() {
	}
}
