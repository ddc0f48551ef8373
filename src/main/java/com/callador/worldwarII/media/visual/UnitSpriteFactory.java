/*
 * Loads the unit, move-marker, pictogram and player-badge textures into AndEngine atlases and
 * turns them into sprites, each with its own deep copy of a texture region. loadTextures must run
 * before createUnitSprite, createMoveSprite or createPictogramSprite, because those read the
 * regions it fills. createPlayerSprite loads its own atlas on its first call. createMoveModifier
 * is a static helper that turns a path of grid cell codes into one chained movement. removeEntity
 * hides an entity by queueing that work onto the engine's update thread.
 */
package com.callador.worldwarII.media.visual;

import com.callador.worldwarII.WWIIBattlesGame;
import com.callador.worldwarII.movement.GridPositions;
import com.callador.worldwarII.player.Player;
import com.callador.worldwarII.sprite.SelectableSprite;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.MoveModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.texture.region.TextureRegion;

public final class UnitSpriteFactory {
   private WWIIBattlesGame game;
   private BitmapTextureAtlas unitAtlas;
   /**
    * Maps each loaded unit type key to its texture region; only loadTextures fills it.
    */
   private Map unitRegions;
   private ITextureRegion moveRegion;
   private BitmapTextureAtlas moveAtlas;
   private ITiledTextureRegion pictogramRegion;
   private BitmapTextureAtlas playerAtlas;
   private ITextureRegion player1Region;
   private ITextureRegion player2Region;

   public UnitSpriteFactory(WWIIBattlesGame game) {
      this.game = game;
   }

   /**
    * Builds one 0.1-second MoveModifier per way point and chains them, so a path of three cells
    * plays over 0.3 seconds. The start point is the start cell's position as the grid returns it,
    * while each destination is shifted by 13 in x and 7 in y.
    */
   public static IEntityModifier createMoveModifier(Integer startPosition, List wayPoints, GridPositions grid) {
      float[] start = grid.getCellPosition(startPosition.intValue());
      float lastXPosition = start[0];
      float lastYPosition = start[1];
      IEntityModifier[] modifiers = new IEntityModifier[wayPoints.size()];
      int i = 0;

      // one short move per way point, each starting where the previous one ended
      for(Iterator points = wayPoints.iterator(); points.hasNext(); ++i) {
         Integer destinationCode = (Integer)points.next();
         float[] destination = grid.getCellPosition(destinationCode.intValue());
         // The shift is written into the array the grid returned. That shifted point is then both
         // this leg's end and the next leg's start.
         destination[0] += 13.0F;
         destination[1] += 7.0F;
         float duration = 0.1F;
         modifiers[i] = new MoveModifier(duration, lastXPosition, destination[0], lastYPosition, destination[1]);
         lastXPosition = destination[0];
         lastYPosition = destination[1];
      }

      return new SequenceEntityModifier(modifiers);
   }

   public final SelectableSprite createUnitSprite(String id) {
      // The id must be a key that loadTextures stored. For an AIRCRAFT key or an unknown id the
      // map yields null, and deepCopy then throws a NullPointerException.
      return new SelectableSprite(((ITextureRegion)this.unitRegions.get(id)).deepCopy(), this.game.getVertexBufferObjectManager());
   }

   public final Sprite createMoveSprite() {
      Sprite moveSprite = new Sprite(0.0F, 0.0F, this.moveRegion.deepCopy(), this.game.getVertexBufferObjectManager());
      moveSprite.setTag(103);
      return moveSprite;
   }

   public final Sprite createPlayerSprite(Player player) {
      // The player atlas is built only on the first call. The two 16-pixel images sit side by side
      // in the 32 by 16 atlas, at x 0 and x 16.
      if(this.playerAtlas == null) {
         this.playerAtlas = new BitmapTextureAtlas(this.game.getTextureManager(), 32, 16, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
         this.player1Region = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.playerAtlas, this.game, "player/player1small.png", 0, 0);
         this.player2Region = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.playerAtlas, this.game, "player/player2small.png", 16, 0);
         this.playerAtlas.load();
      }

      // Player number 1 gets the first image; any other number gets the second.
      return player.getNumber() == 1?new Sprite(0.0F, 0.0F, this.player1Region.deepCopy(), this.game.getVertexBufferObjectManager()):new Sprite(0.0F, 0.0F, this.player2Region.deepCopy(), this.game.getVertexBufferObjectManager());
   }

   public final void loadTextures(Map unitTypes, int cellSize) {
      this.unitRegions = new HashMap(unitTypes.size());
      // The atlas is one column cellSize wide, with one cellSize-high row per type. For four types
      // and cellSize 32 the atlas is 32 by 128, and if one key is AIRCRAFT only the rows at y 0,
      // 32 and 64 are used.
      this.unitAtlas = new BitmapTextureAtlas(this.game.getTextureManager(), cellSize, unitTypes.size() * cellSize);

      int yPos = 0;

      // keys containing AIRCRAFT get no texture region
      for(Iterator keys = unitTypes.keySet().iterator(); keys.hasNext(); ) {
         String key = (String)keys.next();

         if(!key.contains("AIRCRAFT")) {
            // The asset path comes from the lower-cased key, so key TANK reads units/tank.png.
            // yPos advances only for loaded keys, so the rows leave no gaps between them.
            TextureRegion region = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.unitAtlas, this.game, "units/" + key.toLowerCase() + ".png", 0, yPos * cellSize);
            this.unitRegions.put(key, region);
            ++yPos;
         }
      }

      this.unitAtlas.load();
      BitmapTextureAtlas pictogramAtlas = new BitmapTextureAtlas(this.game.getTextureManager(), 48, 16, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
      // The 48 by 16 pictogram image is cut into three 16-pixel tiles in one row.
      this.pictogramRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(pictogramAtlas, this.game, "unitmallpictogram.png", 0, 0, 3, 1);
      pictogramAtlas.load();
      this.moveAtlas = new BitmapTextureAtlas(this.game.getTextureManager(), 72, 72, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
      this.moveRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.moveAtlas, this.game, "unitmoved.png", 0, 0);
      this.moveAtlas.load();
   }

   public final void removeEntity(IEntity entity) {
      // A null entity is ignored. Otherwise the hiding happens later on the update thread, not
      // during this call.
      if(entity != null) {
         this.game.getEngine().runOnUpdateThread(new EntityRemover(this, entity));
      }
   }

   public final WWIIBattlesGame getGame() {
      return this.game;
   }

   public final Sprite createPictogramSprite(String pictogramType) {
      // Only fuel picks tile 2. Every other value, null included, picks tile 0, and this method
      // never chooses tile 1.
      int i = 0;
      if("fuel".equals(pictogramType)) {
         i = 2;
      }

      return new Sprite(0.0F, 0.0F, this.pictogramRegion.getTextureRegion(i).deepCopy(), this.game.getVertexBufferObjectManager());
   }
}
