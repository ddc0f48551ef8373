// Stand-in for AndEngine (not the real engine; no OpenGL, no drawing, no audio).
// play() is silent; it only counts.
package org.andengine.audio.sound;

public class Sound {
	private int playCount;

	public void play() {
		playCount++;
	}

	public int getPlayCount() {
		return playCount;
	}
}
