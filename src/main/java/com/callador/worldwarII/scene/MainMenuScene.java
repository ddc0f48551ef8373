/*
 * Runs a main menu made of UnitEntry pages that the bundle's MenuBuilder builds once. Each page is
 * keyed by the MenuState in its secondary slot and can name a parent page in its primary slot.
 * show() attaches the background and opens MAIN. After that, presses on Rectangle areas that carry
 * a ButtonAction switch pages, start a game mode, flip a setting or open an external page. A page
 * switch hides the old page's touch areas and runs the hide modifier before the new page is shown,
 * and back presses climb through the primary pages.
 */
package com.callador.worldwarII.scene;

import android.content.Intent;
import android.net.Uri;

import com.callador.worldwarII.controller.SceneController;
import com.callador.worldwarII.data.MapData;
import com.callador.worldwarII.media.SceneBundle;
import com.callador.worldwarII.menu.MenuBuilder;
import com.callador.worldwarII.menu.MenuScreenFactory;
import com.callador.worldwarII.model.UnitEntry;
import com.callador.worldwarII.settings.SoundSettings;
import com.callador.worldwarII.types.ButtonAction;
import com.callador.worldwarII.types.MenuState;

import java.util.List;

import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.scene.ITouchArea;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.text.Text;
import org.andengine.input.touch.TouchEvent;

public final class MainMenuScene extends BaseScene {

    private MenuBuilder menuModel;
    /**
     * Pages in build order; showPage uses the first entry whose secondary state matches the
     * requested page.
     */
    private List<UnitEntry> items;

    private MenuScreenFactory sceneContext;
    /**
     * Page now on screen; null until show() runs for the first time.
     */
    private UnitEntry currentItem;
    /**
     * While true, onAreaTouched consumes every touch without acting on it.
     */
    private boolean locked;

    public MainMenuScene(SceneController controller, SceneBundle bundle) {
        super(controller);

        this.sceneContext = bundle.getMenuScreenFactory();
        this.menuModel = bundle.getMenuBuilder();
        // Pages are built once here and reused; each page's sprite is only created in showPage.
        this.items = menuModel.buildMenus();

        // Map data is loaded when the scene is constructed, before anything is shown.
        new MapData(this.sceneContext.getGame()).load();
    }

    /**
     * Finds the page for the requested state, hides the current page, then makes the found page
     * current and runs its show animation and touch areas.
     */
    private void showPage(MenuState page) {
        UnitEntry pendingItem = null;
        for (UnitEntry eachItem : items) {
            if (page.equals(eachItem.getSecondary())) {
                pendingItem = eachItem;
                break;
            }
        }

        // Skipped on the first call from show(), because no page is current yet.
        if (currentItem != null) {
            sceneContext.hideTouchAreas(scene, currentItem.getCells());
            currentItem.getSprite().registerEntityModifier(sceneContext.getHideModifier());
        }

        currentItem = pendingItem;
        // A page's sprite is created and attached the first time the page is shown; later visits
        // reuse that sprite and only rerun the show modifier.
        if (currentItem.getSprite() == null) {
            currentItem.setSprite(sceneContext.createMenuSprite(currentItem.getSecondary()));
            scene.attachChild(currentItem.getSprite());
        }

        sceneContext.showTouchAreas(scene, currentItem.getCells());
        currentItem.getSprite().registerEntityModifier(sceneContext.getShowModifier());
    }

    @Override
    public boolean onBackPressed() {
        if (currentItem != null && currentItem.getPrimary() != null) {
            // Goes back only after the current sprite has no running modifiers, so a back press
            // during a transition is ignored; returning false still skips the base handling.
            if (currentItem.getSprite().getEntityModifierCount() <= 0) {
                showPage(currentItem.getPrimary());
            }
            return false;
        } else {
            // A page with no primary parent is treated as the root, so the base scene handles the
            // back press.
            return super.onBackPressed();
        }
    }

    public void show() {
        scene.attachChild(sceneContext.createBackgroundSprite());
        showPage(MenuState.MAIN);
    }

    @Override
    public boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent) {
        // Touches outside the registered areas are not handled here.
        return false;
    }

    @Override
    public boolean onAreaTouched(TouchEvent sceneTouchEvent, final ITouchArea pTouchArea, float pTouchAreaLocalX, float pTouchAreaLocalY) {
        if (locked) {
            return true;
        }

        // Only the press-down event acts, so the move and release events on the same button do not
        // fire it again.
        if (sceneTouchEvent.isActionDown() && pTouchArea instanceof Rectangle) {
            Object data = ((Rectangle) pTouchArea).getUserData();
            if (data instanceof ButtonAction) {
                switch ((ButtonAction) data) {
                    case SHOW_MAIN:
                        showPage(MenuState.MAIN);
                        break;
                    case SHOW_SETTINGS:
                        showPage(MenuState.SETTINGS);
                        break;
                    case SHOW_SCENARIO:
                        showPage(MenuState.SCENARIO);
                        break;
                    case SHOW_ABOUT:
                        showPage(MenuState.ABOUT);
                        break;
                    case START_GAME:
                        activity.startCampaign();
                        break;
                    case SHOW_CONTINUE:
                        activity.startSkirmish();
                        break;
                    case MENU_ENABLE_SOUND: {
                        // The Text child found by tag on the page sprite is the label to update;
                        // the setting is flipped and the label then shows the new value.
                        Text text = (Text) currentItem.getSprite().getChildByTag(66);
                        SoundSettings sound = sceneContext.getGame().getSettings();
                        if (sound.isSoundEnabled()) {
                            sound.setSoundEnabled(false);
                            text.setText("Sound off");
                        } else {
                            sound.setSoundEnabled(true);
                            text.setText("Sound on");
                        }
                        break;
                    }
                    case MENU_ENABLE_TIP: {
                        Text text = (Text) currentItem.getSprite().getChildByTag(67);
                        SoundSettings sound = sceneContext.getGame().getSettings();
                        if (sound.isTipEnabled()) {
                            sound.setTipEnabled(false);
                            text.setText("Tip disabled");
                        } else {
                            sound.setTipEnabled(true);
                            text.setText("Tip enabled");
                        }
                        break;
                    }
                    case ABOUT_WWW:
                        sceneContext.getGame().startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("http://studio.example/")));
                        break;
                    case ABOUT_RATE:
                        // The store link is built from the running app's package name.
                        String url = "https://play.google.com/store/apps/details?id=" +
                                sceneContext.getGame().getPackageName();
                        sceneContext.getGame().startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse(url)));
                        break;
                }
            }
        }

        // Returns false even after an action has been handled.
        return false;
    }
}
