package com.callador.worldwarII.media;

import com.callador.worldwarII.WWIIBattlesGame;
import com.callador.worldwarII.media.visual.FontSet;
import com.callador.worldwarII.media.visual.SpriteFactory;
import com.callador.worldwarII.media.visual.UnitSpriteFactory;

/**
 * What the campaign screen and its battles share, made once per campaign or skirmish start: the
 * game and its sprite and text factories.
 */
public final class BattleContext {
	private WWIIBattlesGame game;
	private SpriteFactory spriteFactory;
	private FontSet fontSet;
	private UnitSpriteFactory unitSpriteFactory;

	/**
	 * The factories are built once here, so every screen using this context shares them.
	 */
	public BattleContext(WWIIBattlesGame game) {
		this.game = game;
		this.spriteFactory = new SpriteFactory(game);
		this.fontSet = new FontSet(game);
		this.unitSpriteFactory = new UnitSpriteFactory(game);
	}

	public final SpriteFactory getSpriteFactory() {
		return spriteFactory;
	}

	public final FontSet getFontSet() {
		return fontSet;
	}

	/**
	 * Another name for getFontSet; both return the same instance.
	 */
	public final FontSet getTextFactory() {
		return getFontSet();
	}

	public final UnitSpriteFactory getUnitSpriteFactory() {
		return unitSpriteFactory;
	}

	/**
	 * The game, which holds the settings and the saved data.
	 */
	public final WWIIBattlesGame getSettings() {
		return game;
	}

	/**
	 * The same object as getSettings.
	 */
	public final WWIIBattlesGame getMapSource() {
		return getSettings();
	}
}
