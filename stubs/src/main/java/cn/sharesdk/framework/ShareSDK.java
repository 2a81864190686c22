/**
 * Stand-in for ShareSDK: finds the share targets by name. There is no ShareSDK service; each
 * target shares through a system intent (see Platform).
 */
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.system.email.Email;
import cn.sharesdk.system.text.ShortMessage;
import cn.sharesdk.wechat.favorite.WechatFavorite;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public final class ShareSDK {

	private static Context sContext;

	private ShareSDK() {
	}

	public static void initSDK(Context context) {
		sContext = context.getApplicationContext();
	}

	public static void stopSDK(Context context) {
	}

	public static Platform getPlatform(String name) {
		return getPlatform(sContext, name);
	}

	/**
	 * The target of that name, or null for a name this stand-in does not know.
	 */
	public static Platform getPlatform(Context context, String name) {
		Context app = context == null ? null : context.getApplicationContext();
		if (Wechat.NAME.equals(name)) {
			return new Wechat(app);
		} else if (WechatMoments.NAME.equals(name)) {
			return new WechatMoments(app);
		} else if (WechatFavorite.NAME.equals(name)) {
			return new WechatFavorite(app);
		} else if (SinaWeibo.NAME.equals(name)) {
			return new SinaWeibo(app);
		} else if (Email.NAME.equals(name)) {
			return new Email(app);
		} else if (ShortMessage.NAME.equals(name)) {
			return new ShortMessage(app);
		}
		return null;
	}
}
