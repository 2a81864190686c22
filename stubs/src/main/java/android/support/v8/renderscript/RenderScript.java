package android.support.v8.renderscript;

import android.content.Context;

/**
 * Stand-in for the support RenderScript context (android.support.v8.renderscript): the scripts of this
 * stand-in run in plain Java, so the context holds nothing.
 */
public class RenderScript {

	public static RenderScript create(Context ctx) {
		return new RenderScript();
	}

	public void destroy() {
	}
}
