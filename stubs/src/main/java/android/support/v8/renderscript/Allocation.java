package android.support.v8.renderscript;

import android.graphics.Bitmap;

/**
 * Stand-in for the support RenderScript Allocation: holds the ARGB pixels of a bitmap in an int array.
 */
public class Allocation {

	int width;
	int height;
	int[] pixels;

	public static Allocation createFromBitmap(RenderScript rs, Bitmap b) {
		Allocation a = new Allocation();
		a.width = b.getWidth();
		a.height = b.getHeight();
		a.pixels = new int[a.width * a.height];
		b.getPixels(a.pixels, 0, a.width, 0, 0, a.width, a.height);
		return a;
	}

	/** Writes the pixels back into the bitmap. */
	public void copyTo(Bitmap b) {
		b.setPixels(pixels, 0, width, 0, 0, width, height);
	}
}
