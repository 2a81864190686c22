/*
 * Shows the packages the user has already bought, reusing the purchase list layout with its submit
 * button hidden, so only the back button reacts. onCreate shows a loading dialog and sends a
 * PurchaseInfoRequest with the user id and token. Each callback dismisses the dialog and then
 * posts message 0 after storing the list, or message 1 on error, to a PurchaseInfoHandler built
 * with this activity.
 */
package com.quamevo.app.android.mandaring.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.quamevo.app.android.mandaring.R;
import com.quamevo.app.android.mandaring.data.PricePackage;
import com.quamevo.app.android.mandaring.request.PurchaseInfoRequest;
import com.quamevo.app.android.mandaring.util.AppConfig;
import com.quamevo.app.android.mandaring.util.RequestExecutor;
import com.quamevo.app.android.mandaring.views.LoadingDialog;
import com.quamevo.app.android.mandaring.views.PurchaseInfoAdapter;

import java.util.ArrayList;

/**
 * 套餐信息
 */
public class ActivityPurchaseInfo extends Activity implements View.OnClickListener,
		PurchaseInfoRequest.PurchaseInfoListener {

	private ImageButton backButton;
	private Button submitButton;
	TextView maxLevelView;
	PurchaseInfoAdapter packageAdapter;
	ListView listView;
	private LoadingDialog loadingDialog;
	/**
	 * Replaced by the list passed to onPackagesLoaded.
	 */
	ArrayList<PricePackage> packages = new ArrayList<PricePackage>();
	private int upgradeType = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_purchase_package);
		backButton = (ImageButton) findViewById(R.id.btn_purchase_back);
		backButton.setOnClickListener(this);
		listView = (ListView)findViewById(R.id.purchase_listview);
		listView.setSelector(R.drawable.listview_itemclick);
		maxLevelView = (TextView)findViewById(R.id.max_level);
		submitButton = (Button) findViewById(R.id.btn_submit);
		submitButton.setOnClickListener(this);
		submitButton.setVisibility(View.GONE);
		loadPurchaseInfo();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_purchase_back:
			this.finish();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 获取已购买的套餐
	 */
	private void loadPurchaseInfo(){
		showLoading("");
		// Unlike the purchase list request, this one sends no city id.
		PurchaseInfoRequest request = new PurchaseInfoRequest();
		request.setListener(this);
		AppConfig config = AppConfig.getInstance();
		String token = config.token;
		int userId = config.userId;
		request.configure(userId + "", token);
		RequestExecutor executor = new RequestExecutor();
		executor.execute(request, 1);
	}
	
	Handler handler = new PurchaseInfoHandler(this);
	
	protected void showLoading(String message){
		// The dialog is created once and reused, and show is skipped while it is already visible.
		if(loadingDialog == null){
			loadingDialog = LoadingDialog.create(this);
		}
		if(!loadingDialog.isShowing()){
			loadingDialog.show();
		}
	}
	
	protected void dismissLoading(){
		if(loadingDialog != null){
			loadingDialog.dismiss();
		}
	}

	@Override
	public void onPackagesLoaded(ArrayList<PricePackage> packages) {
		// The dialog closes in the callback itself, before the list is stored and message 0 is
		// posted.
		dismissLoading();
		this.packages = packages;
		handler.sendEmptyMessage(0);
	}

	@Override
	public void onLoadError(String message) {
		dismissLoading();
		handler.sendEmptyMessage(1);
	}
}
