/**
 * Stand-in for the GrowingIO analytics SDK: the wrapper view GrowingIO puts under a window's
 * decor view. A plain FrameLayout here.
 */
package com.growingio.android.sdk.collection;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class HViewGroup extends FrameLayout {

	public HViewGroup(Context context) {
		super(context);
	}

	public HViewGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
