// Stand-in for AndEngine (not the real engine; no OpenGL, no drawing, no audio).
// animate() steps through the region's tiles as updates add up time; each frame lasts frameMs.
package org.andengine.entity.sprite;

import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class AnimatedSprite extends Sprite {
	private final int tileCount;
	private long frameMs;
	private boolean loop, running, started;
	private IAnimationListener listener;
	/**
	 * The frame stays private in this stub; AndEngine's AnimatedSprite, a TiledSprite, shows it as
	 * the current tile index.
	 */
	private int frame;
	private float elapsedMs;

	public AnimatedSprite(float x, float y, ITiledTextureRegion region, VertexBufferObjectManager vbom) {
		super(x, y, region, vbom);
		tileCount = region.getTileCount();
	}

	public void animate(long frameMs, boolean loop, IAnimationListener listener) {
		this.frameMs = Math.max(1, frameMs);
		this.loop = loop;
		this.listener = listener;
		running = true;
		started = false;
		frame = 0;
		elapsedMs = 0;
	}

	@Override
	protected void onManagedUpdate(float seconds) {
		if (running)
			advance(seconds * 1000);
		super.onManagedUpdate(seconds);
	}

	private void advance(float ms) {
		if (!started) {
			started = true;
			if (listener != null)
				listener.onAnimationStarted(this, loop ? -1 : 0);
		}
		elapsedMs += ms;
		while (running && elapsedMs >= frameMs) {
			elapsedMs -= frameMs;
			int old = frame;
			if (++frame < tileCount) {
				if (listener != null)
					listener.onAnimationFrameChanged(this, old, frame);
			} else if (loop) {
				frame = 0;
				if (listener != null) {
					listener.onAnimationLoopFinished(this, -1, -1);
					listener.onAnimationFrameChanged(this, old, frame);
				}
			} else {
				frame = tileCount - 1;
				running = false;
				if (listener != null)
					listener.onAnimationFinished(this);
			}
		}
	}

	public interface IAnimationListener {
		void onAnimationStarted(AnimatedSprite sprite, int initialLoopCount);
		void onAnimationFrameChanged(AnimatedSprite sprite, int oldFrame, int newFrame);
		void onAnimationLoopFinished(AnimatedSprite sprite, int remainingLoops, int initialLoopCount);
		void onAnimationFinished(AnimatedSprite sprite);
	}
}
