// Stand-in for AndEngine (not the real engine; no OpenGL, no drawing, no audio).
package org.andengine.opengl.texture.region;

public interface ITextureRegion {
	float getWidth();
	float getHeight();
	ITextureRegion deepCopy();
}
