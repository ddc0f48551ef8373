/*
 * Each frame, rebuilds the enemy move panel's text from the Integer percentage stored as the
 * panel's user data, so the value last stored by showEnemyMove or setSaveProgress is what shows.
 */
package com.callador.worldwarII.scene;

import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.entity.text.Text;

final class EnemyMoveUpdater 
	implements IUpdateHandler
{
	final MapScene scene;
	
	EnemyMoveUpdater(MapScene scene) {
		this.scene = scene;
	}
	
	@Override
	public void reset() {
	}

	@Override
	public void onUpdate(float secondsElapsed)
	{
		Integer percent = (Integer) scene.enemyMovePanel.getUserData();
		// Children are cleared each frame and replaced by one new text.
		scene.enemyMovePanel.detachChildren();
		
		String text = "Enemy move :" + percent + "%";
		// The text sits at the same offset as the caption that showEnemyMove places, replacing
		// both of its texts.
		Text basicText = scene.textFactory.createBodyText(text);
		basicText.setPosition(20.0f, 20.0f);
		scene.enemyMovePanel.attachChild(basicText);
	}
}
