package android.support.v8.renderscript;

/**
 * Stand-in for the support RenderScript Element: only the 4 x 8-bit (ARGB) pixel element exists.
 */
public class Element {

	public static Element U8_4(RenderScript rs) {
		return new Element();
	}
}
