package com.quamevo.app.android.mandaring.activity;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.quamevo.app.android.mandaring.R;
import com.quamevo.app.android.mandaring.adapter.PurchaseInfoAdapter;
import com.quamevo.app.android.mandaring.model.GymInfo;
import com.quamevo.app.android.mandaring.model.PurchasePackage;
import com.quamevo.app.android.mandaring.request.PurchaseInfoRequest;
import com.quamevo.app.android.mandaring.request.PurchaseInfoRequest.PurchaseInfoCallback;
import com.quamevo.app.android.mandaring.util.HttpTask;
import com.quamevo.app.android.mandaring.views.HeaderTitleView;
import com.quamevo.app.android.mandaring.views.LoadingDialog;

import java.util.ArrayList;

/**
 * Lists the purchase packages. Loading starts in onCreate, and the outcome reaches the handler as
 * code 0 (loaded) or 1 (error).
 */
public class ActivityPurchaseInfo extends BaseActivity implements OnClickListener, PurchaseInfoCallback {
	
	private HeaderTitleView headerView;
	private Button submitButton;
	ListView lv;
	PurchaseInfoAdapter adapter;
	TextView maxLevelText;
	ArrayList<PurchasePackage> plis = new ArrayList<PurchasePackage>();
	private int selectedIndex = 0;
	
	private LoadingDialog loadingDialog;
	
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
		PurchaseInfoRequest request = new PurchaseInfoRequest();
		request.setCallback(this);
		GymInfo gi = GymInfo.getInstance();
		String userToken = gi.userToken;
		int userId = gi.userId;
		// Parameter order here is user id as text, then token, which is the reverse of the
		// token-first order used by other requests.
		request.setParams(new StringBuilder(String.valueOf(userId)).toString(), userToken);
		HttpTask task = new HttpTask();
		task.start(request, 1);
	}
	
	/**
	 * The dialog is created once and reused; show is skipped while it is already visible, so
	 * repeated calls do not stack.
	 */
	protected void showLoading(String message) {
		if (loadingDialog == null) {
			loadingDialog = LoadingDialog.createDialog(this);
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
	public void onPurchaseLoaded(ArrayList<PurchasePackage> result) {
		this.hideLoading();
		// The list is replaced before code 0 is posted, so the handler reads the new packages.
		this.plis = result;
		handler.sendEmptyMessage(0);
	}
	
	@Override
	public void onPurchaseError(String message) {
		this.hideLoading();
		handler.sendEmptyMessage(1);
	}
}
