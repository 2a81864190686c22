/**
 * Stand-in for ShareSDK's e-mail target: opens a mail app (mailto:) with the title as subject and
 * the text as body.
 */
package cn.sharesdk.system.email;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import cn.sharesdk.framework.Platform;

public class Email extends Platform {

	public static final String NAME = "Email";

	public Email(Context context) {
		super(context);
	}

	@Override
	public String getName() {
		return NAME;
	}

	@Override
	protected Intent shareIntent(ShareParams params) {
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
		if (params.getTitle() != null) {
			intent.putExtra(Intent.EXTRA_SUBJECT, params.getTitle());
		}
		String text = params.getText() == null ? "" : params.getText();
		if (params.getUrl() != null && !params.getUrl().isEmpty()) {
			text = text.isEmpty() ? params.getUrl() : text + "\n" + params.getUrl();
		}
		intent.putExtra(Intent.EXTRA_TEXT, text);
		return intent;
	}
}
