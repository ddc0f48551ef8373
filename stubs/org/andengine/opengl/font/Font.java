// Stand-in for AndEngine (not the real engine; no OpenGL, no drawing, no audio).
package org.andengine.opengl.font;

public class Font {
	private final float size;

	Font(float size) {
		this.size = size;
	}

	public float getSize() { return size; }

	/**
	 * Does nothing here; AndEngine's load puts the font on its texture.
	 */
	public void load() {
	}
}
