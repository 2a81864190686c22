/*
 * Shows a gym's name, description, address and contact phone, fetched through
 * Protocol_getGymDetail. onCreate binds the views first, then reads the gym id from the "it_cid"
 * extra and starts the request. The delegate callbacks store the result or the error and post a
 * message, so that the handler fills the views or shows a toast. The back image finishes the
 * screen.
 */
package com.quamevo.app.android.mandaring.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.quamevo.app.android.mandaring.R;
import com.quamevo.app.android.mandaring.model.versionOld.GymDetailInfoModel;
import com.quamevo.app.android.mandaring.model.versionOld.UserInfoModel;
import com.quamevo.app.android.mandaring.protocols.version2.Protocol_getGymDetail;
import com.quamevo.app.android.mandaring.protocols.version2.Protocol_getGymDetail.Protocol_getGymDetailDelegate;
import com.quamevo.app.android.mandaring.tools.AppConstants;
import com.quamevo.app.android.mandaring.tools.MyLog;
import com.quamevo.app.android.mandaring.tools.Network;
import com.quamevo.app.android.mandaring.tools.Tools;
import com.quamevo.app.android.mandaring.views.CustomProgressDialog;

public class ActivityGymDetailed extends Activity implements View.OnClickListener,
		Protocol_getGymDetailDelegate {
	private TextView description;
	private TextView address;
	private TextView phone;
	private TextView name;
	private String gymId;
	private GymDetailInfoModel gymDetail;
	private CustomProgressDialog loadingDialog;
	private ImageView backButton;

	/**
	 * 把gymDetail中的各个属性与页面上的textview绑定在一起
	 */
	final void bindGymInfo() {
		// Needs the views from initViews and a non-null gymDetail; in this class it runs only from
		// handler case 1, after fetchGymDetailInfoSuccess has assigned the field.
		name.setText(gymDetail.getGymName());
		description.setText(gymDetail.getGymDescription());
		address.setText(gymDetail.getGymAddress());
		phone.setText(gymDetail.getGymContactTelephone());
	}

	/**
	 * 处理线程之间的信息传递
	 */
	Handler handler = new Handler() {
		// 1 means details loaded. 2 means an error, with the text in msg.obj, and it is shown
		// in a toast.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				bindGymInfo();
				break;
			case 2:
				Toast.makeText(ActivityGymDetailed.this, (String) msg.obj, Toast.LENGTH_SHORT)
						.show();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gym_detail);
		// Views are bound before the request starts, so they exist by the time the result is
		// delivered.
		initViews();
		
		//获取传来的gym的id参数
		Intent intent = getIntent();
		gymId = intent.getStringExtra("it_cid");
		MyLog.e("gymDetail", intent.getStringExtra("typeName"));

		loadGymDetail(gymId);
	}

	void initViews() {
		backButton = (ImageView) findViewById(R.id.btn_course_detailed_back);
		backButton.setOnClickListener(this);

		description = (TextView) findViewById(R.id.tv_gymdetail_des);
		address = (TextView) findViewById(R.id.tv_gymdetail_address);
		phone = (TextView) findViewById(R.id.tv_gymdetail_contactphone);
		name = (TextView) findViewById(R.id.tv_gymdetail_name);
	}

	private void loadGymDetail(String cid) {
		ConnectivityManager connectivityManager = (ConnectivityManager) this
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Without a connection, only a toast is shown and no request is sent.
		if (Tools.getConnectNetState(connectivityManager)) {
			showLoading("获取场馆信息中......");
			String token = UserInfoModel.getInstance().token;
			Protocol_getGymDetail gymRequest = new Protocol_getGymDetail(this);
			// The request carries the token and user id from UserInfoModel, along with the gym id.
			gymRequest.setData(token, gymId, UserInfoModel.getInstance().getUserId());
			Network requestExecutor = new Network();
			requestExecutor.send(gymRequest, 1);
		} else {
			Toast.makeText(this, AppConstants.net_connect_tip, Toast.LENGTH_SHORT)
					.show();
		}
	}

	protected void showLoading(final String message) {
		// The dialog is created once and reused, and the isShowing check keeps it from being shown
		// twice.
		if (null == loadingDialog) {
			loadingDialog = CustomProgressDialog.createDialog(this);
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
		case R.id.btn_course_detailed_back:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void fetchGymDetailInfoSuccess(GymDetailInfoModel gymDetail) {
		hideLoading();
		Message message = handler.obtainMessage(1);
		// The field is assigned before the message is sent, so bindGymInfo reads the new detail.
		this.gymDetail = gymDetail;
		message.sendToTarget();
	}

	@Override
	public void fetchGymDetailInfoFailed(String error) {
		hideLoading();
		Message message = handler.obtainMessage(2);
		// The error text travels in msg.obj and is shown in a toast by the handler.
		message.obj = error;
		message.sendToTarget();
	}
}
