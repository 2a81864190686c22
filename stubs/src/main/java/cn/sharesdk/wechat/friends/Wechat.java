/**
 * Stand-in for ShareSDK's WeChat (friends) target: a plain-text share to the WeChat app, when it
 * is installed.
 */
package cn.sharesdk.wechat.friends;

import android.content.Context;
import android.content.Intent;

import cn.sharesdk.framework.Platform;

public class Wechat extends Platform {

	public static final String NAME = "Wechat";

	public Wechat(Context context) {
		super(context);
	}

	@Override
	public String getName() {
		return NAME;
	}

	@Override
	protected Intent shareIntent(ShareParams params) {
		return sendText(params);
	}

	@Override
	protected String targetPackage() {
		return "com.tencent.mm";
	}
}
