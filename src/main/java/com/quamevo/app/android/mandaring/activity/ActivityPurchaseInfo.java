/*
 * Shows the member's package list. onCreate sets up the header, the list view and a hidden submit
 * button, then at once requests member-center data with the token, the user id and the current
 * city code while a progress dialog shows. On success the package validity list replaces plis and
 * message 0 is posted; on failure message 1 is posted. PurchaseInfoMessageHandler handles both
 * messages.
 */
package com.quamevo.app.android.mandaring.activity;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.quamevo.app.android.mandaring.R;
import com.quamevo.app.android.mandaring.adapter.AdapterPackageInfo;
import com.quamevo.app.android.mandaring.model.versionOld.MemberInfoModel;
import com.quamevo.app.android.mandaring.model.versionOld.MemberPkgValidModel;
import com.quamevo.app.android.mandaring.model.versionOld.MyLocationModel;
import com.quamevo.app.android.mandaring.model.versionOld.UserInfoModel;
import com.quamevo.app.android.mandaring.protocols.version2.Protocol_memberCenter;
import com.quamevo.app.android.mandaring.protocols.version2.Protocol_memberCenter.Protocol_memberCenterDelegate;
import com.quamevo.app.android.mandaring.tools.Network;
import com.quamevo.app.android.mandaring.views.CustomProgressDialog;
import com.quamevo.app.android.mandaring.views.HeaderTitleView;

import java.util.ArrayList;

public class ActivityPurchaseInfo extends BaseActivity implements OnClickListener, Protocol_memberCenterDelegate {
	
	private HeaderTitleView headerView;
	private Button submitButton;
	ListView lv;
	AdapterPackageInfo adapter;
	TextView maxLevelText;
	/**
	 * Starts empty and is replaced wholesale by the server's list in memberCenterSuccess.
	 */
	ArrayList<MemberPkgValidModel> plis = new ArrayList<MemberPkgValidModel>();
	private int selectedIndex = 0;
	
	private CustomProgressDialog loadingDialog;
	
	private MessageHandler handler = new PurchaseInfoMessageHandler(this, this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_purchase_package);
		
		headerView = (HeaderTitleView) this.findViewById(R.id.head_title_view);
		headerView.setActivity(this);
		headerView.setTitle("套餐信息");
		
		lv = (ListView) this.findViewById(R.id.purchase_listview);
		lv.setSelector(R.drawable.listview_itemclick);
		maxLevelText = (TextView) this.findViewById(R.id.max_level);
		submitButton = (Button) this.findViewById(R.id.btn_submit);
		submitButton.setOnClickListener(this);
		// The button is registered as a click target but starts hidden.
		submitButton.setVisibility(View.GONE);
		
		
		loadPurchaseInfo();
	}
	
	@Override
	public void onClick(View v) {
		int viewId = v.getId();
	}
	
	/** 请求套餐信息 **/
	private void loadPurchaseInfo() {
		this.showLoading("");
		Protocol_memberCenter request = new Protocol_memberCenter();
		request.setDelegate(this);
		UserInfoModel gi = UserInfoModel.getInstance();
		String userToken = gi.token;
		int userId = gi.getUserIdAsInt();
		// The city code comes from the shared MyLocationModel singleton.
		request.setData(userToken, new StringBuilder(String.valueOf(userId)).toString(), MyLocationModel.getInstance().getCityCode());
		Network task = new Network();
		task.send(request, 1);
	}
	
	/**
	 * The dialog is created lazily and shown only when not already showing, so repeated calls do
	 * not stack dialogs; the message argument is not used.
	 */
	protected void showLoading(String message) {
		if (loadingDialog == null) {
			loadingDialog = CustomProgressDialog.createDialog(this);
		}
		if (!loadingDialog.isShowing()) {
			loadingDialog.show();
		}
	}
	
	protected void hideLoading() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
	}
	
	@Override
	public void memberCenterSuccess(MemberInfoModel member) {
		this.hideLoading();
		// Assigned before message 0 is posted, so the handler sees the new list.
		this.plis = member.getMemberPkgValidityList();
		handler.sendEmptyMessage(0);
	}
	
	@Override
	public void memberCenterFailed(String message) {
		this.hideLoading();
		handler.sendEmptyMessage(1);
	}
}
