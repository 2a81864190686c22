/*
 * Paged list of search results for a search type and key id from the launching intent. Each
 * request sends page pageStart of size pageSize through ProtocolGetSearchResultDetail; the
 * delegate callbacks post messages to one Handler, which appends results and moves pageStart
 * forward or shows the failure text. Pull-to-refresh resets to page 1 and clears the list before
 * requesting again, and load-more requests the next page.
 */
package com.quamevo.app.android.mandaring.activity;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.quamevo.app.android.mandaring.R;
import com.quamevo.app.android.mandaring.adapter.AdapterCourseList;
import com.quamevo.app.android.mandaring.model.version3.CourseDetailModel;
import com.quamevo.app.android.mandaring.model.versionOld.MyLocationModel;
import com.quamevo.app.android.mandaring.model.versionOld.UserInfoModel;
import com.quamevo.app.android.mandaring.protocols.version3.cover.ProtocolGetSearchResultDetail;
import com.quamevo.app.android.mandaring.tools.AppConstants;
import com.quamevo.app.android.mandaring.tools.Network;
import com.quamevo.app.android.mandaring.tools.Tools;
import com.quamevo.app.android.mandaring.uitl.Utils_6am;
import com.quamevo.app.android.mandaring.views.CustomProgressDialog;
import com.quamevo.app.android.mandaring.views.HeaderTitleView;
import com.third_party.pulllistview.PullDownView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class ActivitySearchResult extends BaseActivity implements ProtocolGetSearchResultDetail.ProtocolGetSearchResultDetailDelegate,PullDownView.OnPullDownListener,
		AdapterView.OnItemClickListener {

	private ListView lvSearchResult;
	private int type;
	private AdapterCourseList adapter;
	private ArrayList<CourseDetailModel> courselists;
	private PullDownView mPullDownView;
	private String result;
	private String keyId;
	private CustomProgressDialog progDialog;
	/**
	 * The values 0 and 1 differ from the pull-list codes 100–102, so one handler can serve both
	 * protocol results and pull events.
	 */
	private final int GET_SEARCH_RESULT_SUCCESS =0;
	private final int GET_SEARCH_RESULE_FAILED =1;
	private static final int WHAT_DID_LOAD_DATA = 100;
	private static final int WHAT_DID_REFRESH = 101;
	private static final int WHAT_DID_MORE = 102;
	/**
	 * Page to request next. It starts at 1, goes up by one after each successful response, and
	 * goes back to 1 on refresh. With pageSize 10, the first call asks for page 1, and after it
	 * succeeds, load-more asks for page 2.
	 */
	private int pageStart=1;
	private int pageSize=10;
	private HeaderTitleView headerTitleView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_result);
		type = getIntent().getIntExtra("type", 0);
		keyId=getIntent().getStringExtra("keyId");
		findView();
		// The first page is requested as soon as the views exist; findView must run first because
		// the handler later updates adapter and mPullDownView.
		requestSearchResult();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Page-view statistics are started on resume and ended in onPause, so each visible stretch
		// counts as one page view.
		MobclickAgent.onPageStart("SearchResultPage"); //统计页面
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SearchResultPage");
	}

	public void findView() {
		headerTitleView = (HeaderTitleView) findViewById(R.id.headerTitleView);
		headerTitleView.setActivity(this);
		headerTitleView.setTitle("搜索结果");
		mPullDownView = (PullDownView) findViewById(R.id.searchResult);
		mPullDownView.setHeaderVisible(View.GONE);
		mPullDownView.setOnPullDownListener(this);
		lvSearchResult = mPullDownView.getListView();
		courselists = new ArrayList<CourseDetailModel>();
		adapter = new AdapterCourseList(this, courselists);
		adapter.setType(AdapterCourseList.SEARCH_RESULT);
		lvSearchResult.setDividerHeight(0);
		lvSearchResult.setAdapter(adapter);
		lvSearchResult.setOnItemClickListener(this);
		mPullDownView.enableAutoFetchMore(true, 1);
	}
	
	private void requestSearchResult() {
			ConnectivityManager connectivityManager = (ConnectivityManager) this
					.getSystemService(CONNECTIVITY_SERVICE);
			// Without a connection, only a toast appears, so no progress dialog opens and
			// pageStart is unchanged.
			boolean flag = Tools.getConnectNetState(connectivityManager);
			if (flag) {
				progDialog = Utils_6am.showProgressDialog(progDialog,this,this);
				ProtocolGetSearchResultDetail protocol = new ProtocolGetSearchResultDetail();
				protocol.setDelegate(this);
				// Sends user id, token, type, keyId, page number, page size and current
				// coordinates, with the numbers turned into strings.
				protocol.setData(UserInfoModel.getInstance().getUserId()+"", UserInfoModel.getInstance().getToken(),
						type+"",keyId, pageStart+"", pageSize+"", MyLocationModel.getInstance()
						.getLatitude(), MyLocationModel.getInstance().getLongitude());
				Network network=new Network();
				network.send(protocol, 0);
			} else {
				Toast.makeText(this, AppConstants.net_connect_tip, Toast.LENGTH_SHORT).show();
			}
		}

	@Override
	public void onRefresh() {
		Message msg = handler.obtainMessage(WHAT_DID_REFRESH);
		msg.obj = "After refresh " + System.currentTimeMillis();
		msg.sendToTarget();
	}

	@Override
	public void onMore() {
		Message msg = handler.obtainMessage(WHAT_DID_MORE);
		msg.obj = "After more " + System.currentTimeMillis();
		msg.sendToTarget();
	}
	
	/**
	 * Holds all list changes: the protocol callbacks and the pull callbacks both post here instead
	 * of touching the adapter directly.
	 */
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case GET_SEARCH_RESULT_SUCCESS:
				progDialog = Utils_6am.dissmissProgressDialog(progDialog, ActivitySearchResult.this);
				ArrayList<CourseDetailModel> temps=new ArrayList<CourseDetailModel>();
				// Incremented even when msg.obj is null, so an empty success still moves on to the
				// next page.
				pageStart++;
				if (msg.obj!=null) {
					 temps=(ArrayList<CourseDetailModel>) msg.obj;}
					   // Appends rather than replaces, so load-more builds one long list; only
					   // WHAT_DID_REFRESH clears it.
					   courselists.addAll(temps);
					   adapter.notifyDataSetChanged();
				 
				break;
            case GET_SEARCH_RESULE_FAILED:
                progDialog = Utils_6am.dissmissProgressDialog(progDialog,ActivitySearchResult.this);
                // Shows the text that getSearchResultDetailFailed stored in result just before it
                // posted this message.
                Toast.makeText(ActivitySearchResult.this,result, Toast.LENGTH_SHORT).show();
				break;
			case WHAT_DID_LOAD_DATA:
				adapter.notifyDataSetChanged();
				mPullDownView.notifyDidLoad();
				break;
			case WHAT_DID_REFRESH:
				mPullDownView.setFooterViewVisible(0);
				mPullDownView.notifyDidRefresh();
				// Order matters: pageStart and the list are reset before the request so the reply
				// is added as page 1 to an empty list.
				pageStart=1;
				courselists.clear();
				adapter.notifyDataSetChanged();
				requestSearchResult();
				break;
			case WHAT_DID_MORE:
				adapter.notifyDataSetChanged();
				mPullDownView.notifyDidMore();
				// No reset here: the request uses the current pageStart, which the last success
				// already advanced.
				requestSearchResult();
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	public void getSearchResultDetailSuccess(
			ArrayList<CourseDetailModel> courselist) {
		// The list travels as msg.obj so the handler's thread performs the addAll and notify.
		Message msg = handler.obtainMessage(GET_SEARCH_RESULT_SUCCESS, courselist);
		msg.sendToTarget();
	}
	
	@Override
	public void getSearchResultDetailFailed(String result) {
		// Stored in a field before posting, since the empty message carries no payload.
		this.result = result;
		handler.sendEmptyMessage(GET_SEARCH_RESULE_FAILED);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position indexes courselists directly, which assumes the pull-list puts no header rows
		// before the data.
		CourseDetailModel model = courselists.get(position);
		Intent intent=new Intent(this,ActivityCourseDetails.class);
		intent.putExtra("courseId",model.getCourseId());
		intent.putExtra("type",1);
		startActivity(intent);
	}

}
