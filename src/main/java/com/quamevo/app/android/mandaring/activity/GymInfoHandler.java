/*
 * Applies results posted to ActivityGymInfoNew. A loaded gym detail fills the page and, when its
 * coordinates are usable, places a map marker. Favourite add and remove results update the local
 * favourite store, favoriteState and the button icon. Every code above 500 ends the favourite
 * operation by hiding the loading view and re-enabling the button.
 */
package com.quamevo.app.android.mandaring.activity;

import android.content.Context;
import android.os.Message;

import com.amap.api.maps2d.model.LatLng;
import com.quamevo.app.android.mandaring.R;

/**
 * 场馆详情页的消息处理 (ActivityGymInfoNew): 1 = detail loaded (fill the page, mark the gym on the
 * map), 2 = failed (error text in obj), 501/502 = add favourite ok/failed, 503/504 = remove
 * favourite ok/failed.
 */
class GymInfoHandler extends MessageHandler {

	GymInfoHandler(Context context, ActivityGymInfoNew owner) {
		super(context, owner);
	}

	@Override
	public void handleMessage(Message msg) {
		ActivityGymInfoNew activity = (ActivityGymInfoNew) getOwner();
		if (activity == null || activity.isFinishing()) {
			return;
		}
		switch (msg.what) {
		case 1:
			activity.bindGymDetail();
			activity.populateInfo();
			Double lat = activity.gymDetail.getmGymLatitude();
			Double lng = activity.gymDetail.getmGymLongitude();
			// The marker is added only when both coordinates are present and not NaN; otherwise
			// destination and destName keep their previous values.
			if (lat != null && lng != null && !lat.isNaN() && !lng.isNaN()) {
				activity.destName = activity.gymDetail.getGymName();
				activity.destination = new LatLng(lat, lng);
				activity.addMarker();
			}
			break;
		case 2:
			toastInfo((String) msg.obj);
			break;
		case 501:
			// The gym id string is parsed to an int for the local favourites table; a
			// favoriteState of 1 means favourited and 0 means not.
			activity.favoriteService.insertFavorite(Integer.parseInt(activity.gymDetail.getGymId()));
			activity.favoriteState = 1;
			activity.favoriteButton.setImageResource(R.drawable.yishoucang_white);
			toastInfo("收藏成功");
			break;
		case 502:
			toastInfo("收藏失败，请稍后再试");
			break;
		case 503:
			activity.favoriteService.deleteFavorite(Integer.parseInt(activity.gymDetail.getGymId()));
			activity.favoriteState = 0;
			activity.favoriteButton.setImageResource(R.drawable.shoucang_white);
			toastInfo("已取消收藏");
			break;
		case 504:
			toastInfo("取消收藏失败，请稍后再试");
			break;
		}
		if (msg.what > 500) {
			// 收藏处理结束
			activity.hideLoading();
			activity.favoriteButton.setEnabled(true);
		}
	}
}
