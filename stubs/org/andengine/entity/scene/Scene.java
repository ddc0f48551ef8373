// Stand-in for AndEngine (not the real engine; no OpenGL, no drawing, no audio): the root of an entity tree.
package org.andengine.entity.scene;

import java.util.ArrayList;
import java.util.List;

import org.andengine.entity.Entity;
import org.andengine.entity.IEntity;
import org.andengine.input.touch.TouchEvent;

public class Scene extends Entity {
	private final List<ITouchArea> touchAreas = new ArrayList<>();
	private IOnAreaTouchListener areaListener;
	private IOnSceneTouchListener sceneListener;

	public void registerTouchArea(ITouchArea area) { touchAreas.add(area); }
	public boolean unregisterTouchArea(ITouchArea area) { return touchAreas.remove(area); }
	public List<ITouchArea> getTouchAreas() { return touchAreas; }
	public void setOnAreaTouchListener(IOnAreaTouchListener listener) { areaListener = listener; }
	public IOnAreaTouchListener getOnAreaTouchListener() { return areaListener; }
	public void setOnSceneTouchListener(IOnSceneTouchListener listener) { sceneListener = listener; }

	/**
	 * Delivers a touch given in this scene's coordinates: to the area listener for each registered
	 * area (last registered first) that is shown (it and its ancestors visible) and contains the
	 * point, stopping when one returns true; otherwise to the scene listener.
	 */
	public boolean onSceneTouchEvent(TouchEvent event) {
		List<ITouchArea> areas = new ArrayList<>(touchAreas);
		// With no area listener, areas are skipped; AndEngine's Scene then calls onAreaTouched on
		// the area itself.
		for (int i = areas.size() - 1; i >= 0 && areaListener != null; i--) {
			ITouchArea area = areas.get(i);
			if (!touchAreas.contains(area) || !isShown(area) || !area.contains(event.getX(), event.getY()))
				continue;
			float[] local = area.convertSceneToLocalCoordinates(event.getX(), event.getY());
			if (areaListener.onAreaTouched(event, area, local[0], local[1]))
				return true;
		}
		return sceneListener != null && sceneListener.onSceneTouchEvent(this, event);
	}

	private static boolean isShown(ITouchArea area) {
		for (Object e = area; e instanceof IEntity; e = ((IEntity) e).getParent())
			if (!((IEntity) e).isVisible())
				return false;
		return true;
	}
}
