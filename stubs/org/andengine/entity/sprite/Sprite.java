// Stand-in for AndEngine (not the real engine; no OpenGL, no drawing, no audio): an entity sized like
// its texture region.
package org.andengine.entity.sprite;

import org.andengine.entity.Entity;
import org.andengine.entity.scene.ITouchArea;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class Sprite extends Entity implements ITouchArea {
	/**
	 * vbom is ignored here; AndEngine's Sprite builds its vertex buffer with it.
	 */
	public Sprite(float x, float y, ITextureRegion region, VertexBufferObjectManager vbom) {
		super(x, y);
		width = region.getWidth();
		height = region.getHeight();
	}
}
