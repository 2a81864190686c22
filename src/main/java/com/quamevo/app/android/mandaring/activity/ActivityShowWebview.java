/*
 * Shows the page from the web_url extra with JavaScript enabled, under a header titled by the
 * title extra. A WebViewClient shows a cancelable progress dialog when a page starts loading and
 * dismisses it when it finishes, so links followed inside the view show it too. The dialog is
 * created once and reused.
 */
package com.quamevo.app.android.mandaring.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.quamevo.app.android.mandaring.R;
import com.quamevo.app.android.mandaring.views.CustomProgressDialog;
import com.quamevo.app.android.mandaring.views.HeaderTitleView;

public class ActivityShowWebview extends BaseActivity implements
		View.OnClickListener {
	private WebView webView;
	private HeaderTitleView header_title;
	private CustomProgressDialog progDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web_view);

		String title = getIntent().getStringExtra("title");
		String url = getIntent().getStringExtra("web_url");
		header_title = (HeaderTitleView) findViewById(R.id.head_title_view);
		header_title.setActivity(this);
		header_title.setTitle(title);
		webView = (WebView) findViewById(R.id.show_webView);

		webView.getSettings().setJavaScriptEnabled(true);
		webView.loadUrl(url);
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				showProgressDialog("");
			}

			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				dissmissProgressDialog();
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		default:
			break;
		}
	}

	protected void showProgressDialog(String content) {

		// Skipped while the activity is finishing, so no dialog is shown over a closing window.
		if (this != null
				&& !isFinishing()) {
			// Created lazily and kept for later page loads; the isShowing check below keeps a
			// second page start from calling show again.
			if (progDialog == null) {
				progDialog = CustomProgressDialog.createDialog(this);
				progDialog.setCancelable(true);
			}

			if (progDialog.isShowing() == false) {
				progDialog.show();
			}
		}
	}

	protected void dissmissProgressDialog() {
		// Does nothing when no dialog was ever created or it is already hidden, e.g. after the
		// user cancelled it.
		if (progDialog != null && progDialog.isShowing() == true) {
			progDialog.dismiss();
		}
	}

}
