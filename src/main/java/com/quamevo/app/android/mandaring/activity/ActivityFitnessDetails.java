/*
 * Shows a training category's detail page: the category id, date, name and duration arrive as
 * intent extras, and the name and duration are shown at once. On every resume it asks the server
 * for the category detail, if a network is up. The delegate callbacks store the result and pass a
 * message to the handler, which closes the progress dialog and either loads the detail's page URL
 * into the WebView or toasts the error text. The WebViewClient shows the progress dialog again
 * while that page loads.
 */
package com.quamevo.app.android.mandaring.activity;

import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quamevo.app.android.mandaring.R;
import com.quamevo.app.android.mandaring.model.versionOld.TrainCategoryDetail;
import com.quamevo.app.android.mandaring.model.versionOld.UserInfoModel;
import com.quamevo.app.android.mandaring.protocols.version2.Protocol_getScheduleCategoryDetail;
import com.quamevo.app.android.mandaring.tools.AppConstants;
import com.quamevo.app.android.mandaring.tools.Network;
import com.quamevo.app.android.mandaring.tools.Tools;
import com.quamevo.app.android.mandaring.uitl.Utils_6am;
import com.quamevo.app.android.mandaring.views.CustomDialog;
import com.quamevo.app.android.mandaring.views.CustomProgressDialog;

public class ActivityFitnessDetails extends BaseActivity implements View.OnClickListener,
		Protocol_getScheduleCategoryDetail.Protocol_getScheduleCategoryDetailDelegate {
	private TextView plan_name;
	private TextView plan_duration;
	private ImageView back_button;
	private RelativeLayout back_area;
	private WebView webView;
	private Button btn_courses;
	private CustomProgressDialog progDialog;
	
	private int trainCategoryId;
	private String trainDate;
	private String trainCategoryName;
	private String trainDuration;

	private CustomDialog dialog;
	private TrainCategoryDetail categoryDetail;
	
	/**
	 * Message codes that tell the handler whether the detail request succeeded or failed.
	 */
	private static final int GET_CATEGORY_DETAIL_SUCCESS = 0;
	private static final int GET_CATEGORY_DETAIL_FAILED = 1;

	/**
	 * Both branches dismiss the progress dialog first; the failure branch expects the error text
	 * as a String in msg.obj.
	 */
	private WeakRefHandler handler = new WeakRefHandler(this){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GET_CATEGORY_DETAIL_SUCCESS:
				progDialog = Utils_6am.dissmissProgressDialog(progDialog, ActivityFitnessDetails.this);
				updateUI();
				break;
			case GET_CATEGORY_DETAIL_FAILED:
				progDialog = Utils_6am.dissmissProgressDialog(progDialog, ActivityFitnessDetails.this);
				Toast.makeText(ActivityFitnessDetails.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fitness_detail);
		try {
			// A missing id falls back to 0, and missing string extras stay null.
			trainCategoryId = getIntent().getIntExtra("trainCategoryId", 0);
			trainDate = getIntent().getStringExtra("trainDate");
			trainCategoryName = getIntent().getStringExtra("trainCategoryName");
			trainDuration = getIntent().getStringExtra("trainDuration");
			
		} catch (Exception e) {
		}
		// findView runs after the extras are read because it shows the name and duration.
		findView();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Requesting here, not in onCreate, reloads the detail each time the screen comes back to
		// the front.
		requestScheduleDetails();
	}

	

	@Override
	protected void onStop() {
		super.onStop();
	}

	private void findView() {
		back_area = (RelativeLayout) findViewById(R.id.back_area);
		back_area.setOnClickListener(this);

		back_button = (ImageView) findViewById(R.id.back_button);
		back_button.setOnClickListener(this);
		
		btn_courses = (Button)findViewById(R.id.btn_courses);
		btn_courses.setOnClickListener(this);
		
		plan_name = (TextView)findViewById(R.id.plan_name);
		plan_name.setText(trainCategoryName);
		
		plan_duration = (TextView)findViewById(R.id.plan_duration);
		plan_duration.setText(trainDuration);
		
		webView = (WebView)findViewById(R.id.show_webView);
		// The custom client shows the progress dialog when a page starts and dismisses it when the
		// page finishes.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient(){

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// The helper's return value is stored back, so the field always holds the dialog
				// that is currently shown.
				progDialog = Utils_6am.showProgressDialog(progDialog, ActivityFitnessDetails.this, ActivityFitnessDetails.this);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				progDialog = Utils_6am.dissmissProgressDialog(progDialog, ActivityFitnessDetails.this);
			}
			
		});
	}
	public void updateUI(){
		// categoryDetail is set by the success callback before its message is sent, so it is
		// filled here.
		webView.loadUrl(categoryDetail.getShowUrl());	
	}
	
	private void requestScheduleDetails() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		// Without a connection only a toast is shown and no request is sent.
		final boolean netconnect = Tools.getConnectNetState(cm);
		if (netconnect) {
			progDialog = Utils_6am.showProgressDialog(progDialog, this, this);
			Protocol_getScheduleCategoryDetail  procotol = new Protocol_getScheduleCategoryDetail();
			procotol.setDelegate(this);
			procotol.setData(UserInfoModel.getInstance().getUserId(), UserInfoModel.getInstance().token, trainCategoryId, trainDate);
			Network network = new Network();
			network.send(procotol, 1);
		} else {
			Toast.makeText(this, AppConstants.net_connect_tip, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_area:
		// Both back controls close the screen.
		case R.id.back_button:
			finish();
			break;
		default:
			break;
		}
	}
	@Override
	public void getScheduleCategoryDetailSuccess(TrainCategoryDetail result) {
		// The result is stored before the message is sent, so updateUI can read it.
		categoryDetail = result;
		handler.sendEmptyMessage(GET_CATEGORY_DETAIL_SUCCESS);
	}
	@Override
	public void getScheduleCategoryDetailFailed(String errMsg) {
		// The error text rides in the message's obj field for the handler's toast.
		handler.obtainMessage(GET_CATEGORY_DETAIL_FAILED, errMsg).sendToTarget();
	}
}
