package com.callador.worldwarII.movement;

/**
 * One region reached by a search, with the move points and steps left there.
 */
public final class SearchNode {

    private int regionId;
    /**
     * Plain holder: values are stored as given, without checks, so negative move points are kept.
     */
    private int movePoints;
    private int steps;

    public final int getRegionId() {
        return regionId;
    }

    public final void setRegionId(int regionId) {
        this.regionId = regionId;
    }

    public final int getMovePoints() {
        return movePoints;
    }

    public final void setMovePoints(int movePoints) {
        this.movePoints = movePoints;
    }

    public final int getSteps() {
        return steps;
    }

    public final void setSteps(int steps) {
        this.steps = steps;
    }
}
