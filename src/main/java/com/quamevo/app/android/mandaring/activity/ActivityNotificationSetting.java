/*
 * Shows and edits the user's notification preferences: six order events and two coupon events as
 * checkable list rows, each group with a master switch, plus a single version switch. onCreate
 * builds every row checked, then requests the saved configuration. Each protocol callback stores
 * its result in a field and posts a message to the handler, which dismisses the progress dialog
 * and either refreshes the rows or toasts the server message. The save button sends every row's
 * state back in fixed index order. Switch and row callbacks keep each master switch in step with
 * its rows.
 */
package com.quamevo.app.android.mandaring.activity;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.quamevo.app.android.mandaring.R;
import com.quamevo.app.android.mandaring.adapter.AdapterNofiticationItem;
import com.quamevo.app.android.mandaring.model.version3.NotificationModel;
import com.quamevo.app.android.mandaring.model.versionOld.SelectTypeCodeModel;
import com.quamevo.app.android.mandaring.model.versionOld.UserInfoModel;
import com.quamevo.app.android.mandaring.protocols.version3.common.ProtocolGetNotificationConfiguration;
import com.quamevo.app.android.mandaring.protocols.version3.common.ProtocolModifyNotificationConfiguration;
import com.quamevo.app.android.mandaring.tools.AppConstants;
import com.quamevo.app.android.mandaring.tools.Network;
import com.quamevo.app.android.mandaring.tools.Tools;
import com.quamevo.app.android.mandaring.uitl.Utils_6am;
import com.quamevo.app.android.mandaring.views.BackAreaView;
import com.quamevo.app.android.mandaring.views.CustomDialog;
import com.quamevo.app.android.mandaring.views.CustomProgressDialog;
import com.quamevo.app.android.mandaring.views.UISwitchButton;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class ActivityNotificationSetting extends BaseActivity implements
		View.OnClickListener,
		ProtocolGetNotificationConfiguration.ProtocolGetNotificationConfigurationDelegate,
		ProtocolModifyNotificationConfiguration.ProtocolModifyNotificationConfigurationDelegate,
		UISwitchButton.ChangeStatus,
		AdapterNofiticationItem.AllSelectNotify {

	/**
	 * Message codes posted by the four protocol callbacks and dispatched in the handler.
	 */
	private static final int GET_NOTIFICATION_CONFIGURATION_SUCCESS = 0;
	private static final int GET_NOTIFICATION_CONFIGURATION_FAILED = 1;
	private static final int MODIFY_NOTIFICATION_CONFIGURATION_SUCCESS = 2;
	private static final int MODIFY_NOTIFICATION_CONFIGURATION_FAILED = 3;

	/**
	 * Type tags given to both the master switch and the adapter of a group, so the shared
	 * callbacks changeStatusNofity and judgeSelectAll can tell the order group from the coupon
	 * group.
	 */
	private static final int BUTTON_ORDER = 10;
	private static final int BUTTON_COUPON = 11;

	/**
	 * Row positions are fixed: refreshUI reads and modifyNotificationConfig writes server fields
	 * by index, so the order list needs exactly these six entries and the coupon list these two,
	 * in this order.
	 */
	private ArrayList<SelectTypeCodeModel> itemsOrder;
	private ArrayList<SelectTypeCodeModel> itemsCoupon;

	private BackAreaView backAreaView;
	private Button btnSave;
	/**
	 * Holds the server message from a failed load or from any save result; it is set before the
	 * matching message is posted, so the handler reads the current value.
	 */
	private String result;
	private CustomProgressDialog progDialog;
	private CustomDialog dialog;

	private UISwitchButton notifyOrder;
	private UISwitchButton notifyCoupon;
	private UISwitchButton notifyVersion;
	private ListView lvOrder;
	private ListView lvCoupon;
	private AdapterNofiticationItem adapterOrder;
	private AdapterNofiticationItem adapterCoupon;

	/**
	 * Stays null until a load succeeds; refreshUI runs only from the success message, after this
	 * is assigned.
	 */
	private NotificationModel notificationModel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notification_setting);
		findView();
		// findView must run first, because the success path of this request fills the row lists
		// that findView creates.
		getNotificationConfig();
	}

	/**
	 * The handler is created with the activity, so it is bound to the main looper and the protocol
	 * callbacks reach the UI only through it. Every branch dismisses the dialog shown by the
	 * request methods.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GET_NOTIFICATION_CONFIGURATION_SUCCESS:
				progDialog = Utils_6am.dissmissProgressDialog(progDialog,
						ActivityNotificationSetting.this);
				refreshUI();
				break;
			case GET_NOTIFICATION_CONFIGURATION_FAILED:
				progDialog = Utils_6am.dissmissProgressDialog(progDialog,
						ActivityNotificationSetting.this);
				Toast.makeText(ActivityNotificationSetting.this, result,
						Toast.LENGTH_SHORT).show();
				break;
			case MODIFY_NOTIFICATION_CONFIGURATION_SUCCESS:
				progDialog = Utils_6am.dissmissProgressDialog(progDialog,
						ActivityNotificationSetting.this);
				Toast.makeText(ActivityNotificationSetting.this, result,
						Toast.LENGTH_SHORT).show();
				break;
			case MODIFY_NOTIFICATION_CONFIGURATION_FAILED:
				progDialog = Utils_6am.dissmissProgressDialog(progDialog,
						ActivityNotificationSetting.this);
				Toast.makeText(ActivityNotificationSetting.this, result,
						Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("NotificationConfigurationPage");
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("NotificationConfigurationPage");
	}

	public void findView() {
		backAreaView = (BackAreaView) findViewById(R.id.backAreaView);
		backAreaView.setActivity(this);
		btnSave = (Button) findViewById(R.id.btnSave);
		btnSave.setOnClickListener(this);
		lvOrder = (ListView) findViewById(R.id.lvOrder);
		lvOrder.setDividerHeight(0);
		notifyOrder = (UISwitchButton) findViewById(R.id.notifyOrder);
		notifyOrder.setChangeStatus(this);
		notifyOrder.setButtonType(BUTTON_ORDER);
		notifyCoupon = (UISwitchButton) findViewById(R.id.notifyCoupon);
		notifyCoupon.setChangeStatus(this);
		notifyCoupon.setButtonType(BUTTON_COUPON);
		// The version switch gets no listener or type; it is only written by refreshUI and read
		// when saving.
		notifyVersion = (UISwitchButton) findViewById(R.id.notifyVersion);

		adapterOrder = new AdapterNofiticationItem(ActivityNotificationSetting.this);
		adapterOrder.setAllSelectNotify(this);
		adapterOrder.setType(BUTTON_ORDER);
		itemsOrder = new ArrayList<SelectTypeCodeModel>();
		itemsOrder.add(new SelectTypeCodeModel("预订成功", ""));
		itemsOrder.add(new SelectTypeCodeModel("即将开始提醒", ""));
		itemsOrder.add(new SelectTypeCodeModel("消费完成确认", ""));
		itemsOrder.add(new SelectTypeCodeModel("即将过期", ""));
		itemsOrder.add(new SelectTypeCodeModel("已过期", ""));
		itemsOrder.add(new SelectTypeCodeModel("退款成功", ""));
		// All rows start checked, so the screen has a complete state if the load fails or before
		// it returns; the master switches are not updated here.
		for (int i = 0; i < itemsOrder.size(); i++) {
			// 默认全选
			itemsOrder.get(i).setIsChecked(true);
		}
		adapterOrder.setData(itemsOrder);
		lvOrder.setAdapter(adapterOrder);

		lvCoupon = (ListView) findViewById(R.id.lvCoupon);
		lvCoupon.setDividerHeight(0);
		adapterCoupon = new AdapterNofiticationItem(ActivityNotificationSetting.this);
		adapterCoupon.setAllSelectNotify(this);
		adapterCoupon.setType(BUTTON_COUPON);
		itemsCoupon = new ArrayList<SelectTypeCodeModel>();
		itemsCoupon.add(new SelectTypeCodeModel("好友使用优惠券", ""));
		itemsCoupon.add(new SelectTypeCodeModel("促销信息", ""));
		for (int i = 0; i < itemsCoupon.size(); i++) {
			// 默认全选
			itemsCoupon.get(i).setIsChecked(true);
		}
		adapterCoupon.setData(itemsCoupon);
		lvCoupon.setAdapter(adapterCoupon);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnSave:
			modifyNotificationConfig();
			break;
		default:
			break;
		}
	}

	/**
	 * A server flag of 1 means on and any other value means off. Example: orderSuccessConf 1 and
	 * the other five order flags 0 leave only the first order row checked, and the order master
	 * switch keeps its old state because the rows are neither all on nor all off.
	 */
	public void refreshUI() {
		// 设置订单或者优惠券全选的状态
		setSelect(itemsOrder.get(0), notificationModel.getOrderSuccessConf());
		setSelect(itemsOrder.get(1), notificationModel.getOrderStartingConf());
		setSelect(itemsOrder.get(2),
				notificationModel.getOrderPurchaseCompleteConf());
		setSelect(itemsOrder.get(3),
				notificationModel.getOrderOutdatingConf());
		setSelect(itemsOrder.get(4), notificationModel.getOrderOutdatedConf());
		setSelect(itemsOrder.get(5), notificationModel.getOrderDrawbackConf());
		setSelect(itemsCoupon.get(0), notificationModel.getCouponInvitecodeConf());
		setSelect(itemsCoupon.get(1), notificationModel.getCouponPromotionConf());
		// This must come after the setSelect calls so that the master switches reflect the loaded
		// rows rather than the defaults.
		checkOrderStatus();
		checkCouponStatus();
		adapterOrder.notifyDataSetChanged();
		adapterCoupon.notifyDataSetChanged();
		// Only a value of exactly 1 turns the version switch on.
		if (notificationModel.getSystemVersionConf() == 1) {
			notifyVersion.setChecked(true);
		} else {
			notifyVersion.setChecked(false);
		}
	}

	public void setSelect(SelectTypeCodeModel selectTypeCodeModel, int flag) {
		if (flag == 1) {
			selectTypeCodeModel.setIsChecked(true);
		} else {
			selectTypeCodeModel.setIsChecked(false);
		}
	}

	/**
	 * Encodes a row as 1 when checked and 2 when unchecked. refreshUI treats anything other than 1
	 * as off, so a saved 2 reads back as unchecked.
	 */
	public int getSelect(SelectTypeCodeModel selectTypeCodeModel) {
		if (selectTypeCodeModel.isChecked()) {
			return 1;
		} else {
			return 2;
		}
	}

	/** 网络获取通知配置信息请求 */
	private void getNotificationConfig() {
		// When there is no connection, only a toast is shown and no dialog is opened, so the
		// handler never has a dialog to dismiss on this path.
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		boolean flag = Tools.getConnectNetState(connectivityManager);
		if (flag) {
			progDialog = Utils_6am.showProgressDialog(progDialog, this, this);
			ProtocolGetNotificationConfiguration protocol = new ProtocolGetNotificationConfiguration();
			protocol.setDelegate(this);
			protocol.setData(UserInfoModel.getInstance().getUserId(),
					UserInfoModel.getInstance().getToken());
			Network network = new Network();
			network.send(protocol, 0);
		} else {
			Toast.makeText(this, AppConstants.net_connect_tip,
					Toast.LENGTH_LONG).show();
		}
	}

	/** 网络修改通知配置信息请求 */
	private void modifyNotificationConfig() {
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		boolean flag = Tools.getConnectNetState(connectivityManager);
		if (flag) {
			progDialog = Utils_6am.showProgressDialog(progDialog, this, this);
			ProtocolModifyNotificationConfiguration protocol = new ProtocolModifyNotificationConfiguration();
			protocol.setDelegate(this);
			// The version switch uses the same encoding as getSelect: 1 for on, 2 for off.
			int ver = 2;
			if (notifyVersion.isChecked()) {
				ver = 1;
			}
			// The argument order follows the list indices; it has to match the getters used in
			// refreshUI so that saved and loaded values land on the same rows.
			protocol.setData(UserInfoModel.getInstance().getUserId(),
					UserInfoModel.getInstance().getToken(),
					getSelect(itemsOrder.get(0)),
					getSelect(itemsOrder.get(1)),
					getSelect(itemsOrder.get(2)),
					getSelect(itemsOrder.get(3)),
					getSelect(itemsOrder.get(4)),
					getSelect(itemsOrder.get(5)),
					getSelect(itemsCoupon.get(0)),
					getSelect(itemsCoupon.get(1)), ver);
			Network network = new Network();
			network.send(protocol, 1);
		} else {
			Toast.makeText(this, AppConstants.net_connect_tip,
					Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void getNotificationConfigurationSuccess(
			NotificationModel notificationModel) {
		// The model is stored before the message is posted, so refreshUI sees the new
		// configuration.
		this.notificationModel = notificationModel;
		handler.sendEmptyMessage(GET_NOTIFICATION_CONFIGURATION_SUCCESS);
	}

	@Override
	public void getNotificationConfigurationFailed(String msg) {
		result = msg;
		handler.sendEmptyMessage(GET_NOTIFICATION_CONFIGURATION_FAILED);
	}

	@Override
	public void modifyNotificationConfigurationSuccess(String msg) {
		result = msg;
		handler.sendEmptyMessage(MODIFY_NOTIFICATION_CONFIGURATION_SUCCESS);
	}

	@Override
	public void modifyNotificationConfigurationFailed(String msg) {
		result = msg;
		handler.sendEmptyMessage(MODIFY_NOTIFICATION_CONFIGURATION_FAILED);
	}

	/**
	 * A master switch changed: a status of 1 checks every row of its group and 0 unchecks them
	 * all; other status values and unknown types change nothing.
	 */
	@Override
	public void changeStatusNofity(int status, int type) {
		if (type == BUTTON_ORDER) {
			if (status == 1) {
				for (SelectTypeCodeModel typeCodeModel : itemsOrder) {
					typeCodeModel.setIsChecked(true);
				}
				adapterOrder.notifyDataSetChanged();
			} else if (status == 0) {
				for (SelectTypeCodeModel typeCodeModel : itemsOrder) {
					typeCodeModel.setIsChecked(false);
				}
				adapterOrder.notifyDataSetChanged();
			}
		} else if (type == BUTTON_COUPON) {
			if (status == 1) {
				for (SelectTypeCodeModel typeCodeModel : itemsCoupon) {
					typeCodeModel.setIsChecked(true);
				}
				adapterCoupon.notifyDataSetChanged();
			} else if (status == 0) {
				for (SelectTypeCodeModel typeCodeModel : itemsCoupon) {
					typeCodeModel.setIsChecked(false);
				}
				adapterCoupon.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Called through the AllSelectNotify interface registered on both adapters, so a master switch
	 * can follow row changes.
	 */
	@Override
	public void judgeSelectAll(int type) {
		if (type == BUTTON_ORDER) {
			checkOrderStatus();
		} else if (type == BUTTON_COUPON) {
			checkCouponStatus();
		}
	}

	/**
	 * Two passes: the first turns the master switch on only when no row is unchecked, the second
	 * turns it off only when no row is checked. Example: all six checked turns it on, none checked
	 * turns it off, and three of six leaves it unchanged. An empty list would pass both tests and
	 * end up off.
	 */
	public void checkOrderStatus(){
		int flagOrder = 0;
		for (SelectTypeCodeModel typeCodeModel : itemsOrder) {
			if (!typeCodeModel.isChecked()) {
				flagOrder = 1;
			}
		}
		if (flagOrder == 0) {
			notifyOrder.setChecked(true);
		}
		flagOrder = 0;
		for (SelectTypeCodeModel typeCodeModel : itemsOrder) {
			if (typeCodeModel.isChecked()) {
				flagOrder = 1;
			}
		}
		if (flagOrder == 0) {
			notifyOrder.setChecked(false);
		}
	}
	
	/**
	 * Applies the same two-pass rule as checkOrderStatus to the two coupon rows; with one row
	 * checked and one unchecked, the coupon switch keeps its current state.
	 */
	public void checkCouponStatus(){
		int flagCoupon = 0;
		for (SelectTypeCodeModel typeCodeModel : itemsCoupon) {
			if (!typeCodeModel.isChecked()) {
				flagCoupon = 1;
			}
		}
		if (flagCoupon == 0) {
			notifyCoupon.setChecked(true);
		}
		flagCoupon = 0;
		for (SelectTypeCodeModel typeCodeModel : itemsCoupon) {
			if (typeCodeModel.isChecked()) {
				flagCoupon = 1;
			}
		}
		if (flagCoupon == 0) {
			notifyCoupon.setChecked(false);
		}
	}
}
