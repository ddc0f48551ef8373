// Stand-in for AndEngine (not the real engine; no OpenGL, no drawing, no audio).
// Opens the asset (base path + name) only to check it exists; a missing one throws IOException.
package org.andengine.audio.sound;

import android.content.Context;

import java.io.IOException;

public class SoundFactory {
	private static String assetBasePath = "";

	public static void setAssetBasePath(String path) {
		assetBasePath = path;
	}

	public static Sound createSoundFromAsset(SoundManager manager, Context context, String name) throws IOException {
		context.getAssets().open(assetBasePath + name).close();
		return new Sound();
	}
}
