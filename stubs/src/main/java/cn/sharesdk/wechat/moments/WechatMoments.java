/**
 * Stand-in for ShareSDK's WeChat Moments target: a plain-text share to the WeChat app, when it is
 * installed.
 */
package cn.sharesdk.wechat.moments;

import android.content.Context;
import android.content.Intent;

import cn.sharesdk.framework.Platform;

public class WechatMoments extends Platform {

	public static final String NAME = "WechatMoments";

	public static class ShareParams extends Platform.ShareParams {
	}

	public WechatMoments(Context context) {
		super(context);
	}

	@Override
	public String getName() {
		return NAME;
	}

	@Override
	protected Intent shareIntent(Platform.ShareParams params) {
		return sendText(params);
	}

	@Override
	protected String targetPackage() {
		return "com.tencent.mm";
	}
}
