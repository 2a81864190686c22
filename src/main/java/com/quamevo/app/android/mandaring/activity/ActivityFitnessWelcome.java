/*
 * Entry page of the fitness plan. It binds the order-list and start buttons and the home menu, and
 * opens registration on top if the user is not logged in. Start opens ActivityFitnessMain when
 * pay_status is 1; otherwise it clears the gift flag on the shared price-package model and opens
 * payment. onResume and onPause mark this page's start and end for analytics.
 */
package com.quamevo.app.android.mandaring.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.quamevo.app.android.mandaring.R;
import com.quamevo.app.android.mandaring.model.versionOld.PricePackageInfoModel;
import com.quamevo.app.android.mandaring.uitl.Utils_6am;
import com.quamevo.app.android.mandaring.views.CustomDialog;
import com.quamevo.app.android.mandaring.views.CustomProgressDialog;
import com.quamevo.app.android.mandaring.views.HomeMenuView;
import com.third_party.pulllistview.PullDownView;
import com.umeng.analytics.MobclickAgent;

public class ActivityFitnessWelcome extends BaseActivity implements View.OnClickListener{

	private static final int GET_START_FAILED = 1;
	private static final int GET_START_SUCCESS = 0;
	private View view;
	private Button my_orderlist;
	private CustomProgressDialog progDialog;
	private HomeMenuView home_menu_view;
	private ListView mListView;
	private PullDownView mPullDownView;
	private CustomDialog dialog;
	private Button start;
	private int pay_status = 0;
	private WeakRefHandler handler = new WeakRefHandler(this) {
		@Override
		public void handleMessage(Message msg) {
			int what = msg.what;
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fitness_plan_welcome);
		// Set before any click can occur, so start takes the ActivityFitnessMain branch.
		pay_status = 1;
		initData();
		// Checked after the layout is bound. Registration opens on top, and this activity is not
		// finished, so it stays underneath.
		if(!Utils_6am.isLogined()){
			Intent intent = new Intent(this, ActivityRegister.class);
			startActivity(intent);
		}
	}
	
	public void initData(){
		my_orderlist = (Button) findViewById(R.id.my_orderlist);
		my_orderlist.setOnClickListener(this);
		
		start = (Button) findViewById(R.id.start);
		start.setOnClickListener(this);
		
		home_menu_view = (HomeMenuView) findViewById(R.id.home_menu_view);
		home_menu_view.setActivity(ActivityFitnessWelcome.this);
		home_menu_view.setMenuImage(R.drawable.other_menu_bg);
		home_menu_view.setSelect(2);
	}
	
	public void refreshUI(){
	}

	
	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPageEnd in onPause under the same page name, so Umeng can match the start
		// and end of this page.
		MobclickAgent.onPageStart("FitnessPlanPage");
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("FitnessPlanPage");
	}

	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.my_orderlist:
			Intent orderlist = new Intent(this, ActivityMyOrders.class);
			startActivity(orderlist);
			break;
		case R.id.start:
			if (pay_status == 1) {
				Intent plan_inIntent = new Intent(this, ActivityFitnessMain.class);
				startActivity(plan_inIntent);
			} else {
				// The gift flag is set to 0 on the shared model before payment opens.
				PricePackageInfoModel.getInstance().setGift_flag(0);
				Intent pay_intent = new Intent(this, ActivityPay.class);
				startActivity(pay_intent);
			}
			break;
		default:
			break;
		}
	}
}
