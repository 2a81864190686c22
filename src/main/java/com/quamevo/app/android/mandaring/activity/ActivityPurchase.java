package com.quamevo.app.android.mandaring.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.quamevo.app.android.mandaring.R;
import com.quamevo.app.android.mandaring.a.PackageListAdapter;
import com.quamevo.app.android.mandaring.c.LocationInfo;
import com.quamevo.app.android.mandaring.c.OrderParams;
import com.quamevo.app.android.mandaring.c.PricePackage;
import com.quamevo.app.android.mandaring.c.UserInfo;
import com.quamevo.app.android.mandaring.d.a.PurchaseListRequest;
import com.quamevo.app.android.mandaring.e.RequestExecutor;
import com.quamevo.app.android.mandaring.f.DialogHelper;
import com.quamevo.app.android.mandaring.views.HeaderTitleView;
import com.quamevo.app.android.mandaring.views.LoadingDialog;

import java.util.ArrayList;

/**
 * Lists the price packages for the user's city and passes the selected one on to ActivityPay.
 */
public class ActivityPurchase extends BaseActivity implements View.OnClickListener, com.quamevo.app.android.mandaring.d.a.PurchaseListRequest.PurchaseListListener{

	private Button submitButton;
	private LoadingDialog loadingDialog;
	private HeaderTitleView headerView;
	private ListView packageListView;
	private ArrayList<PricePackage> packages = new ArrayList<>();
	private PackageListAdapter packageAdapter;
	private TextView emptyTipView;
	private int upgradeFlag = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_purchase_package);
		
		headerView = (HeaderTitleView) findViewById(R.id.head_title_view);
		headerView.setActivity(this);
		headerView.setTitle("选择套餐");
		
		packageListView = (ListView) findViewById(R.id.purchase_listview);
		packageListView.setSelector(R.drawable.listview_itemclick);
		emptyTipView = (TextView) findViewById(R.id.max_level);
		
		submitButton = (Button) findViewById(R.id.btn_submit);
		submitButton.setOnClickListener(this);
		// Stays hidden until handler message 0 finds a non-empty list.
		submitButton.setVisibility(View.GONE);
		
		// Read as an int extra here but forwarded to ActivityPay as a string.
		upgradeFlag = getIntent().getIntExtra("upgrade", 0);
		
		loadPackages();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_submit:
			Intent i = new Intent(this, ActivityPay.class);
			OrderParams.getInstance().setPayType("0");
			i.putExtra("upgrade", upgradeFlag+"");
			// Every selected package writes the same extra keys, so the last selected one in list
			// order wins.
			for (PricePackage pricePackage : packages) {
				if (pricePackage.isSelected()) {
					i.putExtra("pricePackageId", pricePackage.getId());
					i.putExtra("pricePackageName", pricePackage.getName());
					i.putExtra("pricePackageDescription", pricePackage.getDescription());
					i.putExtra("pricePackageMount", pricePackage.getMount());
					i.putExtra("pricePackageTimespan", pricePackage.getTimespan());
				}
			}
			startActivity(i);
			finish();
			break;

		default:
			break;
		}
	}
	
	private void loadPackages(){
		loadingDialog = DialogHelper.showLoading(loadingDialog, this, this);
		PurchaseListRequest request = new PurchaseListRequest();
		request.setListener(this);
		LocationInfo locationInfo = LocationInfo.getInstance();
		UserInfo userInfo = UserInfo.getInstance();
		// The session token is what goes in the second parameter, despite the local name.
		String phone = userInfo.token;
		int userId = userInfo.userId;
		request.setParams(userId + "", phone, locationInfo.getCityCode());
		RequestExecutor executor = new RequestExecutor();
		executor.execute(request, 1);
	}

	/**
	 * Clears the old list, replaces it with the received one and preselects the first entry, so
	 * submit has a choice whenever the list is non-empty. View changes are left to the handler.
	 */
	@Override
	public void onPackagesLoaded(ArrayList<PricePackage> packs) {
		packages.clear();
		packages = packs;
		if (packages.size()>0) {
			packages.get(0).setSelected(true);
		}
		handler.sendEmptyMessage(0);
	}

	@Override
	public void onPackagesError(String msg) {
		handler.sendEmptyMessage(1);
	}
	
	private ActivityHandler handler = new ActivityHandler(this) {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				loadingDialog = DialogHelper.dismissLoading(loadingDialog, ActivityPurchase.this);
				packageListView.setAdapter(packageAdapter);
				if (packages.size()==0) {
					emptyTipView.setVisibility(View.VISIBLE);
					submitButton.setVisibility(View.GONE);
				} else {
					emptyTipView.setVisibility(View.GONE);
					submitButton.setVisibility(View.VISIBLE);
				}
				break;

			case 1:
				loadingDialog = DialogHelper.dismissLoading(loadingDialog, ActivityPurchase.this);
				break;

			default:
				break;
			}
		}
	};
}
