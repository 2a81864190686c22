/*
 * Shows the member's currently valid packages for one product and offers a button that opens the
 * payment screen. onCreate reads the product id and rating from the launching intent, wires the
 * views, then calls queryMemberPkg, which sends a validity request whose delegate is this
 * activity. The success and failure callbacks only store their result in a field and post a
 * message code; the handler then closes the progress dialog and, on success, gives the list to the
 * adapter. The adapter is attached to the list view only after the first successful response.
 */
package com.quamevo.app.android.mandaring.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.quamevo.app.android.mandaring.R;
import com.quamevo.app.android.mandaring.adapter.AdapterPackageInfo;
import com.quamevo.app.android.mandaring.model.versionOld.MemberPkgValidModel;
import com.quamevo.app.android.mandaring.model.versionOld.PricePackageInfoModel;
import com.quamevo.app.android.mandaring.model.versionOld.UserInfoModel;
import com.quamevo.app.android.mandaring.protocols.version2.Protocol_queryMemberPkgValidity;
import com.quamevo.app.android.mandaring.tools.AppConstants;
import com.quamevo.app.android.mandaring.tools.Network;
import com.quamevo.app.android.mandaring.tools.Tools;
import com.quamevo.app.android.mandaring.uitl.SharePreferenceTools;
import com.quamevo.app.android.mandaring.uitl.Utils_6am;
import com.quamevo.app.android.mandaring.views.CustomDialog;
import com.quamevo.app.android.mandaring.views.CustomProgressDialog;
import com.quamevo.app.android.mandaring.views.HeaderTitleView;

import java.util.ArrayList;

public class ActivityMyPackages extends BaseActivity implements View.OnClickListener,Protocol_queryMemberPkgValidity.Protocol_queryMemberPkgValidityDelegate {

	private HeaderTitleView header_title;
	private ListView package_listview;
	private RelativeLayout pay_package;

	private AdapterPackageInfo adapter;
	private CustomDialog dialog;
	
	/**
	 * Both values come from intent extras and default to 0 when the extra is missing;
	 * queryMemberPkg passes them into the request unchanged.
	 */
	private int productId;
	private int productRating;
	/**
	 * Written by the success callback just before it posts GET_PACKAGE_SUCCESS, then read by the
	 * handler; after a success it is never null.
	 */
	private ArrayList<MemberPkgValidModel> packs;
	private CustomProgressDialog progDialog;
	
	private final static int GET_PACKAGE_SUCCESS = 0;
	private final static int GET_PACKAGE_FAILED = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_package);
		
		// The extras must be read before queryMemberPkg runs, because the request is built from
		// these fields.
		productId = getIntent().getIntExtra("productId", 0);
		productRating = getIntent().getIntExtra("productRating", 0);
		findView();
		queryMemberPkg();
	}

	private void findView() {
		header_title = (HeaderTitleView) findViewById(R.id.head_title_view);
		header_title.setActivity(this);
		header_title.setTitle("我的套餐");
		
		package_listview = (ListView) findViewById(R.id.package_listview);
		pay_package = (RelativeLayout) findViewById(R.id.pay_package);
		pay_package.setOnClickListener(this);
		
		// The adapter is created empty here; the handler supplies its data and attaches it to
		// package_listview on success.
		adapter = new AdapterPackageInfo(this,this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pay_package:
			// The shared price-package instance has its gift flag set to 0 before the payment
			// screen opens; no extras are put on the intent.
			PricePackageInfoModel.getInstance().setGift_flag(0);
			Intent pay_intent = new Intent(this,ActivityPay.class);
			startActivity(pay_intent);
			break;

		default:
			break;
		}
	}
	
	/**
	 * Delegate callbacks never touch views themselves; they leave data in fields and send one of
	 * the two message codes handled here.
	 */
	private WeakRefHandler handler = new WeakRefHandler(this){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GET_PACKAGE_SUCCESS:
				progDialog = Utils_6am.dissmissProgressDialog(progDialog, ActivityMyPackages.this);
				adapter.setData(packs);
				package_listview.setAdapter(adapter);
				break;
				
			// On failure only the progress dialog is closed: no message is shown and the list
			// stays as it was.
			case GET_PACKAGE_FAILED:
				progDialog = Utils_6am.dissmissProgressDialog(progDialog, ActivityMyPackages.this);
				break;
			default:
				break;
			}
		};
	};
	
	// 查询会员可用套餐
	private void queryMemberPkg(){
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Activity.CONNECTIVITY_SERVICE);
		boolean flag = Tools.getConnectNetState(connectivityManager);
		if (flag) {
			progDialog = Utils_6am.showProgressDialog(progDialog,ActivityMyPackages.this,this);
			Protocol_queryMemberPkgValidity _protocol = new Protocol_queryMemberPkgValidity();
			_protocol.setDelegate(this);
			UserInfoModel usi = UserInfoModel.getInstance();
			// "010" is the city code used when no city configuration has been saved in
			// preferences.
			String cityCode = "010";
			SharePreferenceTools pref = new SharePreferenceTools(this);
			if (pref.getCityConfig() != null) {
				cityCode = pref.getCityConfig().getCity_code();
			}
			// The user id is turned into a string by concatenating it with an empty string.
			_protocol.setData(usi.token, ""+usi.getUserId(), productId, productRating,cityCode);
			Network _network = new Network();
			_network.send(_protocol, 1);
		}else{
			// With no connection no request is sent and no progress dialog appears, so the list
			// stays empty.
			Toast.makeText(this, AppConstants.net_connect_tip, Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void queryMemberPkgValiditySuccess(ArrayList<MemberPkgValidModel> pkgs) {
		// A null response is replaced with an empty list so the handler never passes null to
		// adapter.setData.
		if (pkgs != null) {
			packs = pkgs;
		}else {
			packs = new ArrayList<MemberPkgValidModel>();
		}
		handler.sendEmptyMessage(GET_PACKAGE_SUCCESS);
	}

	@Override
	public void queryMemberPkgValidityFailed(String errorMessage) {
		handler.sendEmptyMessage(GET_PACKAGE_FAILED);
	}
	
	

}
