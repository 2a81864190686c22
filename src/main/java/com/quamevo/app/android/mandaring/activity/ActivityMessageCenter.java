/*
 * Shows the user's system notifications. onCreate finds the views, requests the notification list
 * with the user id, token and 0 through Network, and resets the stored message count to 0. The
 * reply comes through getNotificationListSuccess or getNotificationListFailed, which store the
 * list or the message and post to the handler. The handler dismisses the progress dialog and shows
 * the list, the no-data layout or a toast.
 */
package com.quamevo.app.android.mandaring.activity;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.quamevo.app.android.mandaring.R;
import com.quamevo.app.android.mandaring.adapter.AdapterMessageList;
import com.quamevo.app.android.mandaring.model.versionOld.BalanceDetailModel;
import com.quamevo.app.android.mandaring.model.versionOld.UserInfoModel;
import com.quamevo.app.android.mandaring.protocols.version3.common.ProtocolGetNotificationList;
import com.quamevo.app.android.mandaring.tools.AppConstants;
import com.quamevo.app.android.mandaring.tools.Network;
import com.quamevo.app.android.mandaring.tools.Tools;
import com.quamevo.app.android.mandaring.uitl.SharePreferenceTools;
import com.quamevo.app.android.mandaring.uitl.Utils_6am;
import com.quamevo.app.android.mandaring.views.CustomProgressDialog;
import com.quamevo.app.android.mandaring.views.HeaderTitleView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 消息中心
 */
public class ActivityMessageCenter extends BaseActivity implements
		ProtocolGetNotificationList.ProtocolGetNotificationListDelegate {
	private HeaderTitleView headerTitleView;
	private CustomProgressDialog progDialog;
	private ListView messageList;// 消息列表
	private AdapterMessageList adapter;
	private ArrayList<BalanceDetailModel> items;
	private String result;
	private RelativeLayout rlNoData;// 无数据提示

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_message_center);
		findView();
		requestNotificationList();

		// 清除消息条数
		SharePreferenceTools pref = new SharePreferenceTools(this);
		// The count is reset as soon as the screen opens, whether or not the request is sent or
		// succeeds.
		pref.setMessageCount(0);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("MessageCenterPage");
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MessageCenterPage");
	}

	public void findView() {
		headerTitleView = (HeaderTitleView) findViewById(R.id.headTitleView);
		headerTitleView.setActivity(this);
		headerTitleView.setTitle("系统消息");
		rlNoData = (RelativeLayout) findViewById(R.id.rlNoData);

		// Starts as an empty list so items is non-null before any reply; a successful reply
		// replaces it.
		items = new ArrayList<BalanceDetailModel>();
		messageList = (ListView) findViewById(R.id.messageList);
		messageList.setDividerHeight(0);
	}

	private void requestNotificationList() {
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		// Without a connection only a toast is shown. The list stays empty and no progress dialog
		// is opened.
		boolean flag = Tools.getConnectNetState(connectivityManager);
		if (flag) {
			progDialog = Utils_6am.showProgressDialog(progDialog, this, this);
			ProtocolGetNotificationList _protocol = new ProtocolGetNotificationList();
			_protocol.setDelegate(this);
			_protocol.setData(UserInfoModel.getInstance().getUserId(),
					UserInfoModel.getInstance().getToken(), 0);
			Network _network = new Network();
			_network.send(_protocol, 0);
		} else {
			Toast.makeText(this, AppConstants.net_connect_tip,
					Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void getNotificationListSuccess(ArrayList<BalanceDetailModel> items) {
		// Stored before posting so the handler builds its adapter from this reply's list.
		this.items = items;
		handler.sendEmptyMessage(GET_NOTIFICATION_LIST_SUCCESS);
	}

	@Override
	public void getNotificationListFailed(String msg) {
		result = msg;
		handler.sendEmptyMessage(GET_NOTIFICATION_LIST_FAILED);
	}

	private static final int GET_NOTIFICATION_LIST_SUCCESS = 0;
	private static final int GET_NOTIFICATION_LIST_FAILED = 1;
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GET_NOTIFICATION_LIST_SUCCESS:
				progDialog = Utils_6am.dissmissProgressDialog(progDialog, ActivityMessageCenter.this);

				// A new adapter is built for each reply rather than updating one. rlNoData is
				// shown only when the list has zero rows.
				adapter = new AdapterMessageList(items,ActivityMessageCenter.this);
				messageList.setAdapter(adapter);

				if (items.size() == 0) {
					rlNoData.setVisibility(View.VISIBLE);
				} else {
					rlNoData.setVisibility(View.GONE);
				}

				break;
			case GET_NOTIFICATION_LIST_FAILED:
				progDialog = Utils_6am.dissmissProgressDialog(progDialog, ActivityMessageCenter.this);
				Toast.makeText(ActivityMessageCenter.this, result, Toast.LENGTH_SHORT).show();
				break;
			}

		}
	};

}
