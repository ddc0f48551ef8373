/*
 * Holds one map region's data: id, position, capacity, unit count, terrain code, sides string,
 * owner index and the ids of neighboring regions. Equality and hashing depend on the id alone.
 * ActionPlanner walks the region graph through the neighbor list.
 */
package com.callador.worldwarII.movement;

import java.util.ArrayList;
import java.util.List;

public final class Region {

    private int id;
    private float posX;
    private float posY;
    private int capacity;
    private List neighbors;
    private int terrainCode;
    /**
     * The sides start as "-1" until they are set.
     */
    private String sides = "-1";
    /**
     * -1 means unowned and -2 marks a blocked region; isOwned and isBlocked read this value.
     */
    private int ownerIndex = -1;
    private int unitCount;

    public final int getId() {
        return id;
    }

    public final void setPosX(float posX) {
        this.posX = posX;
    }

    public final void setId(int regionId) {
        id = regionId;
    }

    public final void setSides(String sides) {
        this.sides = sides;
    }

    public final int getCapacity() {
        return capacity;
    }

    public final void setPosY(float posY) {
        this.posY = posY;
    }

    public final void setCapacity(int maxUnits) {
        capacity = maxUnits;
    }

    public final int getUnitCount() {
        return unitCount;
    }

    public final void setUnitCount(int count) {
        unitCount = count;
    }

    public final float getPosX() {
        return posX;
    }

    public final void setTerrainCode(int code) {
        terrainCode = code;
    }

    public final float getPosY() {
        return posY;
    }

    public final void setOwnerIndex(int owner) {
        ownerIndex = owner;
    }

    /**
     * Two regions are equal when their ids match, whatever their other fields hold.
     */
    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (!(obj instanceof Region)) {
            return false;
        } else if (((Region) obj).id != id) {
            return false;
        }
        return true;
    }

    /**
     * Created on first access and returned live, so callers fill the neighbor list through this
     * getter.
     */
    public final List getNeighbors() {
        if (neighbors == null) {
            neighbors = new ArrayList();
        }
        return neighbors;
    }

    public final int getTerrainCode() {
        return terrainCode;
    }

    public final String getSides() {
        return sides;
    }

    /**
     * Uses only the id, so it stays consistent with equals.
     */
    @Override
    public final int hashCode() {
        return id * 31;
    }

    public final boolean isOwned() {
        return ownerIndex >= 0;
    }

    /**
     * A blocked region has a negative owner index, so isOwned is false for it.
     */
    public final boolean isBlocked() {
        return ownerIndex == -2;
    }

    /**
     * Alias of getNeighbors; both return the same list.
     */
    public final List getNeighbours() { return getNeighbors(); }

    public final int getTerrain() { return getTerrainCode(); }

    public final float getX() { return getPosX(); }

    public final float getY() { return getPosY(); }
}
