/*
 * Holds one unit's configuration fields together with a UnitAnimation state that stores X, Y,
 * health, count, counter, duration and range. The game-facing accessors at the end map onto these:
 * move points to Y, attacks to X, fuel to count, strength to health, fortified to selected,
 * spotted to visible, rank to population and experience to ammo. The state exists only after
 * initPosition or rebuildState. Until then, every method that touches it fails, except
 * incrementCounter and hasCounter. show and hide also need setView to have been called.
 */
package com.callador.worldwarII.unit;

import com.callador.worldwarII.types.UnitType;
import com.callador.worldwarII.sprite.SelectableSprite;
import com.callador.worldwarII.world.building.BuildingType;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the configuration a unit.
 *
 */
// ------------------------------------------------------------------
// Data structure that keeps the configuration of a unit.
// ------------------------------------------------------------------
public final class UnitData {
	// - Constants --------------------------------------------------
	// - Data Members -----------------------------------------------
	private String name;
	private String title;
	private String subtitle;
	private String tooltip;

	private int slot;
	private UnitType faction;
	/**
	 * Seeds the state's Y, read as move points, in rebuildState and restoreOrigin.
	 */
	private int startHealth;
	/**
	 * Seeds the state's X, read as attacks, in rebuildState and restoreOrigin.
	 */
	private int maxHealth;
	private int ammo;
	/**
	 * Copied into the state's range by rebuildState and also returned as the maximum move points.
	 */
	private int attackRange;
	private int defense;
	private int speed;
	/**
	 * Used as the state's duration and as the full fuel value that refuel applies.
	 */
	private int buildTime;
	private String iconName;
	private int population;	
	private boolean visible;
	private boolean selected;
	private boolean built;
	
	/**
	 * Created lazily by getUnits, which getAbilities also returns.
	 */
	private List units;
	private BuildingType category;
	private SelectableSprite view;
	
