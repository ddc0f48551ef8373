// Stand-in for AndEngine (not the real engine; no OpenGL, no drawing, no audio).
package org.andengine.opengl.texture.region;

public class TextureRegion implements ITextureRegion {
	private final float width, height;

	public TextureRegion(float width, float height) {
		this.width = width;
		this.height = height;
	}

	public float getWidth() { return width; }
	public float getHeight() { return height; }
	public TextureRegion deepCopy() { return new TextureRegion(width, height); }
}
