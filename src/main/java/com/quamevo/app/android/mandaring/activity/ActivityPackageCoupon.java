/*
 * A screen for picking coupons for an order and handing the choice back to the screen that
 * launched it. Each time it resumes, it checks the network, shows a progress dialog and sends a
 * coupon-list request with the user's id, token and the order amount taken from the launch intent.
 * The protocol callbacks replace the coupon list and post a message to the handler, which closes
 * the dialog and binds the list to the adapter. Confirm joins the ids of the selected coupons into
 * one string, adds up their amounts, sets both as the result and finishes.
 */
package com.quamevo.app.android.mandaring.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.quamevo.app.android.mandaring.R;
import com.quamevo.app.android.mandaring.adapter.AdapterCoupon;
import com.quamevo.app.android.mandaring.model.version3.CouponDetailModel;
import com.quamevo.app.android.mandaring.model.version3.CouponSumInfoModel;
import com.quamevo.app.android.mandaring.model.versionOld.UserInfoModel;
import com.quamevo.app.android.mandaring.protocols.version3.user.ProtocolGetCouponList;
import com.quamevo.app.android.mandaring.tools.AppConstants;
import com.quamevo.app.android.mandaring.tools.Network;
import com.quamevo.app.android.mandaring.tools.Tools;
import com.quamevo.app.android.mandaring.ui.ActivityShare;
import com.quamevo.app.android.mandaring.uitl.SharePreferenceTools;
import com.quamevo.app.android.mandaring.uitl.Utils_6am;
import com.quamevo.app.android.mandaring.views.AddCouponDialog;
import com.quamevo.app.android.mandaring.views.BackAreaView;
import com.quamevo.app.android.mandaring.views.CustomProgressDialog;

import java.util.ArrayList;

/**
 * 选择优惠券
 * */
