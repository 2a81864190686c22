/*
 * Shows a share-details screen with a titled header and two alternative panels, llOpenDetail and
 * llCloseDetail, whose visibility onClick swaps. Tapping openDetail hides the first panel and
 * shows the second; tapping closeDetail does the reverse.
 */
package com.quamevo.app.android.mandaring.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quamevo.app.android.mandaring.R;
import com.quamevo.app.android.mandaring.views.HeaderTitleView;

public class ActivityShareDetail extends BaseActivity implements View.OnClickListener{

	private HeaderTitleView headTitleView;
	private TextView openDetail,closeDetail;
	private LinearLayout llOpenDetail,llCloseDetail;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share_detail);
		findView();
	}
	
	public void findView(){
		headTitleView = (HeaderTitleView) findViewById(R.id.headTitleView);
		headTitleView.setActivity(this);
		headTitleView.setTitle("分享详情");
		openDetail = (TextView) findViewById(R.id.openDetail);
		closeDetail = (TextView) findViewById(R.id.closeDetail);
		llOpenDetail = (LinearLayout) findViewById(R.id.llOpenDetail);
		llCloseDetail = (LinearLayout) findViewById(R.id.llCloseDetail);
		openDetail.setOnClickListener(this);
		closeDetail.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// After either tap exactly one of the two panels is visible; which one shows at first
		// comes from the layout.
		switch (v.getId()) {
		case R.id.openDetail:
			llOpenDetail.setVisibility(View.GONE);
			llCloseDetail.setVisibility(View.VISIBLE);
			break;
		case R.id.closeDetail:
			llOpenDetail.setVisibility(View.VISIBLE);
			llCloseDetail.setVisibility(View.GONE);
		default:
			break;
		}
	}

}
