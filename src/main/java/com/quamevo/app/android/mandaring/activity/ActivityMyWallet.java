/*
 * Wallet screen showing the balance, a list of balance records and a slide-in panel for redeeming
 * a gift card code. onCreate sends two requests, one for the balance and one for the records; gift
 * card redemption is sent only when its button is pressed. All three request types report back
 * through delegate callbacks on this activity. Each callback stores its data or message in a field
 * and posts a message code, and the handler updates the views. After a successful redemption the
 * handler requests the balance and records again. isGiftCardShowFlag tracks whether the gift card
 * panel is shown so each tap plays the matching show or hide animation.
 */
package com.quamevo.app.android.mandaring.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.quamevo.app.android.mandaring.R;
import com.quamevo.app.android.mandaring.adapter.AdapterBalanceDetail;
import com.quamevo.app.android.mandaring.model.versionOld.BalanceDetailModel;
import com.quamevo.app.android.mandaring.model.versionOld.UserInfoModel;
import com.quamevo.app.android.mandaring.protocols.version3.user.ProtocolExchangeGiftcard;
import com.quamevo.app.android.mandaring.protocols.version3.user.ProtocolGetBalance;
import com.quamevo.app.android.mandaring.protocols.version3.user.ProtocolGetBalanceDetail;
import com.quamevo.app.android.mandaring.tools.AppConstants;
import com.quamevo.app.android.mandaring.tools.Network;
import com.quamevo.app.android.mandaring.tools.Tools;
import com.quamevo.app.android.mandaring.uitl.Utils_6am;
import com.quamevo.app.android.mandaring.views.BackAreaView;
import com.quamevo.app.android.mandaring.views.CustomDialog;
import com.quamevo.app.android.mandaring.views.CustomProgressDialog;
import com.quamevo.app.android.mandaring.views.LineTextView;
import com.umeng.analytics.MobclickAgent;

import java.math.BigDecimal;
import java.util.ArrayList;

