/*
 * Builds five fonts in the constructor and loads each one at once, then hands out Text objects
 * bound to one of them. Body text is 32pt sans-serif light grey; title and code are 48pt bold
 * white, serif and monospace; alert is 48pt bold serif red; caption is 32pt bold serif black. Each
 * font gets its own 256x256 texture. A FontSet can only be built once the game's font and texture
 * managers exist. All the create methods share the game's vertex buffer object manager and place
 * the text at (0, 0), so callers position it themselves.
 */
package com.callador.worldwarII.media.visual;

import android.graphics.Color;
import android.graphics.Typeface;

import com.callador.worldwarII.WWIIBattlesGame;

import org.andengine.entity.text.Text;
import org.andengine.opengl.font.Font;
import org.andengine.opengl.font.FontFactory;

/**
 * Prepares the various fonts at different sizes and colors, as well as wrappers to 
 * generate text objects for various purposes
 * @see Text
 * @see WWIIBattlesGame
 * @see Font
 *
 */
public final class FontSet {

	private WWIIBattlesGame game;
	/**
	 * The five fonts are set only in the constructor and never replaced.
	 */
	private Font bodyFont, titleFont, alertFont, captionFont, codeFont;
	
	public FontSet(WWIIBattlesGame game) {
		this.game = game;
		// Each create call is followed by load so the font's texture is loaded before any Text is
		// drawn with it.
		bodyFont = FontFactory.create(this.game.getFontManager(), this.game.getTextureManager(), 256, 256,Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL), 32.0f, Color.rgb(203, 207, 203));
		bodyFont.load();
		titleFont = FontFactory.create(this.game.getFontManager(), this.game.getTextureManager(), 256, 256,Typeface.create(Typeface.SERIF, Typeface.BOLD), 48.0f, Color.rgb(255, 255, 255));
		titleFont.load();
		alertFont = FontFactory.create(this.game.getFontManager(), this.game.getTextureManager(), 256, 256,Typeface.create(Typeface.SERIF, Typeface.BOLD), 48.0f, Color.rgb(255, 0, 0));
		alertFont.load();
		captionFont = FontFactory.create(this.game.getFontManager(), this.game.getTextureManager(), 256, 256,Typeface.create(Typeface.SERIF, Typeface.BOLD), 32.0f, Color.rgb(0, 0, 0));
		captionFont.load();
		codeFont = FontFactory.create(this.game.getFontManager(), this.game.getTextureManager(), 256, 256,Typeface.create(Typeface.MONOSPACE, Typeface.BOLD), 48.0f, Color.rgb(255, 255, 255));
		codeFont.load();
	}

	/**
	 * With this constructor, AndEngine sizes the Text's character capacity to the length of the
	 * initial string, so later text changes are limited to that length.
	 */
	public final Text createBodyText(String text) {
		return new Text(0, 0, bodyFont, text, game.getVertexBufferObjectManager());
	}
	
	public final Text createCodeText(String text) {
		return new Text(0, 0, codeFont, text, game.getVertexBufferObjectManager());
	}
	
	public final Text createTitleText(String text) {
		return new Text(0, 0, titleFont, text, game.getVertexBufferObjectManager());
	}

	public final Text createCaptionText(String text) {
		return new Text(0, 0, captionFont, text, game.getVertexBufferObjectManager());
	}
	
	/**
	 * The fifth argument is the character capacity, so this text can hold up to 15 characters
	 * whatever the initial string is; for example, "Go" created here can later be changed to any
	 * text of up to 15 characters.
	 */
	public final Text createWrappedTitleText(String text) {
		return new Text(0, 0, titleFont, text, 15, game.getVertexBufferObjectManager());
	}

	/**
	 * The capacity is 9 characters here, in the red 48pt font.
	 */
	public final Text createAlertText(String text) {
		return new Text(0, 0, alertFont, text, 9, game.getVertexBufferObjectManager());
	}
}
