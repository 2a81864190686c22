/*
 * Shows the coupon usage rules in a web view, under a header titled with the rules name. The page
 * is loaded once in onCreate with JavaScript enabled, and onClick handles no views.
 */
package com.quamevo.app.android.mandaring.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.quamevo.app.android.mandaring.R;
import com.quamevo.app.android.mandaring.views.CustomProgressDialog;
import com.quamevo.app.android.mandaring.views.HeaderTitleView;

public class ActivityCouponProtocol extends BaseActivity implements View.OnClickListener {
  
  private HeaderTitleView header_title;
  private WebView web_view;
  private CustomProgressDialog progDialog;
  
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_web_view);
    header_title = (HeaderTitleView) findViewById(R.id.head_title_view);
    // The header is given this activity before its title is set.
    header_title.setActivity(ActivityCouponProtocol.this);
    header_title.setTitle("优惠券使用规则");
    web_view = (WebView) findViewById(R.id.show_webView);
    WebSettings webSettings = web_view.getSettings();
    // Settings are changed before loadUrl, so the first page load already runs with JavaScript.
    webSettings.setJavaScriptEnabled(true);
    web_view.loadUrl("http://www.coupon-site.example/about/couponusage.html");
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      default:
      break;
    }
  }
}
