/*
 * Computes movement-point costs for units. The static terrainCost maps a terrain code to a flat
 * cost. The instance method moveCost uses a UnitHelper to split land units from all other units.
 * Land units pay by the target region's terrain, blocking, ownership and sides; other units pay 1
 * or the impassable value 1000.
 */
package com.callador.worldwarII.cost;

import com.callador.worldwarII.types.UnitType;
import com.callador.worldwarII.movement.Region;
import com.callador.worldwarII.rules.UnitHelper;
import com.callador.worldwarII.unit.UnitData;

public final class MovementCost {

    private UnitHelper rules = new UnitHelper();

    public MovementCost() {

    }    
    
    /**
     * Codes 1, 2, 4, 5 and 7 cost 1, code 3 costs 2, and any other code, including 0 and 6,
     * returns 0.
     */
    public static int terrainCost(final int terrain){
        int cost = 0;
        
        switch(terrain){
            case 1:
                cost = 1;
                break;
            case 2:
                cost = 1;
                break;
            case 3:
                cost = 2;
                break;
            case 4:
                cost = 1;
                break;
            case 5:
                cost = 1;
                break;
            case 7:
                cost = 1;
                break;
        }
        
        return cost;
        
    }

    // A cost of 1000 marks a move the unit cannot make.
    public final int moveCost(UnitData unit, Region from, Region to) {
        if (rules.isLandType(unit.getFaction())) {
            boolean sameref;

            // A land unit can never enter terrain code 6, so it gets the impassable cost before
            // any other check.
            if (to.getTerrainCode() == 6) {
                sameref = false;
            } else {
                sameref = true;
            }

            if (!sameref) {
                return 1000;
            }

            // Checked before ownership, so a blocked region costs 4 even when both regions are
            // owned.
            if (to.isBlocked()) {
                return 4;
            }

            // Moves between two owned regions cost a flat 1 and skip the terrain and side pricing.
            if (from.isOwned() && to.isOwned()) {
                return 1;
            }

            // This is -1 when the source is not among the target's neighbours, which rules out the
            // extra point.
            final int sideIndex = to.getNeighbors().indexOf(from.getId());

            // One extra point when the target's sides list the neighbour index of the source region.
            if (sideIndex >= 0 && !"-1".equals(to.getSides())) {
                // This tests for the index as a substring of the sides text: with sideIndex 2 and
                // sides "0,2", the point is added.
                if (!to.getSides().contains("" + sideIndex)) {
                    sameref = false;
                }
            } else {
                sameref = false;
            }

            int cost = 0;
            int modifier = 0;
            
            final int ctype = to.getTerrainCode();
            // Codes not listed add nothing. For example, code 3 with a matching side costs 3 + 1
            // = 4, while an unlisted code without a match costs 0.
            switch (ctype) {
                case 0:
                case 6:
                    cost += 1;
                    break;
                case 1:
                    cost += 2;
                    break;
                case 2:
                    cost += 2;
                    break;
                case 3:
                    cost += 3;
                    break;
                case 4:
                    cost += 2;
                    break;
                case 5:
                    cost += 2;
                    break;
                case 8:
                    cost += 2;
                    break;
                default:
                    cost += 0;
                    break;
            }
            
            if (sameref) {
                modifier += 1;
            }
            
            cost += modifier;
            
            return cost;
        
        } else {
            // Trains may enter only owned regions, at cost 1.
            if (UnitType.TRAIN.equals(unit.getFaction())) {
                if (to.isOwned()) {
                    return 1;
                }
                return 1000;
            }

            // Other non-land units cost 1 where the helper allows movement anywhere, and 1000
            // otherwise.
            if (UnitHelper.canMoveAnywhere(unit)) {
                return 1;
            }

            return 1000;

        }

    }
    
}
