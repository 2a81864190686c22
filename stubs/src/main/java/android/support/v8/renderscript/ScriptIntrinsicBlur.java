/*
 * Blurs ARGB pixels in plain Java: a horizontal then a vertical Gaussian pass over setInput's
 * pixels into the output's.
 */
package android.support.v8.renderscript;

/**
 * Stand-in for the support RenderScript ScriptIntrinsicBlur: a separable Gaussian blur of each ARGB
 * channel, done in Java; the input and output must have the same size. Radius 0 < r <= 25.
 */
public class ScriptIntrinsicBlur {

	private float radius = 5f;
	private Allocation input;

	public static ScriptIntrinsicBlur create(RenderScript rs, Element e) {
		// The arguments are ignored here, while the library rejects unsupported element types.
		return new ScriptIntrinsicBlur();
	}

	public void setRadius(float radius) {
		if (radius <= 0 || radius > 25) {
			throw new IllegalArgumentException("Radius out of range (0 < r <= 25).");
		}
		this.radius = radius;
	}

	public void setInput(Allocation ain) {
		input = ain;
	}

	public void forEach(Allocation aout) {
		int w = input.width, h = input.height;
		float[] kernel = kernel(radius);
		int[] tmp = new int[w * h];
		pass(input.pixels, tmp, w, h, kernel, true);
		pass(tmp, aout.pixels, w, h, kernel, false);
	}

	private static float[] kernel(float radius) {
		int r = (int) Math.ceil(radius);
		float sigma = radius / 3f;
		float[] k = new float[2 * r + 1];
		float sum = 0;
		for (int i = -r; i <= r; i++) {
			k[i + r] = (float) Math.exp(-(i * i) / (2 * sigma * sigma));
			sum += k[i + r];
		}
		for (int i = 0; i < k.length; i++) {
			k[i] /= sum;
		}
		return k;
	}

	/** One direction of the blur; edge pixels repeat outwards. */
	private static void pass(int[] src, int[] dst, int w, int h, float[] k, boolean horizontal) {
		int r = k.length / 2;
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				float a = 0, red = 0, g = 0, b = 0;
				for (int i = -r; i <= r; i++) {
					int sx = horizontal ? Math.min(w - 1, Math.max(0, x + i)) : x;
					int sy = horizontal ? y : Math.min(h - 1, Math.max(0, y + i));
					int p = src[sy * w + sx];
					float f = k[i + r];
					a += f * (p >>> 24);
					red += f * ((p >> 16) & 0xff);
					g += f * ((p >> 8) & 0xff);
					b += f * (p & 0xff);
				}
				dst[y * w + x] = (Math.round(a) << 24) | (Math.round(red) << 16)
						| (Math.round(g) << 8) | Math.round(b);
			}
		}
	}
}
