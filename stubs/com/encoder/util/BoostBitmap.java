// Stand-in for the native pixel converter: turns glReadPixels output into upright ARGB pixels.
package com.encoder.util;

public class BoostBitmap {

	/**
	 * src holds w*h pixels as glReadPixels leaves them: rows bottom-up, each int the bytes R, G, B,
	 * A in memory order (so 0xAABBGGRR on a little-endian int buffer). dst gets them top-down as
	 * 0xAARRGGBB, the order Bitmap.createBitmap reads.
	 */
	public static void Convert(int[] src, int[] dst, int w, int h) {
		for (int y = 0; y < h; y++) {
			int from = y * w;
			int to = (h - 1 - y) * w;
			for (int x = 0; x < w; x++) {
				int p = src[from + x];
				dst[to + x] = (p & 0xff00ff00) | ((p << 16) & 0x00ff0000) | ((p >> 16) & 0x000000ff);
			}
		}
	}
}
