/*
 * Shows the package-type explanation page in a WebView with JavaScript turned on. A custom
 * WebViewClient keeps every followed link inside this view and shows a progress dialog from the
 * start of each page load until the page finishes. A static helper reads a whole stream as text in
 * a given encoding.
 */
package com.quamevo.app.android.mandaring.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.quamevo.app.android.mandaring.R;
import com.quamevo.app.android.mandaring.uitl.Utils_6am;
import com.quamevo.app.android.mandaring.views.CustomProgressDialog;
import com.quamevo.app.android.mandaring.views.HeaderTitleView;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * 套餐类型说明
 * */
public class ActivityPackageType extends BaseActivity implements View.OnClickListener {
	private HeaderTitleView header_title;
	private WebView package_info;
	private CustomProgressDialog progDialog;
	private static final int MSG_SUCCESS = 1;
	private static final int MSG_FAILED = 2;
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case MSG_SUCCESS:
					break;
				default:
					break;
			}
		}
	};
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_packageinfo);

		header_title = (HeaderTitleView) findViewById(R.id.head_title_view);
		header_title.setActivity(ActivityPackageType.this);
		header_title.setTitle("套餐类型");

		package_info = (WebView) findViewById(R.id.package_info);
		// JavaScript is enabled before loadUrl so that scripts on the first page run.
		package_info.getSettings().setJavaScriptEnabled(true);
		package_info.loadUrl("http://www.vendor.example/about/PricingPackage.html");
		package_info.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the URL here and returning true keeps every followed link inside this
				// WebView instead of handing it to another app.
				view.loadUrl(url);
				return true;
			}
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// The helper returns the dialog it shows, and that dialog is stored back so
				// onPageFinished dismisses the same instance.
				progDialog = Utils_6am.showProgressDialog(progDialog, ActivityPackageType.this, ActivityPackageType.this);
			}
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				progDialog = Utils_6am.dissmissProgressDialog(progDialog, ActivityPackageType.this);
			}
		});
	}

	/**
	 * Reads line by line and puts "\r\n" after every line, including the last, so "a\nb" becomes
	 * "a\r\nb\r\n". Any exception is swallowed and the text read so far is returned, or "" if
	 * reading failed at once. The reader is closed only when the loop finishes without an error.
	 */
	public static String readTextFile(InputStream is, String encode) { // 按指定编码读取文本
		StringBuffer sb = new StringBuffer();
		try {
			InputStreamReader isr = new InputStreamReader(is, encode);
			BufferedReader br = new BufferedReader(isr);
			String mimeTypeLine = null;
			while ((mimeTypeLine = br.readLine()) != null) {
				sb.append(mimeTypeLine);
				sb.append("\r\n");
			}
			br.close();
		} catch (Exception e) {
		}
		return sb.toString();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
		}
	}
}
