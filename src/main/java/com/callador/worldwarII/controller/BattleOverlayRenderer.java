/*
 * Draws battle map overlays onto layers supplied by the caller: movement range and the
 * selected-unit marker, target sprites with names, odds labels, air-strike markers and drop
 * markers. Each show method first detaches every child of its layer, so repeated calls replace the
 * overlay instead of adding to it. Positions come from GridPositions by tile index, or from a
 * target's tile coordinates, shifted by fixed pixel offsets. Raw collections are cast element by
 * element, so a wrong element type throws ClassCastException.
 */
package com.callador.worldwarII.controller;

import com.callador.worldwarII.media.visual.FontSet;
import com.callador.worldwarII.media.visual.SpriteFactory;
import com.callador.worldwarII.model.AttackTarget;
import com.callador.worldwarII.model.UnitView;
import com.callador.worldwarII.movement.GridPositions;

import java.util.List;
import java.util.Set;

import org.andengine.entity.IEntity;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;

public final class BattleOverlayRenderer {
	
	private SpriteFactory spriteFactory;
	
	private FontSet textFactory;
	
	private IEntity selectionLayer; //!< Selection layer.
	
	private IEntity labelLayer; //!< Label layer.
	
	private IEntity airTargetLayer; //!< Air target layer.
	
	private IEntity targetLayer; //!< Target layer.
	
	private IEntity terrainLayer; //!< Terrain layer.
	
	private IEntity dropLayer; //!< Drop layer.
	
	/**
	 * Maps a tile index to a two-element x, y array used for sprite placement.
	 */
	private GridPositions tileMap; //!< Tile positions.
	
	public BattleOverlayRenderer(IEntity selectionLayer, 
			IEntity labelLayer,
			IEntity airTargetLayer, 
			IEntity targetLayer,
			IEntity terrainLayer,
			IEntity dropLayer,
			SpriteFactory spriteFactory,
			FontSet textFactory,
			GridPositions tilePositions) {
		
		this.selectionLayer = selectionLayer;
		this.labelLayer = labelLayer;
		this.airTargetLayer = airTargetLayer;
		this.targetLayer = targetLayer;
		this.terrainLayer = terrainLayer;
		this.dropLayer = dropLayer;
		this.tileMap = tilePositions;
		this.spriteFactory = spriteFactory;
		this.textFactory = textFactory;
	}
	
	public final void clearSelection() {
		this.selectionLayer.detachChildren();
	}
	
	/**
	 * 
	 * @param selected
	 * @param selection
	 */
	public final void showSelection(Integer selected, List selection) {
		// Range sprites are attached first and the unit marker last, so in attach order the marker
		// draws above them.
		clearSelection();
		
		for (Object object : selection) {
			Integer i = (Integer) object;
			Sprite sprite = this.spriteFactory.createRangeSelection();
			float[] pos = this.tileMap.getPosition(i);
			sprite.setPosition(pos[0], pos[1]);
			selectionLayer.attachChild(sprite);
		}
		
		Sprite sprite = this.spriteFactory.createSelectUnitSprite();
		float[] pos = this.tileMap.getPosition(selected);
		sprite.setPosition(pos[0] - 3.0f, pos[1] - 10.0f);
		selectionLayer.attachChild(sprite);
	}
	
	public final void showTargets(List targets) {
		this.targetLayer.detachChildren();
		
		// Each element must be a UnitView. The sprite key is "target." plus its kind, and the name
		// text sits half a sprite width and height, plus 5, from the tile position.
		for (Object object: targets) {
			UnitView target = (UnitView) object;
			Sprite sprite = this.spriteFactory.createUnitSprite("target." + target.getKind());
			sprite.setPosition(target.getTile().getX() - 13.0f, target.getTile().getY() - 17.0f);
			this.targetLayer.attachChild(sprite);
			
			// Add text.
			Text text = this.textFactory.createBodyText(target.getTarget().getName());
			text.setPosition(
					target.getTile().getX() + sprite.getWidth() / 2.0f + 5.0f, 
					target.getTile().getY() + sprite.getHeight() / 2.0f + 5.0f);
			this.targetLayer.attachChild(text);
		}
	}
	
	/**
	 * 
	 * @param labels
	 */
	public final void showLabels(Set labels) {
		clearLabels();
		
		// Each element must be an AttackTarget. The label reads attack count, colon, defence
		// count, such as 3:1 after applyStrengthTable.
		for (Object object : labels) {
			AttackTarget info = (AttackTarget) object;
			Sprite sprite = this.spriteFactory.getHitSprite();
			String odds = info.getAttack().getAttackCount() + ":" + info.getAttack().getDefenceCount();
			
			Text text = this.textFactory.createCaptionText(odds);
			float[] pos = this.tileMap.getPosition(info.getPosition());
			// The text is a child of the sprite, so its position is relative to the sprite:
			// centred across an 82-unit width and centred vertically in the sprite's height.
			text.setPosition((82.0f - text.getWidth()) / 2.0f, (sprite.getHeight() - text.getHeight()) / 2.0f);
			sprite.setPosition(pos[0] + 3.0f, pos[1]);
			sprite.attachChild(text);
			labelLayer.attachChild(sprite);
		}
	}
	
	public final void clearLabels() {
		this.labelLayer.detachChildren();
	}
	
	public final void showDrops(List list) {
		clearDrops();
		for (Object object : list) {
			// Each element must be an Integer tile index.
			Integer dropPosition = (Integer) object;
			Sprite sprite = this.spriteFactory.createUnitSprite("mapicons.drop");
			float[] pos = this.tileMap.getPosition(dropPosition);
			sprite.setPosition(pos[0] + 13.0f, pos[1] + 7.0f);
			dropLayer.attachChild(sprite);
		}
	}
	
	/**
	 * 
	 * @param units
	 */
	public final void showAirTargets(Set units) {
		clearAirTargets();
		for (Object object: units) {
			AttackTarget info = (AttackTarget) object;
			// The bomb sprite variant follows the attack count, capped at 3. A 5:1 attack uses
			// variant 3, and any 1:n attack uses variant 1.
			int state = info.getAttack().getAttackCount();
			
			if (state > 3) {
				state = 3;
			}
			
			Sprite sprite = this.spriteFactory.getBombSprite(state);
			float[] pos = this.tileMap.getPosition(info.getPosition());
			sprite.setPosition(pos[0] + 5.0f, pos[1]);
			airTargetLayer.attachChild(sprite);
		}
	}
	
	public final void clearAirTargets() {
		this.airTargetLayer.detachChildren();
	}
	
	public final void clearDrops() {
		this.dropLayer.detachChildren();
	}
	
}
