/*
 * Finishes the activity passed in at construction whenever the view it is attached to is clicked.
 */
package com.quamevo.app.android.mandaring.ui;

import android.app.Activity;
import android.view.View;

/**
 * 返回按钮：关闭所在的页面 (ActivityImageGallery)。
 */
class BackClickListener implements View.OnClickListener {

	private Activity activity;

	BackClickListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