	/**
	 * Null until initPosition or rebuildState runs.
	 */
	private UnitAnimation state;
	// - Initialize -------------------------------------------------
	// - Get / Set --------------------------------------------------
	public final List getUnits() {
		// The first call creates the list, and later calls return that same instance, so callers
		// can add to it.
		if(this.units == null) this.units = new ArrayList();
		return this.units;
	}
	public final boolean isSelected() {
		return this.selected;
	}
	public final boolean isVisible() {
		return this.visible;
	}
	public final String getTitle() {
		return this.title;
	}
	public final String getSubtitle() {
		return this.subtitle;
	}
	public final String getTooltip() {
		return this.tooltip;
	}
	public final BuildingType getCategory() {
		return this.category;
	}
	public final int getPopulation() {
		return this.population;
	}
	public final boolean isBuilt() {
		return this.built;
	}	
	// - Implementation ---------------------------------------------
	// - Public Methods ---------------------------------------------
	public final void markBuilt() {
		this.built = true;
	}
	public final void show() {
		this.visible = true;
		// Needs a view; the flag and the sprite's visibility are updated together.
		this.view.setVisible(true);
	}
	public final void setIconName(String value) {
		this.iconName = value;
	}
    public final void setView(SelectableSprite value) {
        this.view = value;
    }
    public final void setCategory(BuildingType value) {
        this.category = value;
    }
    public final void setSelected(boolean value) {
        this.selected = value;
    }
    public final void setFaction(UnitType value) {
        this.faction = value;
    }
    public final void setHealth(int value) {
        this.state.setHealth(value);
    }
    public final void initPosition(int x, int y) {
        // Replaces any earlier state, dropping its health, count, duration and range; only X and Y
        // are set here.
        this.state = new UnitAnimation();
        this.state.setX(x);
        this.state.setY(y);
    }
    public final void hide() {
        this.visible = false;
        this.view.setVisible(false);
    }
    public final void setName(String value) {
        this.name = value;
    }
    public final void restoreHealth(int value) {
        this.state.setHealth(value);
        this.state.start();
    }
    public final void restoreOrigin() {
        // Example: with maxHealth 2 and startHealth 5, X (attacks) becomes 2 and Y (move points)
        // becomes 5.
        this.state.setX(this.maxHealth);
        this.state.setY(this.startHealth);
    }
    public final void setTitle(String title) {
        this.title = title;
    }
    public final void setAttackRange(int value) {
        this.attackRange = value;
    }
    /**
     * Carries health and count over from the current state if there is one, and seeds Y and X from
     * startHealth and maxHealth. Duration and range are reapplied and the counter is reset.
     */
    public final void rebuildState() {
        // Setters such as setBuildTime and setAttackRange change only the fields, so their new
        // values reach the state only through this method or refuel.
        UnitAnimation previous = this.state;

        this.state = new UnitAnimation();
        this.state.setDuration(this.buildTime);
        this.state.setRange(this.attackRange);

        // Y and X get the same mapping restoreOrigin uses.
        this.state.setY(this.startHealth);
        this.state.setX(this.maxHealth);
        this.state.setCounter(0);

        if (previous != null) {
            this.state.setHealth(previous.getHealth());
            this.state.setCount(previous.getCount());
        }
    }
    public final void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }
    public final void setDefense(int defense) {
        this.defense = defense;
    }
    public final void startAnimation() {
        this.state.start();
    }
    public final void setTooltip(String tooltip) {
        this.tooltip = tooltip;
    }
    public final void setMaxHealth(int maxHealth) {
        this.maxHealth = maxHealth;
    }
    public final void resetHealth() {
        // Only the state's range is zeroed; health is left unchanged.
        this.state.setRange(0);
    }
    public final void setStartHealth(int startHealth) {
        this.startHealth = startHealth;
    }
    public final void incrementCounter() {
        // With no state the increment is skipped silently, and onAttacked relies on this.
        if (this.state != null) {
            this.state.setCounter(this.state.getCounter() + 1);
        }
    }
    public final void setBuildTime(int value) {
        this.buildTime = value;
    }
    public final boolean hasCounter() {
        // False both with no state and with a counter of 0.
        return this.state != null && state.getCounter() > 0;
    }
    public final void setSpeed(int speed) {
        this.speed = speed;
    }
    public final boolean isDestroyed() {
        // Reads the same count that getFuel returns, so a unit whose count is 0 reports true here
        // and in hasPenalty.
        return (this.state.getCount() <= 0);
    }
    public final void setSlot(int slot) {
        this.slot = slot;
    }
    public final boolean isEmpty() {
        // True once the state's health reaches 0 or below.
        return (this.state.getHealth() <= 0);
    }
    public final void setAmmo(int ammoCount) {
        this.ammo = ammoCount;
    }
    public final String getIconName() {
        return this.iconName;
    }
    public final void setPopulation(int value) {
        this.population = value;
    }
	// - Event Handlers ---------------------------------------------
	// - Inner and anonymous Classes --------------------------------

    public final int getAttackRange() {
        return attackRange;
    }

    public final int getDefense() {
        return defense;
    }

    public final int getMaxHealth() {
        return maxHealth;
    }

    public final int getStartHealth() {
        return startHealth;
    }

    public final SelectableSprite getView() {
        return view;
    }

    public final int getY() {
        return this.state.getY();
    }

    public final String getName() {
        return name;
    }

    public final UnitType getFaction() {
        return faction;
    }

    public final int getBuildTime() {
        return buildTime;
    }

    public final int getX() {
        return this.state.getX();
    }

    public final int getHealth() {
        return this.state.getHealth();
    }

    public final int getCount() {
        return state.getCount();
    }

    public final int getSpeed() {
        return speed;
    }

    public final int getSlot() {
        return slot;
    }

    public final int getAmmo() {
        return ammo;
    }

    public final SelectableSprite getSprite() { return getView(); }
    public final void setSprite(SelectableSprite value) { setView(value); }
    public final SelectableSprite getPosition() { return getView(); }
    public final UnitType getType() { return getFaction(); }
    public final String getCode() { return getName(); }
    public final List getAbilities() { return getUnits(); }
    /**
     * Move points are the state's Y, attacks its X and fuel its count, so these values change with
     * play, unlike the configured fields.
     */
    public final int getMovePoints() { return getY(); }
    public final int getMaxMovePoints() { return getAttackRange(); }
    public final int getAttacks() { return getX(); }
    public final int getStrength() { return getHealth(); }
    public final int getDefence() { return getDefense(); }
    public final int getFuel() { return getCount(); }
    public final int getRank() { return getPopulation(); }
    public final void setRank(int value) { setPopulation(value); }
    public final boolean isSpotted() { return isVisible(); }
    public final boolean isFortified() { return isSelected(); }
    public final void setFortified(boolean value) { setSelected(value); }
    /**
     * No effect before the state exists.
     */
    public final void onAttacked() { incrementCounter(); }
    public final void land() { show(); }
    /**
     * Experience is the configured ammo value, the row of player icons in the unit panel.
     */
    public final int getExperience() { return getAmmo(); }
    /**
     * A defender out of fuel fights at a penalty.
     */
    public final boolean hasPenalty() { return getFuel() <= 0; }
    /**
     * A fortified defender fights with a bonus.
     */
    public final boolean hasBonus() { return isFortified(); }
    public final void spendMovePoints(int points) {
        // There is no lower bound: with Y at 3, spending 5 leaves -2.
        this.state.setY(this.state.getY() - points);
    }
    /**
     * One step of a move: its cost in move points and one point of fuel.
     */
    public final void consumeMoveCost(int cost) {
        // Example: Y 6, count 1 and cost 2 give Y 4 and count 0; another step gives Y 2, and count
        // stays 0 because of the clamp.
        spendMovePoints(cost);
        this.state.setCount(Math.max(0, this.state.getCount() - 1));
    }
    public final void useAttack() {
        // Attacks are decremented without a floor.
        this.state.setX(this.state.getX() - 1);
    }
    /**
     * Full fuel is the configured build time, the duration a unit keeps going.
     */
    public final void refuel() {
        // With buildTime 8, the count becomes 8 whatever it was before.
        this.state.setCount(this.buildTime);
    }
    /**
     * Restores attacks and move points, and deployed units start spotted.
     */
    public final void prepareDeployment() {
        // Only the visible flag is set here; the sprite's own visibility is not touched, unlike
        // show.
        restoreOrigin();
        this.visible = true;
    }
}
