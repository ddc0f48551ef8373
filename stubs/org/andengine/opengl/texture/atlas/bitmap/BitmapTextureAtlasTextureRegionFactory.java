// Stand-in for AndEngine (not the real engine; no OpenGL, no drawing, no audio).
// Opens the asset and reads the image size from its PNG or JPEG header; nothing is decoded or uploaded.
// A missing or unreadable asset throws IllegalArgumentException (wrapping the IOException).
package org.andengine.opengl.texture.atlas.bitmap;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;

import org.andengine.opengl.texture.region.TextureRegion;
import org.andengine.opengl.texture.region.TiledTextureRegion;

public class BitmapTextureAtlasTextureRegionFactory {
	public static TextureRegion createFromAsset(BitmapTextureAtlas atlas, Context context, String path, int x, int y) {
		// atlas, x and y are ignored here; AndEngine places the region at x, y in the atlas.
		int[] size = imageSize(context, path);
		return new TextureRegion(size[0], size[1]);
	}

	public static TiledTextureRegion createTiledFromAsset(BitmapTextureAtlas atlas, Context context, String path,
			int x, int y, int columns, int rows) {
		int[] size = imageSize(context, path);
		return new TiledTextureRegion(size[0], size[1], columns, rows);
	}

	private static int[] imageSize(Context context, String path) {
		try (DataInputStream in = new DataInputStream(new BufferedInputStream(context.getAssets().open(path)))) {
			int b0 = in.readUnsignedByte(), b1 = in.readUnsignedByte();
			if (b0 == 0x89 && b1 == 'P') { // PNG: 8-byte signature, IHDR length and type, then width, height
				in.readFully(new byte[14]);
				return new int[] { in.readInt(), in.readInt() };
			}
			if (b0 == 0xFF && b1 == 0xD8) // JPEG: walk the segments up to a start-of-frame
				while (true) {
					if (in.readUnsignedByte() != 0xFF)
						continue;
					int marker = in.readUnsignedByte();
					while (marker == 0xFF) // fill bytes
						marker = in.readUnsignedByte();
					if (marker == 0x01 || marker == 0xD8 || (marker >= 0xD0 && marker <= 0xD7))
						continue;
					int length = in.readUnsignedShort();
					if (marker >= 0xC0 && marker <= 0xCF && marker != 0xC4 && marker != 0xC8 && marker != 0xCC) {
						in.readUnsignedByte(); // sample precision
						int height = in.readUnsignedShort();
						return new int[] { in.readUnsignedShort(), height };
					}
					in.readFully(new byte[length - 2]);
				}
			throw new IOException("not a PNG or JPEG image");
		} catch (IOException e) {
			throw new IllegalArgumentException("Failed loading texture asset: " + path, e);
		}
	}
}
