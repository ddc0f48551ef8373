// Stand-in for AndEngine (not the real engine; no OpenGL, no drawing, no audio).
// getWidth/getHeight give the size of one tile.
package org.andengine.opengl.texture.region;

public interface ITiledTextureRegion extends ITextureRegion {
	int getTileCount();
	ITextureRegion getTextureRegion(int tile);
	@Override
	ITiledTextureRegion deepCopy();
}
