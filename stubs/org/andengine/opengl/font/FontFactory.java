// Stand-in for AndEngine (not the real engine; no OpenGL, no drawing, no audio).
package org.andengine.opengl.font;

import android.graphics.Typeface;

import org.andengine.opengl.texture.TextureManager;

public class FontFactory {
	public static Font create(FontManager fonts, TextureManager textures, int width, int height, Typeface typeface,
			float size, int color) {
		// Only size is kept here; AndEngine also uses typeface, color and atlas size.
		return new Font(size);
	}
}
