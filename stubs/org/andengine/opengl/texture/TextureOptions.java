// Stand-in for AndEngine (not the real engine; no OpenGL, no drawing, no audio).
package org.andengine.opengl.texture;

public class TextureOptions {
	public static final TextureOptions BILINEAR_PREMULTIPLYALPHA = new TextureOptions();
}