public class ActivityPackageCoupon extends BaseActivity implements View.OnClickListener, ProtocolGetCouponList.ProtocolGetCouponListDelegate {
	private BackAreaView back_Image_View;
	private CustomProgressDialog progDialog;
	private static final int GET_COUPON_SUCCESS = 0;
	private static final int GET_COUPON_FAILED = 1;
	private AdapterCoupon adapter;
	private ListView coupon_list;
	private ArrayList<CouponDetailModel> coupons;
	private Button button_confirm ;
	private LinearLayout no_coupon;
	private Button add_coupon;
	private AddCouponDialog dialog;
	private SharePreferenceTools pref;
	private ImageView coupon_protocol;
	private TextView aboutCoupon;
	private ImageView ivCoupon;
    /**
     * Stays "" when the launch intent carries no "orderAmount" extra, and it is sent as the order
     * amount in every request.
     */
    private String orderAmount = "";

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_coupon_info);
        if (getIntent().getStringExtra("orderAmount")!=null)
        {
            orderAmount = getIntent().getStringExtra("orderAmount");
        }
		findView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Fetching here rather than in onCreate reloads the list each time the screen comes back
		// to the foreground, such as after returning from the protocol or info screens, so the
		// server's list replaces any earlier selection.
		getMyCoupons();
	}

	private void findView() {
		ivCoupon = (ImageView) findViewById(R.id.ivCoupon);
		ivCoupon.setOnClickListener(this);
		aboutCoupon = (TextView) findViewById(R.id.aboutCoupon);
		aboutCoupon.setOnClickListener(this);
		back_Image_View = (BackAreaView) findViewById(R.id.back_Image_View);
		back_Image_View.setActivity(ActivityPackageCoupon.this);

		no_coupon = (LinearLayout) findViewById(R.id.no_coupon);
		add_coupon = (Button) findViewById(R.id.add_coupon);
		// Hidden from the start, so the add_coupon branch in onClick runs only if this button is
		// made visible again.
		add_coupon.setVisibility(View.GONE);
		coupon_protocol = (ImageView) findViewById(R.id.coupon_protocol);
		coupon_protocol.setOnClickListener(this);

		adapter = new AdapterCoupon(ActivityPackageCoupon.this);
		coupon_list = (ListView) findViewById(R.id.coupon_list);
		// Starts empty, so pressing confirm before the response arrives returns an empty id string
		// and 0.
		coupons = new ArrayList<CouponDetailModel>();

		button_confirm = (Button) findViewById(R.id.button_confirm);
		button_confirm.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.add_coupon:
				showDialog();
				break;
			case R.id.aboutCoupon:
				Intent intentCoupon = new Intent(this, ActivityShare.class);
				startActivity(intentCoupon);
				break;
			case R.id.ivCoupon:
				Intent web_intent = new Intent(this, ActivityShowWebview.class);
				web_intent.putExtra("title", "优惠券介绍");
				web_intent.putExtra("web_url", "http://static.mobileapp.example/about/couponUsage.html");
				startActivity(web_intent);
				break;
			case R.id.coupon_protocol:
				Intent intent = new Intent(ActivityPackageCoupon.this, ActivityCouponProtocol.class);
				startActivity(intent);
				break;
			case R.id.button_confirm:
				//传回选中的优惠券id和代金券金额
				Intent pay = new Intent();
				String couponID = "";
				int couponMoney = 0;
				// With selected coupons 12 ("500") and 15 ("1250") the loop builds "12,15," and 5
				// + 12 = 17, because each amount is divided by 100 on its own and the remainder is
				// dropped before summing.
				for (int i = 0; i < coupons.size(); i++) {
					if (coupons.get(i).isSelected()) {
						couponID = couponID + coupons.get(i).getCouponId() + ",";
						couponMoney += Integer.parseInt(coupons.get(i).getTicketMoney()) / 100;
					}
				}
				// The guard is needed because substring(0, -1) on an empty string would throw; a
				// non-empty string loses only its trailing comma.
				if (!couponID.isEmpty()) {
					couponID = couponID.substring(0, couponID.length() - 1);
				}
				pay.putExtra("couponId", couponID);
				pay.putExtra("couponMoney", couponMoney);
				// The caller reads "couponId" and "couponMoney" from this result intent.
				ActivityPackageCoupon.this.setResult(RESULT_OK, pay);
				finish();
				break;
		}
	}

	private WeakRefHandler handler = new WeakRefHandler(this) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case GET_COUPON_SUCCESS:
					progDialog = Utils_6am.dissmissProgressDialog(progDialog, ActivityPackageCoupon.this);
					adapter.setData(coupons);
					coupon_list.setAdapter(adapter);
					// An empty list shows the no-coupon placeholder and hides coupon_protocol; a
					// non-empty list hides only the placeholder and leaves coupon_protocol as it
					// was.
					if (coupons.size()==0){
						no_coupon.setVisibility(View.VISIBLE);
						coupon_protocol.setVisibility(View.GONE);
					}else {
						no_coupon.setVisibility(View.GONE);
					}
					break;
				case GET_COUPON_FAILED:
					progDialog = Utils_6am.dissmissProgressDialog(progDialog, ActivityPackageCoupon.this);
					break;
			}
		}
	};

	/**
	 * 发送协议获取优惠券列表
	 */
	private void getMyCoupons() {
		ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		boolean flag = Tools.getConnectNetState(manager);
		// When offline the screen shows only a toast: no dialog opens and the current list is
		// kept.
		if (flag) {
			progDialog = Utils_6am.showProgressDialog(progDialog, this, ActivityPackageCoupon.this);
			ProtocolGetCouponList protocol = new ProtocolGetCouponList();
			protocol.setDelegate(this);
			// Concatenating with "" turns the user id into the string that setData takes.
			protocol.setData(UserInfoModel.getInstance().getUserId()+"", UserInfoModel.getInstance().getToken(), "1", "1","300");
            protocol.setOrderAmount(orderAmount);
			new Network().send(protocol, 0);
		} else {
			Toast.makeText(ActivityPackageCoupon.this, AppConstants.net_connect_tip, Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void showDialog() {
		// Both the left button and the close button only dismiss the dialog.
		AddCouponDialog.Builder customBuilder = new
				AddCouponDialog.Builder(ActivityPackageCoupon.this);
		customBuilder.setTitle("添加优惠券")
				.setLeftButton("开始绑定", new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).setCloseButton("", new android.content.DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		dialog = customBuilder.create();
		dialog.show();
	}

	@Override
	public void getCouponListSuccess(ArrayList<CouponDetailModel> coupon, CouponSumInfoModel sumInfo) {
		// A null list becomes an empty one, so the handler's size check and the confirm loop
		// always have a list to work on.
		if (coupon != null) {
			coupons = coupon;
		} else {
			coupons = new ArrayList<CouponDetailModel>();
		}
		handler.sendEmptyMessage(GET_COUPON_SUCCESS);
	}

	@Override
	public void getCouponListFailed(String msg) {
		// The error text is not used; the dialog is closed and the list keeps whatever it showed
		// before.
		handler.sendEmptyMessage(GET_COUPON_FAILED);
	}
}
