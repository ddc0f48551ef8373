/*
 * Loads image assets into textures and turns them into sprites, and hands out copies of fixed
 * movement modifiers for panels and buttons. Some methods build a new atlas on every call (units,
 * map tiles, panels, campaign art). Others build a shared atlas on first use and give each sprite
 * a deep copy of the cached region (bombs, player, modifier icons, explosion, airstrike). The
 * grid, hit and select regions come only from loadCommonTextures, so it must run before
 * getHitSprite, getGridSprite, createRangeSelection or createSelectUnitSprite. Removal is posted
 * to the engine's update thread as a DetachTask rather than done in the calling thread.
 */
package com.callador.worldwarII.media.visual;

import com.callador.worldwarII.WWIIBattlesGame;
import com.callador.worldwarII.model.MapInfo;
import com.callador.worldwarII.view.SpriteTag;

import java.util.ArrayList;
import java.util.List;

import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.IEntityModifier.IEntityModifierListener;
import org.andengine.entity.modifier.LoopEntityModifier;
import org.andengine.entity.modifier.MoveXModifier;
import org.andengine.entity.modifier.MoveYModifier;
import org.andengine.entity.modifier.RotationByModifier;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.texture.region.TextureRegion;

/**
 * This class contains the various definitions of sprites for the game units, maps, and panels
 * @see TextureRegion
 * @see BitmapTextureAtlas
 * @see IEntityModifier
 * @see MapInfo
 *
 */
public final class SpriteFactory {

	private WWIIBattlesGame game;
	/**
	 * A null atlas in a lazy getter marks that its art has not been loaded yet.
	 */
	private BitmapTextureAtlas playerAtlas, hitAtlas, gridAtlas, selectAtlas, bombAtlas, airstrikeAtlas;
	/**
	 * gridRegion, hitRegion and selectRegion stay null until loadCommonTextures runs.
	 */
	private ITextureRegion playerRegion1, playerRegion2, hitRegion, gridRegion, selectRegion, airstrikeRegion;
	private ITiledTextureRegion iconRegions, explosionRegion;
	/**
	 * Holds the three bomb regions in order, so index = level - 1.
	 */
	private List bombRegions;
	/**
	 * A single instance is kept and handed to every caller of getGridSprite.
	 */
	private Sprite gridSprite;
	
	// Modifier templates; callers receive deep copies
	final MoveYModifier panelRise = new MoveYModifier(0.2f, 480, 140);
	/**
	 * Each template lasts 0.2 seconds; this one moves an entity's y from 480 to 0.
	 */
	final MoveYModifier panelDrop = new MoveYModifier(0.2f, 480, 0);
	final MoveYModifier panelSink = new MoveYModifier(0.2f, 140, 480);
	/**
	 * Starts at y 695, the same y that createBottomPanelSprite gives the panel, and ends at 398.
	 */
	final MoveYModifier bottomPanelSlide = new MoveYModifier(0.2f, 695, 398);
	/**
	 * Ends at y -1, just above the top edge.
	 */
	final MoveYModifier offscreenSlide = new MoveYModifier(0.2f, 480, -1f);
	/**
	 * Ends at x 610, the x that createEndTurnButton sets.
	 */
	final MoveXModifier endTurnSlide = new MoveXModifier(0.2f, 720, 610);
	/**
	 * Turns by 90 degrees each second; LoopEntityModifier with no count repeats without end.
	 */
	final LoopEntityModifier rotateLoop = new LoopEntityModifier(new RotationByModifier(1.0f, 90f));
	
	public SpriteFactory(WWIIBattlesGame game) {
		this.game = game;
	}
	
