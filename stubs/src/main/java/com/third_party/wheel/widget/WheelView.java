/**
 * Stand-in for the wheel widget library's WheelView: the vertical number wheel of TosGallery,
 * whose positions can wrap around the ends.
 */
package com.third_party.wheel.widget;

import android.content.Context;
import android.util.AttributeSet;

public class WheelView extends TosGallery {

	public WheelView(Context context) {
		super(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScrollCycle(boolean scrollCycle) {
		mScrollCycle = scrollCycle;
	}
}
