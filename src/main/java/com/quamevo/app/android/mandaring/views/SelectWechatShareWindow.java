package com.quamevo.app.android.mandaring.views;

import android.widget.PopupWindow;

/**
 * 微信分享选择框. ActivityCourseDetails only declares a field of this type; it is never shown.
 */
public class SelectWechatShareWindow extends PopupWindow {
}
