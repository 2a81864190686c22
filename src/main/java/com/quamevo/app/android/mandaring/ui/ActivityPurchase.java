/*
 * Lists the packages that can be bought in the current city and hands the selected one to the
 * payment screen. onCreate hides the submit button, keeps the upgrade flag, shows a loading dialog
 * and requests the list. The request callbacks store the list, preselect its first entry and post
 * message 0, or post message 1 on error, to a PurchaseHandler built with this activity. Submit
 * copies the selected package into an intent for ActivityPay and closes this screen.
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
import com.quamevo.app.android.mandaring.data.CityInfo;
import com.quamevo.app.android.mandaring.data.PayManager;
import com.quamevo.app.android.mandaring.data.PricePackage;
import com.quamevo.app.android.mandaring.request.PurchaseListRequest;
import com.quamevo.app.android.mandaring.util.AppConfig;
import com.quamevo.app.android.mandaring.util.RequestExecutor;
import com.quamevo.app.android.mandaring.views.LoadingDialog;
import com.quamevo.app.android.mandaring.views.PackageListAdapter;

import java.util.ArrayList;

/**
 * 购买套餐页面
 */
public class ActivityPurchase extends Activity implements View.OnClickListener,
		PurchaseListRequest.PurchaseListListener {

	private ImageButton backButton;
	Button submitButton;
	TextView maxLevelView;
	PackageListAdapter packageAdapter;
	
	ListView listView;
	private LoadingDialog loadingDialog;
	
	/**
	 * Packages from the last load; their selected flag decides which one is passed to ActivityPay.
	 */
	ArrayList<PricePackage> packages = new ArrayList<PricePackage>();
	
	/**
	 * 未购买0为未升级，1为升级
	 */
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
		// The flag arrives here as an int and is forwarded to ActivityPay as a string, which is
		// how that screen reads it.
		upgradeType = getIntent().getIntExtra("upgrade", 0);
		loadPurchasePackages();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_purchase_back:
			this.finish();
			break;
		case R.id.btn_submit:
			Intent intent = new Intent(ActivityPurchase.this,ActivityPay.class);
			// Resets PayManager's shared pay type to "0"; ActivityPay's order requests send this
			// value.
			PayManager.getInstance().setPayType("0");
			intent.putExtra("upgrade", upgradeType + "");
			/**将选中的套餐信息传给支付页**/
			for(PricePackage pricePackage: packages){
				if(pricePackage.isSelected()){
					intent.putExtra("pricePackageId", pricePackage.getId());
					intent.putExtra("pricePackageName", pricePackage.getName());
					intent.putExtra("pricePackageDescription", pricePackage.getDescription());
					intent.putExtra("pricePackageMount", pricePackage.getAmount());
				}
			}
			startActivity(intent);
			// Finishing here means going back from the payment screen skips this list.
			ActivityPurchase.this.finish();
			break;
		default:
			break;
		
		}
	}
	
	/**
	 * 获取所有可购买的套餐
	 */
	private void loadPurchasePackages(){
		// The request carries the user id, the token and CityInfo's current city id; the result
		// comes back in onPackagesLoaded or onLoadError.
		showLoading("");
		PurchaseListRequest request = new PurchaseListRequest();
		request.setListener(this);
		CityInfo cityinfo = CityInfo.getInstance();
		AppConfig config = AppConfig.getInstance();
		String token = config.token;
		int userId = config.userId;
		request.configure(userId + "", token, cityinfo.getCityId());
		RequestExecutor executor = new RequestExecutor();
		executor.execute(request, 1);
	}
	
	Handler handler = new PurchaseHandler(this);
	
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
		// The old list is emptied before the field switches to the list from the request.
		this.packages.clear();
		this.packages = packages;
		/**默认选中套餐列表中的第一个套餐**/
		if(this.packages.size() > 0){
			// An empty result leaves nothing selected.
			this.packages.get(0).setSelected(true);;
		}
		handler.sendEmptyMessage(0);
	}

	@Override
	public void onLoadError(String message) {
		handler.sendEmptyMessage(1);
	}
}
