/*
 * Displays a titled screen whose body is a fixed web page loaded into a WebView with JavaScript
 * enabled. Page loading events go to QuarterWebViewClient, which receives this activity.
 */
package com.quamevo.app.android.mandaring.activity;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.quamevo.app.android.mandaring.R;
import com.quamevo.app.android.mandaring.views.HeaderTitleView;
import com.quamevo.app.android.mandaring.views.CustomProgressDialog;

public class ActivityQuarterInfo extends BaseActivity implements OnClickListener {
	
	private HeaderTitleView headerView;
	
	private WebView webView;
	
	private CustomProgressDialog loadingDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_quarterinfo);
		
		headerView = (HeaderTitleView) this.findViewById(R.id.head_title_view);
		headerView.setActivity(this);
		headerView.setTitle("悦动年卡");
		
		webView = (WebView) this.findViewById(R.id.quarter_info);
		
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webView.loadUrl("http://www.fitness-app.example/companyBenefits");
		// The client is given this activity so that it can reach it during page loading.
		webView.setWebViewClient(new QuarterWebViewClient(this));
	}
	
	@Override
	public void onClick(View v) {
		int viewId = v.getId();
	}
	
	/**
	 * The dialog is created lazily and shown only when not already showing; hideLoading does
	 * nothing before the first show.
	 */
	protected void showLoading(String message) {
		if (loadingDialog == null) {
			loadingDialog = CustomProgressDialog.createDialog(this);
		}
		if (!loadingDialog.isShowing()) {
			loadingDialog.show();
		}
	}
	
	protected void hideLoading() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
	}
}
