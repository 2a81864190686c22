/*
 * Orders views by on-screen area, largest first, by subtracting the first view's
 * width-times-height from the second's.
 */
package com.growingio.android.sdk.window;

import android.view.View;

import java.util.Comparator;

final class AreaComparator implements Comparator{

	public int compareArea(View o1, View o2){
		return o2.getWidth()*o2.getHeight() - o1.getWidth()*o1.getHeight();
	}
	@Override
	public int compare(Object o1, Object o2) {
		return compareArea((View)o1,(View)o2);
	}
}