	/**
	 * Load a sprite from a png asset
	 */
	private Sprite createSprite(String path, int width, int height) {
		// The atlas is sized to the image passed in; this local shadows the playerAtlas field,
		// which is left untouched.
		BitmapTextureAtlas playerAtlas = new BitmapTextureAtlas(this.game.getTextureManager(), width, height, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		TextureRegion tr = BitmapTextureAtlasTextureRegionFactory.createFromAsset(playerAtlas, game, path + ".png", 0, 0);
		// The atlas is loaded after the region is placed in it, so the image is part of what gets
		// loaded.
		playerAtlas.load();
		Sprite s = new Sprite(0, 0, tr, this.game.getVertexBufferObjectManager());
		return s;
	}

	/**
	 *  Panel modifier provider
	 */
	public final IEntityModifier copyOffscreenModifier(IEntityModifierListener listener) {
		// The deep copy gives each caller its own timing state, and the listener goes only on the
		// copy, so the template never collects listeners.
		IEntityModifier mod = offscreenSlide.deepCopy();
		mod.addModifierListener(listener);
		return mod;
	}

	/**
	 * Retrieve the bomb art sprite for the given level, starting at 1
	 */
	public final Sprite getBombSprite(int level) {
		if(null == bombAtlas) {
			// 288x96 holds three 96-pixel images side by side, at x 0, 96 and 192.
			bombAtlas = new BitmapTextureAtlas(this.game.getTextureManager(), (96 * 3), 96, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
			bombRegions = new ArrayList();
			bombRegions.add(BitmapTextureAtlasTextureRegionFactory.createFromAsset(bombAtlas, game, "bomb/bomb.png", 0, 0));
			bombRegions.add(BitmapTextureAtlasTextureRegionFactory.createFromAsset(bombAtlas, game, "bomb/bomb2.png", 96, 0));
			bombRegions.add(BitmapTextureAtlasTextureRegionFactory.createFromAsset(bombAtlas, game, "bomb/bomb3.png", (96 * 2), 0));
			bombAtlas.load();			
		}
		// Level 1 maps to bomb.png and level 3 to bomb3.png; a level outside 1 to 3 makes
		// ArrayList.get throw IndexOutOfBoundsException.
		return new Sprite(0, 0, ((ITextureRegion) bombRegions.get(level - 1)).deepCopy(), this.game.getVertexBufferObjectManager());
	}

	/**
	 * Create an instanced sprite of the given unit, by name
	 */
	public final Sprite createUnitSprite(String unitName) {
		// Dots become folders, so a name like "side.tank" loads "side/tank.png" into a 120x120
		// atlas.
		String path = unitName.replace('.', '/');
		return createSprite(path, 120, 120);
	}
	
	/**
	 * Load reused sprites which are used for many overlays and selection panels 
	 */
	public final void loadCommonTextures()
	{
		// Each atlas matches its image's size, and each region is kept for sprites made later.
		gridAtlas = new BitmapTextureAtlas(this.game.getTextureManager(), 102, 87, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		gridRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(gridAtlas, game, "grid.png", 0, 0);
		gridAtlas.load();
		hitAtlas = new BitmapTextureAtlas(this.game.getTextureManager(), 96, 96, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		hitRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(hitAtlas, game, "hit.png", 0, 0);
		hitAtlas.load();
		selectAtlas = new BitmapTextureAtlas(game.getTextureManager(), 104, 104, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		selectRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(selectAtlas, game, "selectUnit.png", 0, 0);
		selectAtlas.load();
	}
	
	/**
	 * Add the correct map tiles based on the row / col values in the file name
	 */
	public final void attachMapTiles(MapInfo mapInfo, IEntity layer) {
		int columns = mapInfo.getHorizontalTiles();
		int rows = mapInfo.getVerticalTiles();
		for(int i = 0; i < columns; i++) {
			for(int j = 0; j < rows; j++) {
				// The name puts the row before the column, so for a map named "m", row 1, column 2
				// loads "map/m-1-2.jpg" (lowercased).
				final String tileName = mapInfo.getName() + "-" + j + "-" + i;
				// Tiles are 180 pixels square, so column 2, row 1 sits at (360, 180).
				int whichColumn = 180 * i;
				int whichRow = 180 * j;
				// Every tile gets its own atlas, so the number of textures loaded equals columns
				// times rows.
				BitmapTextureAtlas mapAtlas = new BitmapTextureAtlas(this.game.getTextureManager(), 180, 180, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
				TextureRegion mapRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mapAtlas, this.game, "map/" + tileName.toLowerCase() + ".jpg", 0, 0);
				mapAtlas.load();
				Sprite mapSprite = new Sprite(whichColumn, whichRow, mapRegion, this.game.getVertexBufferObjectManager());
				layer.attachChild(mapSprite);
			}
		}
	}

	/**
	 * Stop the entity's updates and hide it
	 */
	public final void removeFromWorld(IEntity entity) {
		// With a null scene, DetachTask only hides the entity and stops its updates; it stays
		// attached.
		removeFromScene(null, entity);
	}

	/**
	 * Stop the entity's updates, hide it and, if a scene is given, detach it from that scene
	 */
	public final void removeFromScene(final Scene scene, final IEntity entity) {
		if(null != entity) {
			// A null entity is ignored; otherwise the work runs later on the engine's update
			// thread, so the entity is still visible when this returns.
			game.getEngine().runOnUpdateThread(new DetachTask(this, entity, scene));
		}
	}
	

	/**
	 *  Panel modifier provider
	 */
	public final IEntityModifier copyPanelDropModifier(IEntityModifierListener listener) {
		IEntityModifier mod = panelDrop.deepCopy();
		mod.addModifierListener(listener);
		return mod;
	}

	public final Sprite getPlayerSprite() {
		if(null == playerAtlas) {
			// 96x48 holds two 48-pixel images side by side, at x 0 and 48.
			playerAtlas = new BitmapTextureAtlas(game.getTextureManager(), 96, 48, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
			playerRegion1 = BitmapTextureAtlasTextureRegionFactory.createFromAsset(playerAtlas, game, "player/player1medium.png", 0, 0);
			playerRegion2 = BitmapTextureAtlasTextureRegionFactory.createFromAsset(playerAtlas, game, "player/player2medium.png", 48, 0);
			playerAtlas.load();			
		}
		
		// Each call returns a new sprite over a deep copy of the first player region.
		return new Sprite(0, 0, playerRegion1.deepCopy(), game.getVertexBufferObjectManager());
	}

	/**
	 * Returns one of the unit modification icons
	 */
	public final Sprite getModifierIcon(int which) {
		if(null == iconRegions) {
			BitmapTextureAtlas additional = new BitmapTextureAtlas(game.getTextureManager(), 336, 48, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
			// The 336x48 image is cut into 7 columns of one row, so each icon is 48 pixels wide
			// and which ranges over 0 to 6.
			iconRegions = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(additional, game, "unitinfo/iconsModifications.png", 0, 0, 7, 1);
			additional.load();			
		}

		return new Sprite(0, 0, iconRegions.getTextureRegion(which).deepCopy(), game.getVertexBufferObjectManager());
	}

	public final Sprite createSmallSprite(String name) {
		String path = name.replace('.', '/');
		// A new 72x72 atlas on each call; the name gets the same dot-to-folder mapping as
		// createUnitSprite.
		BitmapTextureAtlas texAtlas = new BitmapTextureAtlas(game.getTextureManager(), 72, 72, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		TextureRegion tr = BitmapTextureAtlasTextureRegionFactory.createFromAsset(texAtlas, game, path + ".png", 0, 0);
		texAtlas.load();

		return new Sprite(0, 0, tr, game.getVertexBufferObjectManager());
	}

	public final IEntityModifier copyPanelRiseModifier(IEntityModifierListener listener) {
		IEntityModifier mod = panelRise.deepCopy();
		mod.addModifierListener(listener);
		return mod;
	}

	public final Sprite getHitSprite() {
		// hitRegion is set only by loadCommonTextures.
		return new Sprite(0, 0, hitRegion.deepCopy(), game.getVertexBufferObjectManager());
	}

	public final Sprite createCampaignSprite(String name) {
		BitmapTextureAtlas mapAtlas = new BitmapTextureAtlas(this.game.getTextureManager(), 720, 480, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		// Unlike createCampaignIcon, the name is not lowercased here.
		TextureRegion mapRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mapAtlas, this.game, "campaign/" + name + ".png", 0, 0);
		mapAtlas.load();
		Sprite mapSprite = new Sprite(0, 0, mapRegion, this.game.getVertexBufferObjectManager());
		return mapSprite;
	}

	/**
	 * Panel modifier provider
	 */
	public final IEntityModifier copyBottomSlideModifier(IEntityModifierListener listener) {
		IEntityModifier mod = bottomPanelSlide.deepCopy();
		mod.addModifierListener(listener);
		return mod;
	}

	/**
	 * Retrieve the shared grid sprite, created on first use
	 */
	public final Sprite getGridSprite() {
		// Created once from the grid region; later calls return the same sprite.
		if(null == gridSprite) {
			gridSprite = new Sprite(0, 0, gridRegion.deepCopy(), game.getVertexBufferObjectManager()); 
		}
		
		return gridSprite;
	}

	/**
	 * Create a sprite for a campaign thumbnail
	 */
	public final Sprite createCampaignIcon(String name) {
		// Lowercased, so "North" and "north" load the same file.
		name = name.toLowerCase();
		return createSprite("campaign/" + name, 120, 120);
	}

	/**
	 * Turn indicator art
	 */
	public final Sprite createTurnSprite() {
		BitmapTextureAtlas mapAtlas = new BitmapTextureAtlas(this.game.getTextureManager(), 480, 320, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		TextureRegion mapRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mapAtlas, this.game, "turn.png", 0, 0);
		mapAtlas.load();
		// Starts at (120, 480).
		Sprite mapSprite = new Sprite(120, 480, mapRegion, this.game.getVertexBufferObjectManager());
		return mapSprite;
	}

	public final Sprite createUnitInfoSprite() {
		BitmapTextureAtlas mapAtlas = new BitmapTextureAtlas(this.game.getTextureManager(), 720, 480, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		TextureRegion mapRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mapAtlas, this.game, "unitinfo/unitinfo3.png", 0, 0);
		mapAtlas.load();
		Sprite mapSprite = new Sprite(0, 0, mapRegion, this.game.getVertexBufferObjectManager());
		return mapSprite;
	}

	/**
	 * Details panel art
	 */
	public final Sprite createDetailsSprite() {
		BitmapTextureAtlas mapAtlas = new BitmapTextureAtlas(this.game.getTextureManager(), 100, 200, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		TextureRegion mapRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mapAtlas, this.game, "details.png", 0, 0);
		mapAtlas.load();
		// Starts at x 720, which is 720 pixels from the left.
		Sprite mapSprite = new Sprite(720, 120, mapRegion, this.game.getVertexBufferObjectManager());
		return mapSprite;
	}

	/**
	 * Bottom panel art
	 */
	public final Sprite createBottomPanelSprite() {
		BitmapTextureAtlas mapAtlas = new BitmapTextureAtlas(this.game.getTextureManager(), 720, 320, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		TextureRegion mapRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mapAtlas, this.game, "mapBottomPanel.png", 0, 0);
		mapAtlas.load();
		// Starts at y 695, where bottomPanelSlide also begins.
		Sprite mapSprite = new Sprite(0, 695, mapRegion, this.game.getVertexBufferObjectManager());
		return mapSprite;	
	}

	public final AnimatedSprite getExplosionSprite() {
		if(null == explosionRegion) {
			BitmapTextureAtlas additional = new BitmapTextureAtlas(game.getTextureManager(), 800, 100, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
			// 800x100 cut into 8 frames of one row gives 100x100 frames.
			explosionRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(additional, game, "explosion/explosion.png", 0, 0, 8, 1);
			additional.load();			
		}

		return new AnimatedSprite(0, 0, explosionRegion.deepCopy(), game.getVertexBufferObjectManager());
	}

	public final Sprite getAirstrikeSprite() {
		if(null == airstrikeAtlas) {
			airstrikeAtlas = new BitmapTextureAtlas(game.getTextureManager(), 72, 72, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
			airstrikeRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(airstrikeAtlas, game, "mapicons/airstrike.png", 0, 0);
			airstrikeAtlas.load();
		}
		
		return new Sprite(0, 0, airstrikeRegion.deepCopy(), game.getVertexBufferObjectManager());
	}

	/**
	 * Creates a Sprite of the range finder selection art
	 */
	public final Sprite createRangeSelection() {
		// Unlike getGridSprite, this returns a new sprite on each call, tagged so other code can
		// tell it apart by its user data.
		Sprite s = new Sprite(0, 0, gridRegion.deepCopy(), game.getVertexBufferObjectManager());
		s.setUserData(SpriteTag.RANGE_SELECTION);
		return s;
	}

	/**
	 * Provides a selection sprite for the currently selected unit
	 */
	public final Sprite createSelectUnitSprite() {
		Sprite selectUnit = new Sprite(0, 0, selectRegion.deepCopy(), game.getVertexBufferObjectManager());
		selectUnit.setUserData(SpriteTag.SELECT_UNIT);
		// Each selection sprite gets its own copy of the rotation loop, so its spin does not
		// depend on other sprites.
		selectUnit.registerEntityModifier(rotateLoop.deepCopy());
		return selectUnit;
	}

	/**
	 * Prepares an end turn sprite
	 */
	public final Sprite createEndTurnButton() {
		Sprite endTurn = createSprite("endTurn", 100, 100);
		// Placed at (610, 10); x 610 is where endTurnSlide finishes.
		endTurn.setPosition(610, 10);
		return endTurn;
	}

	/**
	 * Creates a menu button
	 */
	public final Sprite createMenuButton() {
		Sprite menuSprite = createSprite("menuButton", 200, 82);
		menuSprite.setPosition(260, 398);
		return menuSprite;
	}

	/**
	 * Panel modifier provider
	 */
	public final IEntityModifier copySinkModifier() {
		// Unlike the other panel providers, this copy has no listener added.
		return panelSink.deepCopy();
	}

	/**
	 * End turn button slide modifier provider
	 */
	public final IEntityModifier copyEndTurnModifier() {
		return endTurnSlide.deepCopy();
	}

}
