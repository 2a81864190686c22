/*
 * Lists the price packages for an upgrade purchase and forwards the chosen one to ActivityPay.
 * onCreate starts a package request with the user id, the token and the "phId" extra. The results
 * reach onPackagesLoaded or onPackagesFailed, which post message 0 or 1 to a PurchaseHandler2. On
 * submit, the pay type and the selected package ids go into the PayManager singleton, and the
 * package details go into the intent extras. This screen then finishes.
 */
package com.quamevo.app.android.mandaring.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.quamevo.app.android.mandaring.R;
import com.quamevo.app.android.mandaring.data.PayManager;
import com.quamevo.app.android.mandaring.data.PricePackage;
import com.quamevo.app.android.mandaring.request.PurchaseListRequest2;
import com.quamevo.app.android.mandaring.util.AppConfig;
import com.quamevo.app.android.mandaring.util.RequestExecutor;
import com.quamevo.app.android.mandaring.views.LoadingDialog;
import com.quamevo.app.android.mandaring.views.PurchaseAdapter;

import java.util.ArrayList;

public class ActivityUpgradePurchase extends Activity implements View.OnClickListener, PurchaseListRequest2.PurchaseListCallback{

	Button submitButton;
	private ImageButton backButton;
	ListView packageList;
	PurchaseAdapter purchaseAdapter;
	ArrayList<PricePackage> packages = new ArrayList<PricePackage>();
	
	private LoadingDialog loadingDialog;
	private int upgradeLevel = 0;
	TextView maxLevelView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_purchase_package);
		
		backButton = (ImageButton) findViewById(R.id.btn_purchase_back);
		backButton.setOnClickListener(this);
		packageList = (ListView) findViewById(R.id.purchase_listview);
		packageList.setSelector(R.drawable.listview_itemclick);
		maxLevelView = (TextView) findViewById(R.id.max_level);
		
		submitButton = (Button) findViewById(R.id.btn_submit);
		submitButton.setOnClickListener(this);
		submitButton.setVisibility(View.GONE);
		loadPackages();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_purchase_back:
			finish();
			break;
		case R.id.btn_submit:
			Intent intent = new Intent(this, ActivityPay.class);
			PayManager manager = PayManager.getInstance();
			manager.setPayType("1");
			// upgradeLevel is only ever set by its initializer, so this extra is always "0".
			intent.putExtra("upgrade", ""+upgradeLevel);
			// Every selected package is added to the manager, but each one overwrites the same
			// three extras, so with several selected the intent holds the last one in list order.
			for (PricePackage packageItem : packages) {
				if(packageItem.isSelected()){
					manager.addPackage(packageItem.getId());
					intent.putExtra("pricePackageId", packageItem.getPackageId());
					intent.putExtra("pricePackageName", packageItem.getName());
					intent.putExtra("pricePackageMount", (int)packageItem.getAmount());
				}
			}
			startActivity(intent);
			finish();
			break;
		}
	}
	
	private void loadPackages() {
		showLoading("");
		
		PurchaseListRequest2 request = new PurchaseListRequest2();
		request.setCallback(this);
		
		AppConfig config = AppConfig.getInstance();
		String token = config.token;
		int userId = config.userId;
		// A missing "phId" extra is sent as "0"; all three values are passed as strings.
		request.setParams(""+userId, token, ""+getIntent().getIntExtra("phId", 0));
		
		RequestExecutor executor = new RequestExecutor();
		executor.execute(request, 1);
	}
	
	protected void showLoading(String text) {
		if (loadingDialog == null) {
			loadingDialog = LoadingDialog.create(this);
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
	public void onPackagesLoaded(ArrayList<PricePackage> pricePackages) {
		packages.clear();
		packages = pricePackages;
		if(packages.size()>0) packages.get(0).setSelected(true);
		handler.sendEmptyMessage(0);
	}
	@Override
	public void onPackagesFailed(String error) {
		handler.sendEmptyMessage(1);
	}
	
	Handler handler = new PurchaseHandler2(this);
}
