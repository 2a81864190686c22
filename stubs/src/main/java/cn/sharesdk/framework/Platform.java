/**
 * Stand-in for ShareSDK: one share target. A share is handed to the target app through a system
 * intent, as ShareSDK's system platforms do. The listener hears onComplete once the intent is
 * started, and onError when the target app is not installed or nothing can take the intent; what
 * the user then does in the other app is not reported.
 */
package cn.sharesdk.framework;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;

import java.util.HashMap;

public abstract class Platform {

	public static final int SHARE_TEXT = 1;
	public static final int SHARE_IMAGE = 2;
	public static final int SHARE_WEBPAGE = 4;

	public static final int ACTION_SHARE = 9;

	/**
	 * What to share.
	 */
	public static class ShareParams {

		private String text;
		private String title;
		private String url;
		private Bitmap imageData;
		private int shareType;

		public void setText(String text) {
			this.text = text;
		}

		public String getText() {
			return text;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getTitle() {
			return title;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public String getUrl() {
			return url;
		}

		public void setImageData(Bitmap imageData) {
			this.imageData = imageData;
		}

		public Bitmap getImageData() {
			return imageData;
		}

		public void setShareType(int shareType) {
			this.shareType = shareType;
		}

		public int getShareType() {
			return shareType;
		}
	}

	protected final Context context;
	private PlatformActionListener listener;

	protected Platform(Context context) {
		this.context = context;
	}

	public abstract String getName();

	/**
	 * The intent that hands the share to the target app.
	 */
	protected abstract Intent shareIntent(ShareParams params);

	/**
	 * The app the intent must go to, or null when any app that takes it will do.
	 */
	protected String targetPackage() {
		return null;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	public void share(ShareParams params) {
		if (context == null) {
			error(new Throwable(getName() + ": ShareSDK.initSDK was not called"));
			return;
		}
		Intent intent = shareIntent(params == null ? new ShareParams() : params);
		String pkg = targetPackage();
		if (pkg != null) {
			try {
				context.getPackageManager().getPackageInfo(pkg, 0);
			} catch (PackageManager.NameNotFoundException e) {
				error(new Throwable(getName() + " client is not installed"));
				return;
			}
			intent.setPackage(pkg);
		}
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		if (intent.resolveActivity(context.getPackageManager()) == null) {
			error(new Throwable(getName() + ": no app can share this"));
			return;
		}
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			error(e);
			return;
		}
		if (listener != null) {
			listener.onComplete(this, ACTION_SHARE, new HashMap<String, Object>());
		}
	}

	private void error(Throwable t) {
		if (listener != null) {
			listener.onError(this, ACTION_SHARE, t);
		}
	}

	/**
	 * Title, text and link of the params as one message.
	 */
	protected static String messageOf(ShareParams params) {
		StringBuilder sb = new StringBuilder();
		for (String part : new String[] { params.getTitle(), params.getText(), params.getUrl() }) {
			if (part != null && !part.isEmpty()) {
				if (sb.length() > 0) {
					sb.append('\n');
				}
				sb.append(part);
			}
		}
		return sb.toString();
	}

	/**
	 * A plain-text ACTION_SEND, as the WeChat and Weibo variants use.
	 */
	protected static Intent sendText(ShareParams params) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		if (params.getTitle() != null) {
			intent.putExtra(Intent.EXTRA_SUBJECT, params.getTitle());
		}
		intent.putExtra(Intent.EXTRA_TEXT, messageOf(params));
		return intent;
	}
}
