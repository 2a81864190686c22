/*
 * Lists the price packages offered for the user's city and forwards the chosen one to ActivityPay.
 * onCreate hides the submit button and starts the query. The delegate callbacks store the result
 * and post a message to handler, which dismisses the progress dialog. On success it also builds
 * the list adapter and shows either the empty tip or the submit button. The click handler reads
 * whichever package is marked selected in the shared packages list.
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
import com.quamevo.app.android.mandaring.adapter.AdapterSelectPurchase;
import com.quamevo.app.android.mandaring.model.versionOld.MyLocationModel;
import com.quamevo.app.android.mandaring.model.versionOld.PricePackageInfoModel;
import com.quamevo.app.android.mandaring.model.versionOld.ProductListModel;
import com.quamevo.app.android.mandaring.model.versionOld.UserInfoModel;
import com.quamevo.app.android.mandaring.protocols.version2.Protocol_queryGiftPackageList;
import com.quamevo.app.android.mandaring.tools.Network;
import com.quamevo.app.android.mandaring.uitl.Utils_6am;
import com.quamevo.app.android.mandaring.views.CustomProgressDialog;
import com.quamevo.app.android.mandaring.views.HeaderTitleView;

import java.util.ArrayList;

public class ActivityPurchase extends BaseActivity implements View.OnClickListener, Protocol_queryGiftPackageList.Protocol_queryGiftPackageListDelegate{

	private Button submitButton;
	private CustomProgressDialog loadingDialog;
	private HeaderTitleView headerView;
	private ListView packageListView;
	private ArrayList<ProductListModel> packages = new ArrayList<>();
	private AdapterSelectPurchase packageAdapter;
	private TextView emptyTipView;
	/**
	 * Int extra "upgrade", default 0; forwarded to ActivityPay as a string extra.
	 */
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
		// Hidden until a non-empty package list has loaded, so submit cannot run before packages
		// is filled.
		submitButton.setVisibility(View.GONE);
		
		upgradeFlag = getIntent().getIntExtra("upgrade", 0);
		
		loadPackages();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_submit:
			Intent i = new Intent(this, ActivityPay.class);
			PricePackageInfoModel.getInstance().setPayType("0");
			i.putExtra("upgrade", upgradeFlag+"");
			// Copies the first pkgList entry of each selected package into the extras. If several
			// are selected, later ones overwrite earlier ones, so the last selected wins.
			for (ProductListModel pricePackage : packages) {
				if (pricePackage.isSelected()) {
					i.putExtra("pricePackageId", pricePackage.getPkgList().get(0).getPackageId());
					i.putExtra("pricePackageName", pricePackage.getProductName());
					i.putExtra("pricePackageDescription", pricePackage.getProductDesc());
					i.putExtra("pricePackageMount", pricePackage.getPkgList().get(0).getDiscountPrice());
					i.putExtra("pricePackageTimespan", pricePackage.getPkgList().get(0).getPackageTimespan());
				}
			}
			startActivity(i);
			finish();
			break;

		default:
			break;
		}
	}
	
	/**
	 * Shows the progress dialog before sending. Both callbacks route through handler, and both of
	 * its cases dismiss the dialog, on success or failure.
	 */
	private void loadPackages(){
		loadingDialog = Utils_6am.showProgressDialog(loadingDialog, this, this);
		Protocol_queryGiftPackageList request = new Protocol_queryGiftPackageList();
		request.setDelegate(this);
		MyLocationModel locationInfo = MyLocationModel.getInstance();
		UserInfoModel userInfo = UserInfoModel.getInstance();
		String phone = userInfo.token;
		int userId = userInfo.getUserIdAsInt();
		request.setData(locationInfo.getCityCode(), userId + "", 0, phone);
		new Network().send(request, 1);
	}

	@Override
	public void queryPackageListSuccess(ArrayList<ProductListModel> packs) {
		packages.clear();
		// The list is replaced by the returned one, and its first entry is preselected so a
		// non-empty list starts with a selection to submit.
		packages = packs;
		if (packages.size()>0) {
			packages.get(0).setSelected(true);
		}
		handler.sendEmptyMessage(0);
	}

	@Override
	public void queryPackageListFailed(String msg) {
		// Only the dialog is dismissed; the list stays empty and the submit button stays hidden.
		handler.sendEmptyMessage(1);
	}
	
	private WeakRefHandler handler = new WeakRefHandler(this) {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				loadingDialog = Utils_6am.dissmissProgressDialog(loadingDialog, ActivityPurchase.this);
				packageAdapter = new AdapterSelectPurchase(ActivityPurchase.this, packages);
				packageListView.setAdapter(packageAdapter);
				// An empty result shows emptyTipView instead of the submit button.
				if (packages.size()==0) {
					emptyTipView.setVisibility(View.VISIBLE);
					submitButton.setVisibility(View.GONE);
				} else {
					emptyTipView.setVisibility(View.GONE);
					submitButton.setVisibility(View.VISIBLE);
				}
				break;

			case 1:
				loadingDialog = Utils_6am.dissmissProgressDialog(loadingDialog, ActivityPurchase.this);
				break;

			default:
				break;
			}
		}
	};
}
