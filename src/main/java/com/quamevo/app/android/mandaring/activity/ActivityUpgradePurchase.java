/*
 * Shows the upgrade packages a user can buy and passes the chosen one to the payment screen.
 * onCreate binds the views, hides the submit button and starts a package-list request. The success
 * callback filters the result, stores it in pricePackages and posts message 0 to the handler,
 * which dismisses the dialog and binds the list. A failure posts message 1, which only dismisses
 * the dialog. Submit copies the checked package into PricePackageInfoModel and intent extras,
 * opens ActivityPay and closes this screen.
 */
package com.quamevo.app.android.mandaring.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.quamevo.app.android.mandaring.R;
import com.quamevo.app.android.mandaring.adapter.AdapterPurchaseUpgrade;
import com.quamevo.app.android.mandaring.model.versionOld.PkgListModel;
import com.quamevo.app.android.mandaring.model.versionOld.PricePackageInfoModel;
import com.quamevo.app.android.mandaring.model.versionOld.ProductListModel;
import com.quamevo.app.android.mandaring.model.versionOld.PurchasePackageModel;
import com.quamevo.app.android.mandaring.model.versionOld.UserInfoModel;
import com.quamevo.app.android.mandaring.protocols.version2.Protocol_queryPackageList;
import com.quamevo.app.android.mandaring.tools.Network;
import com.quamevo.app.android.mandaring.uitl.SharePreferenceTools;
import com.quamevo.app.android.mandaring.uitl.Utils_6am;
import com.quamevo.app.android.mandaring.views.CustomProgressDialog;
import com.quamevo.app.android.mandaring.views.HeaderTitleView;

import java.util.ArrayList;

public class ActivityUpgradePurchase extends BaseActivity implements View.OnClickListener, Protocol_queryPackageList.Protocol_queryPackageListDelegate {

	private HeaderTitleView headerTitleView;
	private Button submitButton;
	private ListView listView;
	private AdapterPurchaseUpgrade adapter;
	
	private CustomProgressDialog loadingDialog;
	private ArrayList<PurchasePackageModel> pricePackages = new ArrayList<PurchasePackageModel>();
	
	private TextView maxLevelView;
	
	/**
	 * Sent as the "upgrade" extra. Nothing in this class changes it from 0, so that extra is "0".
	 */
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
		// Stays hidden until the handler receives at least one package.
		submitButton.setVisibility(View.GONE);
		
		loadPricePackages();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_submit:
			Intent intent = new Intent(this, ActivityPay.class);
			PricePackageInfoModel orderParams = PricePackageInfoModel.getInstance();
			orderParams.setOrderType("1");
			intent.putExtra("upgrade", upgradeLevel + "");
			
			// The loop does not break, so if several packages were checked, the last one's values
			// win. If none is checked, ActivityPay starts without package extras.
			for(PurchasePackageModel pricePackage : pricePackages){
				if(pricePackage.isChecked()){
					orderParams.setPackageInfo(pricePackage.getPackageInfo());
					intent.putExtra("pricePackageId", pricePackage.getPpId());
					intent.putExtra("pricePackageName", pricePackage.getPpName());
					intent.putExtra("pricePackageMount", (int) pricePackage.getPrice());
				}
			}
			this.startActivity(intent);

			// Finishing here means going back from ActivityPay skips this list.
			finish();
			break;
		default:
			break;
		}
	}
	

	private void loadPricePackages() {
		// Both callbacks go through the handler, and each handler case dismisses this dialog.
		loadingDialog = Utils_6am.showProgressDialog(loadingDialog, this, this);
	    
		Protocol_queryPackageList request = new Protocol_queryPackageList();
	    request.setDelegate(this);
	    
	    UserInfoModel userInfo = UserInfoModel.getInstance();
	    // 升级套餐列表按城市查询；"010" 为没有城市配置时的城市代码（同 ActivityPay）
	    String city = "010";
	    SharePreferenceTools pref = new SharePreferenceTools(this);
	    if (pref.getCityConfig() != null) {
	        city = pref.getCityConfig().getCity_code();
	    }
	    request.setData(city, userInfo.getUserId(), 0);
	    new Network().send(request, 1);
	}


	@Override
	public void queryPackageListSuccess(ArrayList<ProductListModel> products) {
		// 接口不带 phId：只保留 packageId 等于 "phId" 的价包（没有该 extra 时为 0）
		int phId = getIntent().getIntExtra("phId", 0);
		ArrayList<PurchasePackageModel> pricePackages = new ArrayList<PurchasePackageModel>();
		for (ProductListModel plm : products) {
			for (PkgListModel pkg : plm.getPkgList()) {
				// For example, with phId 5, a product holding packages 3 and 5 yields one entry,
				// priced at package 5's discount price and named from the product and package
				// names.
				if (pkg.getPackageId() == phId) {
					PurchasePackageModel ppm = new PurchasePackageModel(pkg.getDiscountPrice(),
							plm.getProductName() + " " + pkg.getPackageName(), pkg.getPackageId(), plm.getProductDesc());
					pricePackages.add(ppm);
				}
			}
		}
		// Clears the old list before the field is pointed at the new one.
		this.pricePackages.clear();
		
		this.pricePackages = pricePackages;
		// Preselecting the first entry means submit has a checked package whenever the list is not
		// empty.
		if(pricePackages.size() > 0) this.pricePackages.get(0).setChecked(true);
		handler.sendEmptyMessage(0);
	}

	@Override
	public void queryPackageListFailed(String errorMessage) {
		handler.sendEmptyMessage(1);
	}
	
	/**
	 * Message 0 means the list loaded and message 1 means the request failed. Other values are
	 * ignored.
	 */
	private WeakRefHandler handler = new WeakRefHandler(this) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				loadingDialog = Utils_6am.dissmissProgressDialog(loadingDialog, ActivityUpgradePurchase.this);
				
				// A new adapter is built each time, because pricePackages now refers to a
				// different list object.
				adapter = new AdapterPurchaseUpgrade(ActivityUpgradePurchase.this, pricePackages);
				listView.setAdapter(adapter);
				
				// An empty result shows maxLevelView in place of the submit button.
				if(pricePackages.size() == 0){
					maxLevelView.setVisibility(View.VISIBLE);
					submitButton.setVisibility(View.GONE);
				}else {
					maxLevelView.setVisibility(View.GONE);
					submitButton.setVisibility(View.VISIBLE);
				}
				break;
			case 1:
				loadingDialog = Utils_6am.dissmissProgressDialog(loadingDialog, ActivityUpgradePurchase.this);
				break;
			default:
				break;
			}
		}
	};
}
