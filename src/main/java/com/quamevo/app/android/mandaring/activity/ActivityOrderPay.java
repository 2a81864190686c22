/*
 * Shows a course order's summary, fetches the user's balance and usable coupon count, and starts
 * an Alipay or WeChat payment through PayManager_new. onCreate reads the order from Intent extras,
 * fills the views, then sends the balance and coupon requests. Their delegate callbacks and the
 * payment callbacks only store values and post a code to the handler, which does all view work on
 * the thread that built the activity. refreshMoney splits the total among coupon, balance and
 * outside payment, and pay_bill reads the balanceFlag it sets. A WeChat payment that finishes
 * elsewhere is seen through MainApplication.wechat_finish_flag on the next onResume.
 */
package com.quamevo.app.android.mandaring.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quamevo.app.android.mandaring.HomeActivity;
import com.quamevo.app.android.mandaring.MainApplication;
import com.quamevo.app.android.mandaring.R;
import com.quamevo.app.android.mandaring.model.version3.CouponDetailModel;
import com.quamevo.app.android.mandaring.model.version3.CouponSumInfoModel;
import com.quamevo.app.android.mandaring.model.versionOld.UserInfoModel;
import com.quamevo.app.android.mandaring.protocols.version3.user.ProtocolGetBalance;
import com.quamevo.app.android.mandaring.protocols.version3.user.ProtocolGetCouponList;
import com.quamevo.app.android.mandaring.tools.AppConstants;
import com.quamevo.app.android.mandaring.tools.Network;
import com.quamevo.app.android.mandaring.tools.Tools;
import com.quamevo.app.android.mandaring.uitl.PayManager_new;
import com.quamevo.app.android.mandaring.uitl.Utils_6am;
import com.quamevo.app.android.mandaring.views.CustomDialog;
import com.quamevo.app.android.mandaring.views.CustomProgressDialog;
import com.quamevo.app.android.mandaring.views.HeaderTitleView;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class ActivityOrderPay extends BaseActivity implements
		View.OnClickListener, PayManager_new.PayDelegate,
		ProtocolGetBalance.ProtocolGetBalanceDelegate,
		ProtocolGetCouponList.ProtocolGetCouponListDelegate {

	/**
	 * Request code for the coupon picker; onActivityResult acts only on this code.
	 */
	private static final int SELECT_COUPON = 10;
	private HeaderTitleView headerTitleView;
	private TextView courseName;
	private TextView courseGym;
	private TextView courseDate;
	private TextView sumAmount;
	private TextView payAmount;
	private TextView countSum;
	private TextView couponNumber;
	private Button btnSubmit;
	private TextView tvCount;
	private TextView tvBalance;
	private RelativeLayout rlCoupon;
	private RelativeLayout pay_rl_alipay;
	private ImageView ali_img;
	private RelativeLayout pay_rl_wechat;
	private ImageView wechat_img;
	/**
	 * Quantity from the "count" extra; it multiplies price in every total shown and sent.
	 */
	private int count = 1;
	private int typeFlag;
	private int price;
	private int courseId;
	/**
	 * 1 selects Alipay and 2 WeChat; the value is also sent to the server as a string.
	 */
	private int payType = 1;
	private String balance = "0";
	private String result;
	/**
	 * Balance in whole yuan, already divided down from the fen value the server returns.
	 */
	private int balanceMoney = 0;
	private int couponMoney;
	private String couponId;
	private int couponAvaliable;
	private CustomProgressDialog progDialog;
	/**
	 * Set to 1 by refreshMoney when balance plus coupon covers the whole total, so pay_bill spends
	 * only the remainder after the coupon instead of the full balance.
	 */
	private int balanceFlag = 0;

	private IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_pay);
		// Extras are read before findView because findView builds the amount texts from price and
		// count.
		this.typeFlag = getIntent().getIntExtra("typeFlag", 1);
		this.price = getIntent().getIntExtra("price", 1);
		this.count = getIntent().getIntExtra("count", 1);
		this.courseId = getIntent().getIntExtra("courseId", 0);
		findView();
		// Both requests go out after findView since their results write to tvBalance and
		// couponNumber.
		getBalance();
		getCouponList();
	}

	protected void onResume() {
		super.onResume();
		// Re-enables submit, which was disabled on click, in case the user left the page
		// mid-payment.
		this.btnSubmit.setClickable(true);
		// The flag is cleared right after showing the dialog so it appears only once per finished
		// WeChat payment.
		if (MainApplication.wechat_finish_flag == 1) {
			showPayResultDialog("支付成功");
			MainApplication.wechat_finish_flag=0;
		}
		MobclickAgent.onPageStart("OrderPayPage");
	}

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("OrderPayPage");
	}

	public void findView() {
		this.headerTitleView = ((HeaderTitleView) findViewById(R.id.headTitleView));
		this.headerTitleView.setActivity(this);
		this.headerTitleView.setTitle("确认订单");
		this.courseName = ((TextView) findViewById(R.id.courseName));
		this.courseName.setText(getIntent().getStringExtra("courseName"));
		this.courseGym = ((TextView) findViewById(R.id.courseGym));
		this.courseGym.setText(getIntent().getStringExtra("courseGym"));
		this.courseDate = ((TextView) findViewById(R.id.courseDate));
		this.courseDate.setText(getIntent().getStringExtra("courseDate"));
		this.sumAmount = ((TextView) findViewById(R.id.sumAmount));
		this.sumAmount.setText(this.price + "元X" + this.count);
		this.payAmount = ((TextView) findViewById(R.id.payAmount));
		this.payAmount.setText("支付金额：" + this.price * this.count + "元");
		this.countSum = ((TextView) findViewById(R.id.countSum));
		this.countSum.setText("合计：" + this.price * this.count + "元");
		this.couponNumber = ((TextView) findViewById(R.id.couponNumber));
		this.tvCount = ((TextView) findViewById(R.id.tvCount));
		this.tvCount.setText("共 " + this.count + " 件");
		this.rlCoupon = ((RelativeLayout) findViewById(R.id.rlCoupon));
		this.rlCoupon.setOnClickListener(this);
		this.tvBalance = ((TextView) findViewById(R.id.tvBalance));
		this.rlCoupon = ((RelativeLayout) findViewById(R.id.rlCoupon));
		this.btnSubmit = ((Button) findViewById(R.id.btnSubmit));
		this.btnSubmit.setOnClickListener(this);
		this.pay_rl_alipay = ((RelativeLayout) findViewById(R.id.pay_rl_alipay));
		this.pay_rl_alipay.setOnClickListener(this);
		this.ali_img = ((ImageView) findViewById(R.id.ali_img));
		this.pay_rl_wechat = ((RelativeLayout) findViewById(R.id.pay_rl_wechat));
		this.pay_rl_wechat.setOnClickListener(this);
		this.wechat_img = ((ImageView) findViewById(R.id.wechat_img));
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rlCoupon:
			Intent intentCoupon = new Intent(this,
					ActivityPackageCoupon.class);
			// Appending "00" turns the yuan total into fen as text; price 25 and count 2 give
			// "5000".
			intentCoupon.putExtra("orderAmount", (this.price * this.count) + "00");
			startActivityForResult(intentCoupon, SELECT_COUPON);
			break;
		case R.id.pay_rl_alipay:
			this.payType = 1;
			this.ali_img.setImageResource(R.drawable.check_box_btn_checked);
			this.wechat_img.setImageResource(R.drawable.check_box_btn_n);
			break;
		case R.id.pay_rl_wechat:
			this.payType = 2;
			this.ali_img.setImageResource(R.drawable.check_box_btn_n);
			this.wechat_img.setImageResource(R.drawable.check_box_btn_checked);
			break;
		case R.id.btnSubmit:
			// Disabled before paying to block a double submit; each payment result, each failure
			// branch in pay_bill and onResume enable it again.
			this.btnSubmit.setClickable(false);
			pay_bill();
			break;
		}
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case SELECT_COUPON:
			// A null data Intent keeps whatever coupon was chosen before.
			if (data != null) {
				this.couponId = data.getStringExtra("couponId");
				couponMoney = data.getIntExtra("couponMoney", 0);
				// A zero coupon leaves the earlier "N张可用" text in place, but the totals are still
				// recomputed.
				if (couponMoney > 0) {
					this.couponNumber.setText("减" + couponMoney + "元");
				}
				refreshMoney();
			}
			break;

		}
	}

	public void refreshMoney() {
		// Strictly greater than: total 50, coupon 10, balance 60 gives 70 > 50, so the payment
		// shows 0 and 40 of balance is used; with balance 20 it shows 50-10-20 = 20 to pay and all
		// 20 of balance used.
		if (balanceMoney + couponMoney > price * count) {
			balanceFlag = 1;
			payAmount.setText("支付金额：0元");
			tvBalance.setText(price * count - couponMoney + "元");
		} else {
			payAmount
					.setText("支付金额："+(price * count -couponMoney - balanceMoney) + "元");
			balanceFlag = 0;
			tvBalance.setText(balanceMoney + "元");
		}
	}

	private void pay_bill() {
		String userId = UserInfoModel.getInstance().getUserId() + "";
		String tokenId = UserInfoModel.getInstance().getToken();
		// Mirrors the balance figure refreshMoney last shown: either the whole balance or total
		// minus coupon.
		int payBalance = 0;
		if(balanceFlag == 0){
			payBalance = balanceMoney;
		}else{
			payBalance = (price*count-couponMoney);
		}
		try {
			if (this.payType == 1) {
				PayManager_new payMgr = new PayManager_new(this, this);
				// Amounts go as fen strings: price times 100, and the balance with "00" appended;
				// couponId is null when no coupon was picked.
				payMgr.performPay(this.typeFlag, courseId + "", count+"",price*100+"", payType + "",couponId,payBalance+"00");
			} else if (api.isWXAppInstalled()) {
				PayManager_new payMgr = new PayManager_new(this, this);
				payMgr.performPay(this.typeFlag, courseId + "",
						count+"", price*100+"", payType + "",couponId,payBalance+"00");
			} else {
				this.btnSubmit.setClickable(true);
				Toast.makeText(this, "请您先安装微信", Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			// Any exception while starting the payment re-enables submit so the user can try
			// again.
			this.btnSubmit.setClickable(true);
			Toast.makeText(this, "数据异常，请您刷新后重试", Toast.LENGTH_SHORT).show();
		}
	}

	private void getBalance() {
		// 判断网络连接
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		// Without a connection no request is sent and tvBalance stays as laid out.
		boolean flag = Tools.getConnectNetState(connectivityManager);
		if (flag) {
			ProtocolGetBalance protocol = new ProtocolGetBalance();
			protocol.setDelegate(this);
			protocol.setData(UserInfoModel.getInstance().getUserId() + "",
					UserInfoModel.getInstance().token);
			new Network().send(protocol, 0);
		} else {
			Toast.makeText(this, AppConstants.net_connect_tip,
					Toast.LENGTH_LONG).show();
		}
	}

	private void getCouponList() {
		// 判断网络连接
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		boolean flag = Tools.getConnectNetState(connectivityManager);
		if (flag) {
			// The progress dialog is shown only for the coupon request; both coupon handler cases
			// dismiss it.
			progDialog = Utils_6am.showProgressDialog(progDialog, this, this);
			ProtocolGetCouponList protocol = new ProtocolGetCouponList();
			protocol.setDelegate(this);
			protocol.setData(UserInfoModel.getInstance().getUserId() + "",
					UserInfoModel.getInstance().token, "0", "0", "100");
			// Same fen conversion as the coupon picker, so the server counts coupons valid for
			// this order amount.
			protocol.setOrderAmount((this.price * this.count)+"00");
			new Network().send(protocol, 0);
		} else {
			Toast.makeText(this, AppConstants.net_connect_tip,
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Message codes posted by the delegate callbacks below and handled by handler; each maps to
	 * one UI update.
	 */
	private static final int PAYMENT_SUCCESS = 0;
	private static final int PAYMENT_COMFORMING = 1;
	private static final int PAYMENT_FAILED = 2;
	private static final int GET_BALANCE_SUCCESS = 3;
	private static final int GET_BALANCE_FAILED = 4;
	private static final int GET_COUPON_SUCCESS = 5;
	private static final int GET_COUPON_FAILED = 6;
	private CustomDialog dialog;

	/**
	 * Bound to the looper of the thread that creates the activity, so views are touched there
	 * whatever thread the callbacks use.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case PAYMENT_SUCCESS:
				btnSubmit.setClickable(true);
				showPayResultDialog("支付成功");
				break;
			case PAYMENT_COMFORMING:
				btnSubmit.setClickable(true);
				Toast.makeText(ActivityOrderPay.this, "支付结果确认中",
						Toast.LENGTH_SHORT).show();
				break;
			case PAYMENT_FAILED:
				btnSubmit.setClickable(true);
				String errorMsg = (String) msg.obj;
				Toast.makeText(ActivityOrderPay.this, errorMsg,
						Toast.LENGTH_SHORT).show();
				break;
			case GET_BALANCE_SUCCESS:
				// Recomputes with the new balance, keeping any coupon already picked.
				refreshMoney();
				tvBalance.setVisibility(View.VISIBLE);
				break;
			case GET_BALANCE_FAILED:
				// result holds the last failure text from either request, so the message shown is
				// the one stored most recently.
				Toast.makeText(ActivityOrderPay.this, result, Toast.LENGTH_SHORT)
						.show();
				break;
			case GET_COUPON_SUCCESS:
				progDialog = Utils_6am.dissmissProgressDialog(progDialog,
						ActivityOrderPay.this);
				couponNumber.setText(couponAvaliable+"张可用");
				couponNumber.setVisibility(View.VISIBLE);
				break;
			case GET_COUPON_FAILED:
				progDialog = Utils_6am.dissmissProgressDialog(progDialog,
						ActivityOrderPay.this);
				Toast.makeText(ActivityOrderPay.this, result,
						Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	public void showPayResultDialog(String msg) {
		CustomDialog.Builder customBuilder = new CustomDialog.Builder(this);
		customBuilder
				.setTitle("支付结果")
				.setMessage(msg)
				.setButtonText("确定",
						new DialogInterface.OnClickListener() {
							// Confirming opens HomeActivity with "Navi" 2, sets
							// MainApplication.order_status to 1 and finishes this page, so back
							// does not return to the paid order.
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								Intent intent = new Intent(
										ActivityOrderPay.this,
										HomeActivity.class);
								intent.putExtra("Navi", 2);
								MainApplication.order_status = 1;
								startActivity(intent);
								finish();
							}
						});
		dialog = customBuilder.create();
		dialog.show();
	}

	@Override
	public void paySuccess() {
		Message msg = handler.obtainMessage(PAYMENT_SUCCESS);
		msg.sendToTarget();
	}

	@Override
	public void payResultConfiming() {
		Message msg = handler.obtainMessage(PAYMENT_COMFORMING);
		msg.sendToTarget();
	}

	@Override
	public void payFailed(String errorMsg) {
		Message msg = handler.obtainMessage(PAYMENT_FAILED, errorMsg);
		msg.sendToTarget();
	}

	@Override
	public void getBalanceSuccess(String balance) {
		// The server value is in fen; integer division drops the remainder, so "1250" becomes 12
		// yuan.
		this.balance = balance;// 单位为分
		// An empty string leaves balanceMoney at its earlier value but still triggers the refresh.
		if(!balance.isEmpty()) {
			balanceMoney = Integer.parseInt(balance)/100;
		}
		handler.sendEmptyMessage(GET_BALANCE_SUCCESS);
	}

	@Override
	public void getBalanceFailed(String msg) {
		this.result = msg;
		handler.sendEmptyMessage(GET_BALANCE_FAILED);
	}

	@Override
	public void getCouponListSuccess(
			ArrayList<CouponDetailModel> couponDetailModels,
			CouponSumInfoModel couponSumInfo) {
		// Only the valid count from the summary is kept; the detailed list is not used on this
		// page.
		couponAvaliable = Integer.parseInt(couponSumInfo.getValid());
		handler.sendEmptyMessage(GET_COUPON_SUCCESS);
	}

	@Override
	public void getCouponListFailed(String msg) {
		this.result = msg;
		handler.sendEmptyMessage(GET_COUPON_FAILED);
	}
}
