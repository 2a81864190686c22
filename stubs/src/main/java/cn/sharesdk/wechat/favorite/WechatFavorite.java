/**
 * Stand-in for ShareSDK's WeChat Favorites target: a plain-text share to the WeChat app, when it
 * is installed.
 */
package cn.sharesdk.wechat.favorite;

import android.content.Context;
import android.content.Intent;

import cn.sharesdk.framework.Platform;

public class WechatFavorite extends Platform {

	public static final String NAME = "WechatFavorite";

	public WechatFavorite(Context context) {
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
