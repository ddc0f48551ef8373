// Stand-in for AndEngine (not the real engine; no OpenGL, no drawing, no audio): keeps its string.
// Size: width = longest line x font size / 2, height = lines x font size. maxChars is not enforced.
package org.andengine.entity.text;

import org.andengine.entity.Entity;
import org.andengine.entity.scene.ITouchArea;
import org.andengine.opengl.font.Font;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class Text extends Entity implements ITouchArea {
	private final Font font;
	private CharSequence text;

	public Text(float x, float y, Font font, CharSequence text, VertexBufferObjectManager vbom) {
		this(x, y, font, text, text.length(), vbom);
	}

	public Text(float x, float y, Font font, CharSequence text, int maxChars, VertexBufferObjectManager vbom) {
		super(x, y);
		this.font = font;
		setText(text);
	}

	public CharSequence getText() {
		return text;
	}

	/**
	 * Text longer than maxChars is accepted here; AndEngine's Text throws instead.
	 */
	public void setText(CharSequence text) {
		this.text = text;
		String[] lines = text.toString().split("\n", -1);
		int longest = 0;
		for (String line : lines)
			longest = Math.max(longest, line.length());
		width = longest * font.getSize() / 2;
		height = lines.length * font.getSize();
	}

	public void invalidateText() {
	}
}