public class ActivityMyWallet extends BaseActivity implements
		View.OnClickListener,
		ProtocolGetBalance.ProtocolGetBalanceDelegate,
		ProtocolGetBalanceDetail.ProtocolGetBalanceDetailDelegate,
		ProtocolExchangeGiftcard.ProtocolExchangeGiftcardDelegate {
	//返回按钮
	private BackAreaView backAreaView;
	private LinearLayout llContent; // 根布局，点击收起礼品卡区
	private TextView myBalance; // 我的余额
	private Button btnPay; // 充值按钮
	private LineTextView balanceDetailTitle; // 余额明细标题
	private ListView balanceDetail; // 余额明细列表
	private LinearLayout llNoneBalanceDetail; // 无记录
	private AdapterBalanceDetail adapter; // 余额明细适配器
	private ArrayList<BalanceDetailModel> items;// 余额明细列表
	private LinearLayout llGiftCard; // 礼品卡区
	private EditText etGiftCard; // 礼品卡
	private Button btnGiftCard; // 兑换礼品卡

	private CustomProgressDialog progDialog;
	private CustomDialog resultDialog; // 提示框
	
	/**
	 * The raw balance string from the balance callback; it is parsed only later, in the handler.
	 */
	private String balance; // 余额记录
	/**
	 * Message codes 0 to 5 must stay distinct, because the handler uses them to tell apart the
	 * three requests and their outcomes.
	 */
	private final int GET_BALANCE_SUCCESS = 0;
	private final int GET_BALANCE_FAILED = 1;
	private final int GET_BALANCE_DETAIL_SUCCESS = 2;
	private final int GET_BALANCE_DETAIL_FAILED = 3;
	/**
	 * One field shared by every failure callback and by both gift card callbacks; the handler
	 * shows whatever value is current when it processes the message.
	 */
	private String result;
	private static final int ADD_GIFTCARD_SUCCESS = 4; 
	private static final int ADD_GIFTCARD_FAILED = 5; 

	/**
	 * Neither value is changed anywhere in this class, so the records request always asks for page
	 * 1 with up to 100 entries.
	 */
	private int pageStart = 1;
	private int pageSize = 100;
	/**
	 * The flag must match the panel's visibility; only onClick changes either of them, and always
	 * both together.
	 */
	private int isGiftCardShowFlag = 0; // 显示隐藏标记（0隐藏，1展示）

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mywallet);
		findView();
		// The balance and records requests run independently; only the records request and the
		// gift card request show a progress dialog.
		getBalance();
		getBalanceDetail();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The page name must match the one in onPause so the analytics start and end calls pair
		// up.
		MobclickAgent.onPageStart("MyBalancePage");
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MyBalancePage");
	}

	private void findView() {
		backAreaView = (BackAreaView)findViewById(R.id.backAreaView);
		backAreaView.setActivity(this);
		// 充值
		btnPay = (Button) findViewById(R.id.btnPay);
		btnPay.setOnClickListener(this);
		// 余额明细栏
		balanceDetailTitle = (LineTextView) findViewById(R.id.balanceDetailTitle);
		balanceDetailTitle.setText("余额");
		// 我的余额
		myBalance = (TextView) findViewById(R.id.myBalance);
		// 根布局
		llContent = (LinearLayout) findViewById(R.id.llContent);
		// Tapping the root layout hides the gift card panel if it is open; this lets the user
		// dismiss the panel by tapping outside it.
		llContent.setOnClickListener(this);
		// 余额明细列表
		items = new ArrayList<BalanceDetailModel>();
		// The adapter is built on the same items list that getBalanceDetailSuccess clears and
		// refills, so that list object is never replaced.
		adapter = new AdapterBalanceDetail(items, this);
		balanceDetail = (ListView) findViewById(R.id.balanceDetail);
		balanceDetail.setAdapter(adapter);
		balanceDetail.setDividerHeight(0);
		// 无记录
		llNoneBalanceDetail = (LinearLayout) findViewById(R.id.llNoneBalanceDetail);
		// 礼品卡
		llGiftCard = (LinearLayout) findViewById(R.id.llGiftCard);
		etGiftCard = (EditText) findViewById(R.id.etGiftCard);
		btnGiftCard = (Button) findViewById(R.id.btnGiftCard);
		btnGiftCard.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 收起礼品卡区
		case R.id.llContent:
			// This hides the panel only when it is open; a tap while it is already hidden does
			// nothing.
			if (isGiftCardShowFlag == 1) {
				Animation anim = AnimationUtils.loadAnimation(this,
						R.anim.coupon_exchange_gone);
				llGiftCard.startAnimation(anim);
				llGiftCard.setVisibility(View.GONE);
				isGiftCardShowFlag = 0;
			}
			break;
		// 充值
		case R.id.btnPay:
			// The pay button only opens or closes the gift card panel; no payment screen is
			// started from here.
			if (isGiftCardShowFlag == 0) {
				Animation anim = AnimationUtils.loadAnimation(this,
						R.anim.coupon_exchange_show);
				llGiftCard.startAnimation(anim);
				llGiftCard.setVisibility(View.VISIBLE);
				isGiftCardShowFlag = 1;
			}else{
				Animation anim = AnimationUtils.loadAnimation(this,
						R.anim.coupon_exchange_gone);
				llGiftCard.startAnimation(anim);
				llGiftCard.setVisibility(View.GONE);
				isGiftCardShowFlag = 0;
			}
			break;
		// 礼品卡兑换
		case R.id.btnGiftCard:
			// The code is trimmed and sent as typed; there is no local check, so an empty code
			// also goes to the server.
			addGiftCard(etGiftCard.getText().toString().trim());
			break;
		default:
			break;

		}
	}

	/**
	 * The no-argument Handler uses the looper of the thread that creates the activity, which is
	 * the main thread, so handleMessage may change views.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GET_BALANCE_SUCCESS:
				// The balance must be an integer string in hundredths, or parseInt throws. It is
				// shown with two decimal places, so "12345" shows as
				// "123.45".
				myBalance.setText(BigDecimal.valueOf(Integer.parseInt(balance), 2).toPlainString());
				break;
			case GET_BALANCE_FAILED:
				Toast.makeText(ActivityMyWallet.this, result, Toast.LENGTH_SHORT)
				.show();
				break;
			case GET_BALANCE_DETAIL_SUCCESS:
				// The adapter is notified before setData is called with the same list, which
				// already holds the new records.
				adapter.notifyDataSetChanged();
				adapter.setData(items);
				// With an empty result the "no records" layout is shown; otherwise it is hidden.
				if (items.size() == 0) {
					llNoneBalanceDetail.setVisibility(View.VISIBLE);
				} else {
					llNoneBalanceDetail.setVisibility(View.GONE);
				}
				progDialog = Utils_6am.dissmissProgressDialog(progDialog,
						ActivityMyWallet.this);
				break;
			case GET_BALANCE_DETAIL_FAILED:
				progDialog = Utils_6am.dissmissProgressDialog(progDialog,
						ActivityMyWallet.this);
				Toast.makeText(ActivityMyWallet.this, result, Toast.LENGTH_SHORT)
						.show();
				break;
			// After a successful redemption the balance and records are fetched again, and the
			// records request opens a new progress dialog.
			case ADD_GIFTCARD_SUCCESS:
				progDialog = Utils_6am.dissmissProgressDialog(progDialog,
						ActivityMyWallet.this);
				showResultDialog(result);
				getBalance();
				getBalanceDetail();
				break;
			case ADD_GIFTCARD_FAILED:
				progDialog = Utils_6am.dissmissProgressDialog(progDialog,
						ActivityMyWallet.this);
				showResultDialog(result);
			}
		};
	};

	private void getBalance() {
		// 判断网络
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Activity.CONNECTIVITY_SERVICE);
		boolean flag = Tools.getConnectNetState(connectivityManager);
		// 网络请求
		if (flag) {
			ProtocolGetBalance _protocol = new ProtocolGetBalance();
			_protocol.setDelegate(this);
			_protocol.setData(UserInfoModel.getInstance().getUserId(), UserInfoModel.getInstance().token);
			Network _network = new Network();
			// The balance request shows no progress dialog, so a failure is reported only through
			// a toast.
			_network.send(_protocol, 0);
		} else {
			Toast.makeText(this, AppConstants.net_connect_tip,
					Toast.LENGTH_LONG).show();
		}
	}

	private void getBalanceDetail() {
		// 判断网络
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Activity.CONNECTIVITY_SERVICE);
		boolean flag = Tools.getConnectNetState(connectivityManager);
		if (flag) {
			progDialog = Utils_6am.showProgressDialog(progDialog,
					ActivityMyWallet.this, this);
			ProtocolGetBalanceDetail _protocol = new ProtocolGetBalanceDetail();
			_protocol.setDelegate(this);
			// Page number and page size are sent as strings, for example "1" and "100".
			_protocol.setData(UserInfoModel.getInstance().getUserId(), 
					UserInfoModel.getInstance().token,
					pageStart + "", pageSize + "");
			Network _network = new Network();
			_network.send(_protocol, 0);
		} else {
			Toast.makeText(this, AppConstants.net_connect_tip,
					Toast.LENGTH_LONG).show();
		}
	}

	private void addGiftCard(String ticketSn) {
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Activity.CONNECTIVITY_SERVICE);
		boolean flag = Tools.getConnectNetState(connectivityManager);
		if (flag) {
			progDialog = Utils_6am.showProgressDialog(progDialog,
					ActivityMyWallet.this, this);
			// setDelegate is chained onto the constructor here, so it must return the protocol
			// object.
			ProtocolExchangeGiftcard _protocol = new ProtocolExchangeGiftcard()
			.setDelegate(this);
			// The same user id and token from the shared user instance are used for all three
			// requests.
			String sid = UserInfoModel.getInstance().getUserId();
			String token = UserInfoModel.getInstance().token;
			_protocol.setData(sid, token, ticketSn);
			Network _network = new Network();
			_network.send(_protocol, 1);
		} else {
			Toast.makeText(this, AppConstants.net_connect_tip,
					Toast.LENGTH_SHORT).show();
		}
	}

	/** 自定义提示框 */
	public void showResultDialog(String msg) {
		// 弹出提示框
		CustomDialog.Builder customBuilder = new CustomDialog.Builder(this);
		customBuilder.setTitle("温馨提示").setMessage(msg)
				.setButtonText("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		resultDialog = customBuilder.create();
		resultDialog.show();
	}

	@Override
	public void getBalanceSuccess(String balance) {
		// The string is only stored here; the handler parses it, so a value that is not a whole
		// number fails there rather than in this callback.
		this.balance = balance;
		handler.sendEmptyMessage(GET_BALANCE_SUCCESS);
	}

	@Override
	public void getBalanceFailed(String msg) {
		this.result = msg;
		handler.sendEmptyMessage(GET_BALANCE_FAILED);
	}

	@Override
	public void getBalanceDetailSuccess(ArrayList<BalanceDetailModel> balance) {
		// 每次都从第一页重新加载，先清空旧记录
		this.items.clear();
		// The records are copied into the existing list rather than assigned, because the adapter
		// holds a reference to that list.
		this.items.addAll(balance);
		handler.sendEmptyMessage(GET_BALANCE_DETAIL_SUCCESS);
	}

	@Override
	public void getBalanceDetailFailed(String msg) {
		this.result = msg;
		handler.sendEmptyMessage(GET_BALANCE_DETAIL_FAILED);
	}

	@Override
	public void exchangeGiftcardSuccess(String msg) {
		// The server's message is shown in the result dialog whether the redemption succeeds or
		// fails.
		this.result = msg;
		handler.sendEmptyMessage(ADD_GIFTCARD_SUCCESS);
		
	}

	@Override
	public void exchangeGiftcardFailed(String msg) {
		this.result = msg;
		handler.sendEmptyMessage(ADD_GIFTCARD_FAILED);
		
	}
}
