// Stand-in for AndEngine (not the real engine; no OpenGL, no drawing, no audio).
// An image cut into columns x rows equal tiles.
package org.andengine.opengl.texture.region;

public class TiledTextureRegion extends TextureRegion implements ITiledTextureRegion {
	private final int columns, rows;

	public TiledTextureRegion(float imageWidth, float imageHeight, int columns, int rows) {
		super(imageWidth / columns, imageHeight / rows);
		this.columns = columns;
		this.rows = rows;
	}

	public int getTileCount() { return columns * rows; }

	public ITextureRegion getTextureRegion(int tile) {
		if (tile < 0 || tile >= getTileCount())
			throw new IndexOutOfBoundsException("tile " + tile);
		return new TextureRegion(getWidth(), getHeight());
	}

	public TiledTextureRegion deepCopy() {
		return new TiledTextureRegion(getWidth() * columns, getHeight() * rows, columns, rows);
	}
}
