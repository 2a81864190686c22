package com.quamevo.app.android.mandaring.activity;

import android.content.Context;
import android.os.Message;

/**
 * 场馆课程页的消息处理 (ActivityGymCourseNew): 1 = the gym detail is stored, fill the header;
 * 2 = the request failed, show the error text in obj.
 */
class GymCourseHandler extends MessageHandler {

	GymCourseHandler(Context context, ActivityGymCourseNew owner) {
		super(context, owner);
	}

	@Override
	public void handleMessage(Message msg) {
		ActivityGymCourseNew activity = (ActivityGymCourseNew) getOwner();
		if (activity == null || activity.isFinishing()) {
			return;
		}
		switch (msg.what) {
		case 1:
			activity.updateGym();
			break;
		case 2:
			toastInfo((String) msg.obj);
			break;
		}
	}
}
