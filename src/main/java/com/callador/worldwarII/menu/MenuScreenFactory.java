/*
 * Loads the menu background, the five menu-screen images and two fonts once, in the constructor.
 * It then builds a sprite for each MenuState, slide-in and slide-out modifiers, and queued
 * touch-area changes. Menu sprites are created at y 480, where the show modifier starts; that
 * modifier waits 0.2 seconds and then moves them up to 140 over 0.2 seconds. Settings and about
 * sprites carry Text children drawn with the loaded fonts. Touch-area registration is handed to
 * the engine's update thread through TouchAreaAdder and TouchAreaRemover.
 */
package com.callador.worldwarII.menu;

import android.graphics.Color;
import android.graphics.Typeface;

import com.callador.worldwarII.WWIIBattlesGame;
import com.callador.worldwarII.types.MenuState;

import java.util.List;

import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.MoveYModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.opengl.font.Font;
import org.andengine.opengl.font.FontFactory;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public final class MenuScreenFactory {
   private WWIIBattlesGame game;
   private BitmapTextureAtlas backgroundAtlas;
   private ITextureRegion backgroundRegion;
   private BitmapTextureAtlas menuAtlas;
   private ITextureRegion mainRegion;
   private ITextureRegion scenarioRegion;
   private ITextureRegion settingsRegion;
   private ITextureRegion continueRegion;
   private ITextureRegion aboutRegion;
   private Font largeFont;
   private Font smallFont;
   /**
    * These are templates: callers get deep copies through getShowModifier and getHideModifier,
    * never these instances.
    */
   final SequenceEntityModifier showModifier;
   final SequenceEntityModifier hideModifier;

   public MenuScreenFactory(WWIIBattlesGame g) {
      this.showModifier = new SequenceEntityModifier(new DelayModifier(0.2F), new MoveYModifier(0.2F, 480.0F, 140.0F));
      // Hide slides the menu from its resting y 140 down to 480.
      this.hideModifier = new SequenceEntityModifier(new MoveYModifier(0.2F, 140.0F, 480.0F));
      this.game = g;
      this.backgroundAtlas = new BitmapTextureAtlas(this.game.getTextureManager(), 720, 480, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
      this.backgroundRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.backgroundAtlas, this.game, "menu/background.png", 0, 0);
      this.backgroundAtlas.load();
      // The five menu images are stacked in one 480-wide column at y 0, 320, 640, 960 and 1280.
      // Each has a 320-pixel slot, and together they fill the 1600-pixel height.
      this.menuAtlas = new BitmapTextureAtlas(this.game.getTextureManager(), 480, 1600, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
      this.mainRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.menuAtlas, this.game, "menu/main.png", 0, 0);
      this.scenarioRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.menuAtlas, this.game, "menu/scenario.png", 0, 320);
      this.settingsRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.menuAtlas, this.game, "menu/settings.png", 0, 640);
      this.continueRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.menuAtlas, this.game, "menu/continue.png", 0, 960);
      this.aboutRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.menuAtlas, this.game, "menu/about.png", 0, 1280);
      this.menuAtlas.load();
      // Both fonts draw black bold serif text on 256 by 256 font textures.
      this.largeFont = FontFactory.create(this.game.getFontManager(), this.game.getTextureManager(), 256, 256, Typeface.create(Typeface.SERIF, Typeface.BOLD), 48.0F, Color.rgb(0, 0, 0));
      this.largeFont.load();
      this.smallFont = FontFactory.create(this.game.getFontManager(), this.game.getTextureManager(), 256, 256, Typeface.create(Typeface.SERIF, Typeface.BOLD), 32.0F, Color.rgb(0, 0, 0));
      this.smallFont.load();
   }

   private Text createLargeText(String s) {
      return new Text(0.0F, 0.0F, this.largeFont, s, this.game.getVertexBufferObjectManager());
   }

   private Text createSmallText(String s) {
      return new Text(0.0F, 0.0F, this.smallFont, s, this.game.getVertexBufferObjectManager());
   }

   private Sprite createMainSprite() {
      return new Sprite(120.0F, 480.0F, this.mainRegion, this.game.getVertexBufferObjectManager());
   }

   public final Sprite createBackgroundSprite() {
      return new Sprite(0.0F, 0.0F, this.backgroundRegion, this.game.getVertexBufferObjectManager());
   }

   public final Sprite createMenuSprite(MenuState menuState) {
      Sprite ms;
      // A null menuState makes the enum switch throw a NullPointerException. Any state without its
      // own case falls back to the main sprite.
      switch(menuState) {
         case MAIN:
            ms = this.createMainSprite();
            break;
         case SCENARIO:
            ms = new Sprite(120.0F, 480.0F, this.scenarioRegion, this.game.getVertexBufferObjectManager());
            break;
         case SETTINGS:
            ms = new Sprite(120.0F, 480.0F, this.settingsRegion, this.game.getVertexBufferObjectManager());
            // The text starts as Sound off, which at 9 characters is longer than Sound on at 8.
            // The string passed to the Text constructor sets how many characters the text can hold
            // later.
            Text soundText = this.createLargeText("Sound off");
            soundText.setPosition(80.0F, 100.0F);
            // Tags 66 and 67 mark the sound and tip labels among the sprite's children.
            soundText.setTag(66);
            // The label shows the setting as it is at the moment this sprite is built.
            if(this.game.getDataManager().isSoundEnabled()) {
               soundText.setText("Sound on");
            } else {
               soundText.setText("Sound off");
            }

            ms.attachChild(soundText);
            // Tip disabled, at 12 characters, likewise covers Tip enabled at 11.
            Text tipText = this.createLargeText("Tip disabled");
            tipText.setPosition(80.0F, 170.0F);
            tipText.setTag(67);
            if(this.game.getDataManager().isTipEnabled()) {
               tipText.setText("Tip enabled");
            } else {
               tipText.setText("Tip disabled");
            }

            ms.attachChild(tipText);
            break;
         case CONTINUE_GAME:
            ms = new Sprite(120.0F, 480.0F, this.continueRegion, this.game.getVertexBufferObjectManager());
            break;
         case ABOUT:
            ms = new Sprite(120.0F, 480.0F, this.aboutRegion, this.game.getVertexBufferObjectManager());
            Text author = this.createSmallText("Copyright by");
            // Each about text is centred across the sprite. For a 480-wide sprite and a 200-wide
            // text, x is (480 - 200) / 2 = 140.
            author.setPosition((ms.getWidth() - author.getWidth()) / 2.0F, 100.0F);
            Text www = this.createSmallText("gamestudio.example");
            www.setPosition((ms.getWidth() - www.getWidth()) / 2.0F, 150.0F);
            Text rateApp = this.createLargeText("RATE!");
            rateApp.setPosition((ms.getWidth() - rateApp.getWidth()) / 2.0F, 230.0F);
            ms.attachChild(author);
            ms.attachChild(www);
            ms.attachChild(rateApp);
            break;
         default:
            ms = this.createMainSprite();
      }

      return ms;
   }

   public final void hideTouchAreas(Scene scene, List areas) {
      // Unregistering is queued to the update thread. The list is read when the runnable runs, not
      // now, so changes made to it before then still take effect.
      this.game.getEngine().runOnUpdateThread(new TouchAreaRemover(areas, scene));
   }

   public final void showTouchAreas(Scene scene, List areas) {
      // Registering is queued the same way, and the list is likewise read only when the runnable
      // runs.
      this.game.getEngine().runOnUpdateThread(new TouchAreaAdder(areas, scene));
   }

   public final IEntityModifier getShowModifier() {
      // A deep copy gives each entity its own modifier with its own elapsed time, so one shared
      // template can animate many sprites.
      return this.showModifier.deepCopy();
   }

   public final IEntityModifier getHideModifier() {
      return this.hideModifier.deepCopy();
   }

   public final VertexBufferObjectManager getVertexBufferObjectManager() {
      return this.game.getVertexBufferObjectManager();
   }

   public final WWIIBattlesGame getGame() {
      return this.game;
   }
}
