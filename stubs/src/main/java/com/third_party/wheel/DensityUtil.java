/**
 * Stand-in for the wheel widget library's DensityUtil: dip to pixel conversion with the
 * display density.
 */
package com.third_party.wheel;

import android.content.Context;

public class DensityUtil {

	public static float dipToPx(Context context, float dip) {
		return dip * context.getResources().getDisplayMetrics().density;
	}
}
