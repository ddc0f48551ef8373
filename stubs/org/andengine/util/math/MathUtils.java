// Stand-in for AndEngine (not the real engine; no OpenGL, no drawing, no audio).
package org.andengine.util.math;

import java.util.Random;

public class MathUtils {
	/** Tests may seed or replace it. */
	public static Random RANDOM = new Random();

	/** A random int from min to max, both included. */
	public static int random(int min, int max) {
		return min + RANDOM.nextInt(max - min + 1);
	}
}
