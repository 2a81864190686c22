/*
 * Keeps navigation on the quarter-card page inside its own WebView and ties the screen's loading
 * dialog to each page load.
 */
package com.quamevo.app.android.mandaring.activity;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 年卡页 (ActivityQuarterInfo) 的网页客户端：开始加载时显示加载框，加载完关闭；链接在本页内打开。
 */
class QuarterWebViewClient extends WebViewClient {

	private ActivityQuarterInfo activity;

	QuarterWebViewClient(ActivityQuarterInfo activity) {
		this.activity = activity;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Loading the URL here and returning true stops the system from handing the link to
		// another app.
		view.loadUrl(url);
		return true;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		activity.showLoading("");
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		activity.hideLoading();
	}
}
