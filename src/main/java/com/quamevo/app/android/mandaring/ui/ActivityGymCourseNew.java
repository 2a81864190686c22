/*
 * Shows one gym's header above a tab host whose single tab holds CourseListFragment. onCreate
 * needs a "gymId" extra; without it, it shows a toast and finishes before any request is made.
 * With an id, it requests the gym detail and sets up the tab. The request callbacks store the
 * result or the error and post a message to handler, which binds the header name or shows a toast
 * on the thread that created the activity. Tapping the info label opens ActivityGymInfoNew for the
 * same gym and finishes this screen.
 */
package com.quamevo.app.android.mandaring.ui;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.quamevo.app.android.mandaring.R;
import com.quamevo.app.android.mandaring.Service.GymService;
import com.quamevo.app.android.mandaring.data.GymDetail;
import com.quamevo.app.android.mandaring.data.GymInfo;
import com.quamevo.app.android.mandaring.request.GymRequest;
import com.quamevo.app.android.mandaring.request.GymRequest.GymRequestCallback;
import com.quamevo.app.android.mandaring.util.AppConfig;
import com.quamevo.app.android.mandaring.util.ErrorMessages;
import com.quamevo.app.android.mandaring.util.NetworkUtil;
import com.quamevo.app.android.mandaring.util.RequestExecutor;
import com.quamevo.app.android.mandaring.views.LoadingDialog;

import java.util.HashMap;

/**
 * 场馆的详细页面，包括场馆头部信息和场馆下的课程信息。
 */

public class ActivityGymCourseNew extends FragmentActivity implements
		View.OnClickListener, GymRequestCallback {

	private TextView infoTab;
	private TextView coursesTab;

	private TextView headerName;
	private ImageView headerImage;
	private String gymId;
	private GymDetail gymDetail;
	private ImageButton returnButton;
	private GymService gymService;
	private GymInfo gymInfo;

	private LayoutInflater inflater;
	/**
	 * Set up by initTabs for this instance.
	 */
	private FragmentTabHost tabHost;
	/**
	 * Parallel arrays that initTabs indexes together; the tab count comes from mTabClassess, so
	 * the icon and title arrays need at least as many entries.
	 */
	private Class mTabClassess[] = { CourseListFragment.class };
	private int mTabIcons[] = { R.drawable.league_tab_btn,};
	private String mTabTitles[] = { "该馆课程" };
	private LoadingDialog loadingDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gym_details_header_new);

		initReturnButton();
		initViews();
		gymService = new GymService(this);
		headerImage = (ImageView) findViewById(R.id.gym_header);
		headerName = (TextView) findViewById(R.id.gym_name);

		if (getIntent().getStringExtra("gymId") == null) {
			Toast.makeText(this, "获取数据失败，请检查您的网络连接", Toast.LENGTH_SHORT)
					.show();
			finish();
			// Returning here keeps the request and the tab setup from running after finish.
			return;
		}

		gymId = getIntent().getStringExtra("gymId");
		System.out.println("DETAIL~~" + gymId);
		loadGymInfo(gymId);
		initTabs();

	}

	private void initTabs() {
		inflater = LayoutInflater.from(this);
		tabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		// setup must come before any addTab call; tab fragments are placed in the realtabcontent
		// container.
		tabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);

		int count = mTabClassess.length;
		for (int i = 0; i < count; i++) {
			// The title serves only as the tab tag; the indicator view built by createTabView
			// shows just the icon.
			TabHost.TabSpec tabSpec = tabHost.newTabSpec(mTabTitles[i]).setIndicator(
					createTabView(i));
			tabHost.addTab(tabSpec, mTabClassess[i], null);
		}
		tabHost.setCurrentTab(0);
	}

	private void initViews() {
		infoTab = (TextView) findViewById(R.id.gym_infomation);
		infoTab.setOnClickListener(this);
		coursesTab = (TextView) findViewById(R.id.gym_courses);
	}

	private View createTabView(final int index) {
		View view = inflater.inflate(R.layout.tab_item_view, null);
		ImageView imageView = (ImageView) view.findViewById(R.id.imageview);
		imageView.setImageResource(mTabIcons[index]);
		return view;
	}

	public void bindHeader() {
		headerName.setText(gymDetail.getName());
		// gymId must parse as an int here, or parseInt throws NumberFormatException.
		gymInfo = new GymInfo(Integer.parseInt(gymId),gymDetail.getName(),gymDetail.getImage(),gymDetail.getArea(),
				gymDetail.getLatitude(),gymDetail.getLongitude());
	}

	private void initReturnButton() {
		returnButton = (ImageButton) findViewById(R.id.gym_detail_return);
		returnButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void loadGymInfo(String id) {
		ConnectivityManager connectivityManager = (ConnectivityManager) this
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (NetworkUtil.isNetworkAvailable(connectivityManager)) {
			showLoading("获取场馆信息中......");
			String token = AppConfig.getInstance().token;
			GymRequest gymRequest = new GymRequest(this);
			// The gym id is sent under the "courseId" key, together with the token from AppConfig.
			HashMap<String, String> extra = new HashMap<String, String>();
			extra.put("token", token);
			extra.put("courseId", gymId);
			gymRequest.setParams(extra);
			RequestExecutor requestExecutor = new RequestExecutor();
			requestExecutor.execute(gymRequest, 1);
		} else {
			// With no network, only the toast appears; no dialog is shown and no callback follows,
			// so the header stays unbound.
			Toast.makeText(this, ErrorMessages.networkUnavailable, Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * 处理线程之间的信息传递
	 */
	Handler handler = new Handler() {
		// The handler is bound to the looper of the thread that constructed the activity, so
		// bindHeader touches views there even when the callbacks arrive from another thread; case
		// 3 shows a toast and closes the screen.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				bindHeader();
				break;
			case 2:
				System.out.println("FAIL");
				Toast.makeText(ActivityGymCourseNew.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
				break;
			case 3:
				Toast.makeText(ActivityGymCourseNew.this, "获取数据失败，请稍后再试", Toast.LENGTH_LONG).show();
				finish();
				break;
			}
		}
	};

	@Override
	public void onGymDetailLoaded(GymDetail gymDetail) {
		hideLoading();
		Message message = handler.obtainMessage(1);
		// The field is assigned before the message is sent, so bindHeader reads the new detail.
		this.gymDetail = gymDetail;
		message.sendToTarget();
	}

	@Override
	public void onError(String error) {
		hideLoading();
		Message message = handler.obtainMessage(2);
		// The error text travels in msg.obj and is cast back to String in the handler.
		message.obj = error;
		message.sendToTarget();
	}

	protected void showLoading(final String message) {
		// The dialog is created once and reused, and the isShowing check keeps it from being shown
		// twice.
		if (null == loadingDialog) {
			loadingDialog = LoadingDialog.create(this);
		}

		if (!loadingDialog.isShowing()) {
			loadingDialog.show();
		}
	}

	protected void hideLoading() {
		// Does nothing when no dialog was ever created, for example when the network check failed.
		if (null != loadingDialog) {
			loadingDialog.dismiss();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.gym_infomation:
			Intent intent = new Intent(this, ActivityGymInfoNew.class);
			intent.putExtra("gymId", gymId);
			startActivity(intent);
			finish();
			break;
		default:
			break;
		}
	}
}
