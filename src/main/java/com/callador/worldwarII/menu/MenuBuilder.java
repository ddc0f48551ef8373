/*
 * Builds the menu layout as a list of UnitEntry objects, one per screen. Each entry gets a
 * MenuState through setSecondary and a value through setPrimary, which is MAIN or, for the main
 * menu itself, null. Each entry also holds a list of Rectangle buttons whose user data is the
 * ButtonAction to perform. The list holds six entries in the order MAIN, CONTINUE_GAME, SCENARIO,
 * SETTINGS, CONTINUE_GAME, ABOUT; both CONTINUE_GAME entries and the SCENARIO entry have no
 * buttons.
 */
package com.callador.worldwarII.menu;

import com.callador.worldwarII.model.UnitEntry;
import com.callador.worldwarII.types.ButtonAction;
import com.callador.worldwarII.types.MenuState;

import java.util.ArrayList;
import java.util.List;

import org.andengine.entity.primitive.Rectangle;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public final class MenuBuilder {
   private VertexBufferObjectManager vbom;

   public MenuBuilder(VertexBufferObjectManager vbom) {
      this.vbom = vbom;
   }

   public final List buildMenus() {
      ArrayList menus = new ArrayList();
      UnitEntry mainEntry = new UnitEntry();
      mainEntry.setSecondary(MenuState.MAIN);
      mainEntry.setCells(new ArrayList());
      // The four main buttons are 480 by 70 at x 120, stacked at y 155, 225, 295 and 365, so each
      // one starts where the one above ends.
      Rectangle button = new Rectangle(120.0F, 155.0F, 480.0F, 70.0F, this.vbom);
      button.setUserData(ButtonAction.START_GAME);
      mainEntry.getCells().add(button);
      button = new Rectangle(120.0F, 225.0F, 480.0F, 70.0F, this.vbom);
      button.setUserData(ButtonAction.SHOW_CONTINUE);
      mainEntry.getCells().add(button);
      button = new Rectangle(120.0F, 295.0F, 480.0F, 70.0F, this.vbom);
      button.setUserData(ButtonAction.SHOW_SETTINGS);
      mainEntry.getCells().add(button);
      button = new Rectangle(120.0F, 365.0F, 480.0F, 70.0F, this.vbom);
      button.setUserData(ButtonAction.SHOW_ABOUT);
      mainEntry.getCells().add(button);
      // The main menu is the only entry whose setPrimary value is null; every other entry gets
      // MAIN.
      mainEntry.setPrimary(null);
      menus.add(mainEntry);

      UnitEntry scenarioMenuEntry = new UnitEntry();
      scenarioMenuEntry.setSecondary(MenuState.CONTINUE_GAME);
      scenarioMenuEntry.setCells(new ArrayList());
      scenarioMenuEntry.setPrimary(MenuState.MAIN);
      menus.add(scenarioMenuEntry);
      scenarioMenuEntry = new UnitEntry();
      scenarioMenuEntry.setSecondary(MenuState.SCENARIO);
      scenarioMenuEntry.setCells(new ArrayList());
      scenarioMenuEntry.setPrimary(MenuState.MAIN);
      menus.add(scenarioMenuEntry);

      UnitEntry settingsEntry = new UnitEntry();
      settingsEntry.setSecondary(MenuState.SETTINGS);
      settingsEntry.setCells(new ArrayList());
      // The two settings buttons are 330 by 70 at x 190, placed at y 230 and 300 so they touch
      // edge to edge.
      Rectangle settingsMenuEntry = new Rectangle(190.0F, 230.0F, 330.0F, 70.0F, this.vbom);
      settingsMenuEntry.setUserData(ButtonAction.MENU_ENABLE_SOUND);
      settingsEntry.getCells().add(settingsMenuEntry);
      settingsMenuEntry = new Rectangle(190.0F, 300.0F, 330.0F, 70.0F, this.vbom);
      settingsMenuEntry.setUserData(ButtonAction.MENU_ENABLE_TIP);
      settingsEntry.getCells().add(settingsMenuEntry);
      settingsEntry.setPrimary(MenuState.MAIN);
      menus.add(settingsEntry);

      scenarioMenuEntry = new UnitEntry();
      scenarioMenuEntry.setSecondary(MenuState.CONTINUE_GAME);
      scenarioMenuEntry.setCells(new ArrayList());
      scenarioMenuEntry.setPrimary(MenuState.MAIN);
      menus.add(scenarioMenuEntry);

      UnitEntry aboutEntry = new UnitEntry();
      aboutEntry.setSecondary(MenuState.ABOUT);
      aboutEntry.setCells(new ArrayList());
      aboutEntry.setPrimary(MenuState.MAIN);
      // The about buttons are 100 high with a 30-pixel gap between them: the first spans y 250 to
      // 350 and the second starts at 380.
      Rectangle aboutMenuEntry = new Rectangle(190.0F, 250.0F, 330.0F, 100.0F, this.vbom);
      aboutMenuEntry.setUserData(ButtonAction.ABOUT_WWW);
      aboutEntry.getCells().add(aboutMenuEntry);
      aboutMenuEntry = new Rectangle(190.0F, 380.0F, 330.0F, 100.0F, this.vbom);
      aboutMenuEntry.setUserData(ButtonAction.ABOUT_RATE);
      aboutEntry.getCells().add(aboutMenuEntry);
      menus.add(aboutEntry);

      return menus;
   }
}
