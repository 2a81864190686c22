package com.quamevo.app.android.mandaring.activity;

import android.content.Intent;
import android.view.View;

/**
 * 场馆图片点击 (ActivityGymInfoNew): the thumbnail's view id is its index in the photo list held
 * by GymPhotos; opens the photo viewer at that photo.
 */
class PhotoClickListener implements View.OnClickListener {

	private ActivityGymInfoNew activity;

	PhotoClickListener(ActivityGymInfoNew activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		Intent intent = new Intent(activity, ActivityShowImage.class);
		intent.putExtra("index", view.getId());
		activity.startActivity(intent);
	}
}
