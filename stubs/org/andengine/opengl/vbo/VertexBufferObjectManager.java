// Stand-in for AndEngine (not the real engine; no OpenGL, no drawing, no audio).
package org.andengine.opengl.vbo;

public class VertexBufferObjectManager {
}
