package com.quamevo.app.android.mandaring.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.quamevo.app.android.mandaring.R;
import com.quamevo.app.android.mandaring.a.PurchasePackageAdapter;
import com.quamevo.app.android.mandaring.c.OrderParams;
import com.quamevo.app.android.mandaring.c.PricePackage;
import com.quamevo.app.android.mandaring.c.UserInfo;
import com.quamevo.app.android.mandaring.d.a.PricePackageRequest;
import com.quamevo.app.android.mandaring.e.RequestExecutor;
import com.quamevo.app.android.mandaring.f.DialogHelper;
import com.quamevo.app.android.mandaring.views.HeaderTitleView;
import com.quamevo.app.android.mandaring.views.LoadingDialog;

import java.util.ArrayList;

public class ActivityUpgradePurchase extends BaseActivity implements View.OnClickListener, PricePackageRequest.PricePackageListener {

	private HeaderTitleView headerTitleView;
	private Button submitButton;
	private ListView listView;
	private PurchasePackageAdapter adapter;
	
	private LoadingDialog loadingDialog;
	private ArrayList<PricePackage> pricePackages = new ArrayList<PricePackage>();
	
	private TextView maxLevelView;
	
	private int upgradeLevel = 0;
	
	@Override
	protected void onCreate(Bundle bundle){
		super.onCreate(bundle);
		setContentView(R.layout.activity_purchase_package);
		
		headerTitleView = (HeaderTitleView) this.findViewById(R.id.head_title_view);
		headerTitleView.setActivity(this);
		headerTitleView.setTitle("升级套餐");
		
		listView = (ListView) findViewById(R.id.purchase_listview);
		listView.setSelector(R.drawable.listview_itemclick);
		
		maxLevelView = (TextView) findViewById(R.id.max_level);
		
		submitButton = (Button)findViewById(R.id.btn_submit);
		submitButton.setOnClickListener(this);
		// The button stays hidden until a non-empty package list arrives.
		submitButton.setVisibility(View.GONE);
		
		loadPricePackages();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_submit:
			Intent intent = new Intent(this, ActivityPay.class);
			OrderParams orderParams = OrderParams.getInstance();
			orderParams.setOrderType("1");
			intent.putExtra("upgrade", upgradeLevel + "");
			
			// The loop does not stop at the first match, so if several packages are selected, the
			// last one's values are sent. If none is selected, no package extras are added.
			for(PricePackage pricePackage : pricePackages){
				if(pricePackage.isSelected()){
					orderParams.setPackageInfo(pricePackage.getPackageInfo());
					intent.putExtra("pricePackageId", pricePackage.getId());
					intent.putExtra("pricePackageName", pricePackage.getName());
					// The amount is cast to int, so any fractional part is dropped.
					intent.putExtra("pricePackageMount", (int) pricePackage.getAmount());
				}
			}
			this.startActivity(intent);

			// This screen is closed once the payment screen has been started.
			finish();
			break;
		default:
			break;
		}
	}
	

	private void loadPricePackages() {
		loadingDialog = DialogHelper.showLoading(loadingDialog, this, this);
	    
		PricePackageRequest request = new PricePackageRequest();
	    request.setListener(this);
	    
	    UserInfo userInfo = UserInfo.getInstance();
	    String token = userInfo.token;
	    
	    // If the intent has no "phId" extra, 0 is sent. All parameters are sent as strings.
	    request.setParams(userInfo.userId + "", token, getIntent().getIntExtra("phId", 0) + "");
	    RequestExecutor executor = new RequestExecutor();
	    executor.execute(request, 1);
	}


	@Override
	public void onPricePackagesLoaded(ArrayList<PricePackage> pricePackages) {
		// The old list is cleared and then the callback's list becomes the field, so the adapter
		// built later shows exactly the list that was passed in.
		this.pricePackages.clear();
		
		this.pricePackages = pricePackages;
		// The first package is preselected, so the submit button always has a selection when it is
		// shown.
		if(pricePackages.size() > 0) this.pricePackages.get(0).setSelected(true);
		// View updates happen only in the handler: code 0 means the packages loaded and code 1
		// means the request failed.
		handler.sendEmptyMessage(0);
	}

	@Override
	public void onRequestFailed(String errorMessage) {
		handler.sendEmptyMessage(1);
	}
	
	private ActivityHandler handler = new ActivityHandler(this) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				loadingDialog = DialogHelper.dismissLoading(loadingDialog, ActivityUpgradePurchase.this);
				
				adapter = new PurchasePackageAdapter(ActivityUpgradePurchase.this, pricePackages);
				listView.setAdapter(adapter);
				
				if(pricePackages.size() == 0){
					maxLevelView.setVisibility(View.VISIBLE);
					submitButton.setVisibility(View.GONE);
				}else {
					maxLevelView.setVisibility(View.GONE);
					submitButton.setVisibility(View.VISIBLE);
				}
				break;
			case 1:
				// On failure only the dialog is dismissed, and the submit button stays hidden.
				loadingDialog = DialogHelper.dismissLoading(loadingDialog, ActivityUpgradePurchase.this);
				break;
			default:
				break;
			}
		}
	};
}
