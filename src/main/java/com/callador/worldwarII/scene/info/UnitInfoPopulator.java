/*
 * Fills a unit info panel. It clears the root sprite's children and, for a non-null unit, attaches
 * a header icon, the unit picture (not for aircraft), the titles, a stat row, a column of
 * modifiers and a row of ammo icons, all at fixed panel coordinates. It keeps no state, so each
 * call rebuilds the panel, and a null unit just leaves the panel empty.
 */
package com.callador.worldwarII.scene.info;

import com.callador.worldwarII.media.visual.FontSet;
import com.callador.worldwarII.media.visual.SpriteFactory;
import com.callador.worldwarII.types.UnitType;
import com.callador.worldwarII.unit.UnitAbility;
import com.callador.worldwarII.unit.UnitData;

import java.util.List;

import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;

public final class UnitInfoPopulator {

    public static void populate(UnitData unit,
                                Sprite pRootSprite,
                                SpriteFactory pSpriteFactory,
                                FontSet pFontSet) {

        // Detaching first keeps repeated calls from stacking sprites on the panel.
        pRootSprite.detachChildren();

        if (unit == null) {
            return;
        }

        Sprite icon;
        Text title;

        final float iconPosition = 35;
        final float unit_X = 175;
        final float title_Y = 55;
        final float body_Y = 65;
        final float unit_Y = 100;
        final float tooltip_X = 475;
        final float stats_Y = 250;
        final float attack_X = 580;
        final float ammo_X = unit_X;
        final float ammo_Y = 310;
        // The modifier column starts level with the icon-name text.
        final float modifier_Y = unit_Y;

        icon = pSpriteFactory.createUnitSprite("target.player1");
        icon.setPosition(iconPosition, iconPosition);
        pRootSprite.attachChild(icon);

        if (!UnitType.AIRCRAFT.equals(unit.getFaction())) {
            // The sprite key is built from the lower-cased name; for example, name "Panzer" gives
            // "units.panzer".
            icon = pSpriteFactory.createSmallSprite("units." + unit.getName().toLowerCase());
            icon.setPosition(200, unit_Y * 1.5f);
            pRootSprite.attachChild(icon);
        }

        // Unit title;
        float title2_x = unit_X;
        if (unit.getSubtitle() != null) {
            title = pFontSet.createTitleText(unit.getSubtitle());
            title.setPosition(unit_X, title_Y);
            pRootSprite.attachChild(title);
            // The body title starts 10 px right of the subtitle; for example, a subtitle 120 wide
            // gives 175 + 120 + 10 = 305. With no subtitle it starts at unit_X.
            title2_x = (int) (title.getWidth() + 10 + unit_X);
        }

        if (unit.getTitle() != null) {
            title = pFontSet.createBodyText(unit.getTitle());
            title.setPosition(title2_x, body_Y);
            pRootSprite.attachChild(title);
            title.getWidth();
        }

        if (unit.getTooltip() != null) {
            title = pFontSet.createTitleText(unit.getTooltip());
            title.setPosition(tooltip_X, title_Y);
            pRootSprite.attachChild(title);
        }

        title = pFontSet.createBodyText(unit.getIconName() + "");
        title.setPosition(unit_X, unit_Y);
        pRootSprite.attachChild(title);

        // Stats
        title = pFontSet.createBodyText(unit.getDefense() + "");
        // The four stats sit in 95-px columns starting at 232, at x = 232, 327, 422 and 517.
        title.setPosition(unit_X + 57, stats_Y);
        pRootSprite.attachChild(title);

        title = pFontSet.createBodyText(unit.getAttackRange() + "");
        title.setPosition(unit_X + 57 + 95, stats_Y);
        pRootSprite.attachChild(title);

        title = pFontSet.createBodyText(unit.getBuildTime() + "");
        title.setPosition(unit_X + 57 + 95 * 2, stats_Y);
        pRootSprite.attachChild(title);

        title = pFontSet.createBodyText(unit.getSpeed() + "");
        title.setPosition(unit_X + 57 + 95 * 3, stats_Y);
        pRootSprite.attachChild(title);

        // Next free y in the modifier column; it grows as rows are added.
        int modifier_Y_Offset = (int) unit_Y;
        // Tanks get a fixed +2 row using modifier icon 0, which pushes the ability rows down; for
        // example, an icon 30 high moves the next row to 100 + 35 = 135.
        if (UnitType.TANK.equals(unit.getFaction())) {
            icon = pSpriteFactory.getModifierIcon(0);
            icon.setPosition(attack_X, modifier_Y);
            pRootSprite.attachChild(icon);

            title = pFontSet.createBodyText("+2");
            title.setPosition(attack_X + icon.getWidth() + 5, modifier_Y);
            pRootSprite.attachChild(title);

            modifier_Y_Offset += icon.getHeight() + 5;
        }

        for (UnitAbility eachAbility : (List<UnitAbility>) unit.getUnits()) {
            // A negative icon index means the ability has no icon and is skipped.
            if (eachAbility.getIconIndex() >= 0) {
                icon = pSpriteFactory.getModifierIcon(eachAbility.getIconIndex());
                icon.setPosition(attack_X, modifier_Y_Offset);
                pRootSprite.attachChild(icon);

                // The row advances only when a bonus label is drawn, so after an ability with no
                // positive bonus the next icon is placed at the same height.
                if (eachAbility.getBonus() > 0) {
                    title = pFontSet.createBodyText("+" + eachAbility.getBonus());
                    title.setPosition(attack_X + icon.getWidth() + 5, modifier_Y_Offset);
                    pRootSprite.attachChild(title);

                    modifier_Y_Offset += icon.getHeight() + 5;
                }
            }
        }

        // Ammo
        for (int i = 0; i < unit.getAmmo(); i++) {
            icon = pSpriteFactory.getPlayerSprite();
            // Ammo icons are spaced by their width plus 5; for example, width 20 and ammo 3 give x
            // = 175, 200 and 225. Ammo of zero or less draws no icons.
            icon.setPosition(ammo_X + i * (icon.getWidth() + 5), ammo_Y);
            pRootSprite.attachChild(icon);
        }
    }

}
