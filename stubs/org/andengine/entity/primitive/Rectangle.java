// Stand-in for AndEngine (not the real engine; no OpenGL, no drawing, no audio).
package org.andengine.entity.primitive;

import org.andengine.entity.Entity;
import org.andengine.entity.scene.ITouchArea;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class Rectangle extends Entity implements ITouchArea {
	/**
	 * vbom is ignored here; AndEngine's Rectangle builds its vertex buffer with it.
	 */
	public Rectangle(float x, float y, float width, float height, VertexBufferObjectManager vbom) {
		super(x, y);
		this.width = width;
		this.height = height;
	}
}
