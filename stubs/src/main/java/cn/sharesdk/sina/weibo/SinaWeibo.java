/**
 * Stand-in for ShareSDK's Sina Weibo target: a plain-text share to the Weibo app, when it is
 * installed.
 */
package cn.sharesdk.sina.weibo;

import android.content.Context;
import android.content.Intent;

import cn.sharesdk.framework.Platform;

public class SinaWeibo extends Platform {

	public static final String NAME = "SinaWeibo";

	public static class ShareParams extends Platform.ShareParams {
	}

	public SinaWeibo(Context context) {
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
		return "com.sina.weibo";
	}
}
