package com.callador.worldwarII.media;

import com.callador.worldwarII.WWIIBattlesGame;
import com.callador.worldwarII.menu.MenuBuilder;
import com.callador.worldwarII.menu.MenuScreenFactory;

/**
 * What the main menu scene is built from: its art and fonts, and its page definitions.
 */
public final class SceneBundle {
	private MenuScreenFactory menuScreenFactory;
	private MenuBuilder menuBuilder;

	public SceneBundle(WWIIBattlesGame game) {
		this.menuScreenFactory = new MenuScreenFactory(game);
		// The builder needs only the vertex buffer manager, so it is taken from the game here.
		this.menuBuilder = new MenuBuilder(game.getVertexBufferObjectManager());
	}

	public final MenuScreenFactory getMenuScreenFactory() {
		return menuScreenFactory;
	}

	public final MenuBuilder getMenuBuilder() {
		return menuBuilder;
	}
}
