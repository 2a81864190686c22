/*
 * Shows the signed-in user's favorite courses in a pull-to-refresh list that is fetched from a
 * server one page at a time. Each fetch checks connectivity, shows a progress dialog and sends a
 * ProtocolGetFavoritList request with the user id, token, page number and page size. The delegate
 * callbacks post a message to handler, which dismisses the dialog and either gives the adapter the
 * longer list or shows the failure text. The pull-down and load-more gestures post their own
 * messages to the same handler, and courses, pageStart and the flags are shared by all these
 * paths. onResume starts again from page 1 each time the screen is shown, and tapping a course
 * that has not expired opens its details.
 */
package com.quamevo.app.android.mandaring.activity;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.quamevo.app.android.mandaring.HomeActivity;
import com.quamevo.app.android.mandaring.R;
import com.quamevo.app.android.mandaring.adapter.AdapterCourseList;
import com.quamevo.app.android.mandaring.model.version3.CourseDetailModel;
import com.quamevo.app.android.mandaring.model.version3.FavoritListModel;
import com.quamevo.app.android.mandaring.model.versionOld.UserInfoModel;
import com.quamevo.app.android.mandaring.protocols.version3.favorit.ProtocolGetFavoritList;
import com.quamevo.app.android.mandaring.tools.AppConstants;
import com.quamevo.app.android.mandaring.tools.Network;
import com.quamevo.app.android.mandaring.tools.Tools;
import com.quamevo.app.android.mandaring.uitl.Utils_6am;
import com.quamevo.app.android.mandaring.views.BackAreaView;
import com.quamevo.app.android.mandaring.views.CustomProgressDialog;
import com.third_party.pulllistview.PullDownView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class ActivityMyFavorite extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, ProtocolGetFavoritList.ProtocolGetFavoritListDelegate, PullDownView.OnPullDownListener {
	
	/**
	 * This value is passed to Network.send together with the protocol and is also the handler
	 * message for a successful fetch.
	 */
	private final static int GET_FAVORITE_SUCCESS = 0;		// 获取常学课程列表成功
	private final static int GET_FAVORITE_FAILED = 1;		// 获取常学课程列表失败
	private static final int WHAT_DID_LOAD_DATA = 100;
	private static final int WHAT_DID_REFRESH = 101;
	private static final int WHAT_DID_MORE = 102;
	
	private BackAreaView backAreaView;
	private Button btnCourse;
	private Button btnActivity;
	private LinearLayout llSelectMenu;
	private TextView goFav;
	
	private CustomProgressDialog progDialog;		// 加载dialog
	private LinearLayout llNoFavData;		// 无数据
	
	
	private PullDownView mFavorite;
	private ListView favoriteList;		// 常学课程列表view
	private String result;	// 获取失败提示信息
	private ArrayList<CourseDetailModel> courses;	// 存储常学课程数据
	private AdapterCourseList adapter;		// 常学课程adapter
	@SuppressWarnings("unused")
	private int typeFlag = 1; 		// 课程数据类型标记(课程:1, 活动:2)
	/**
	 * Pages start at 1, and a refresh or onResume resets this to 1. Each accepted load-more adds 1
	 * before the next request, so page 2 with pageSize 10 appends up to 10 more rows after the
	 * first 10.
	 */
	private int pageStart = 1;		// 课程当前页码
	private int pageSize = 10;			// 常学课程每页数量
	private int moreCourseFlag = 0; // 0:为加载，1：无更多数据
	private int courseDataFlag = 0; //0：数据加载完成，1：数据未加载
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myfavorite);
		courses = new ArrayList<CourseDetailModel>();
		findView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Clearing the rows and resetting pageStart to 1 before the fetch keeps rows from an
		// earlier visit from appearing twice when page 1 is appended again.
		courses.clear();
		adapter.notifyDataSetChanged();
		pageStart = 1;
		getFavoriteList();
		// This runs before the request answers, so the empty-state view stays visible until the
		// success message calls checkNoData again.
		checkNoData();
		MobclickAgent.onPageStart("MyFavoriteListPage");
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MyFavoriteListPage");
	}
	
	private void findView() {
		backAreaView = (BackAreaView)findViewById(R.id.backAreaView);
		backAreaView.setActivity(this);
		
		llNoFavData = (LinearLayout)findViewById(R.id.llNoFavData);
		goFav = (TextView)findViewById(R.id.goFav);
		goFav.setOnClickListener(this);
		btnCourse = (Button)findViewById(R.id.btnCourse);
		btnCourse.setOnClickListener(this);
		btnActivity = (Button)findViewById(R.id.btnActivity);
		btnActivity.setOnClickListener(this);
		llSelectMenu = (LinearLayout)findViewById(R.id.llSelectMenu);
		
		mFavorite = (PullDownView)findViewById(R.id.mFavorite);
		// 隐藏菜单头部
		mFavorite.setHeaderVisible(View.GONE);
		favoriteList = mFavorite.getListView();

		
		favoriteList.setDividerHeight(0);
		// The adapter starts with the same list object as courses. After each successful fetch
		// courses points to a new list, which the handler passes in through setData.
		adapter = new AdapterCourseList(ActivityMyFavorite.this, courses);
		// 适配type
		adapter.setType(AdapterCourseList.FAVORITE_COURSE);
		favoriteList.setAdapter(adapter);
		favoriteList.setOnItemClickListener(this);

	}
	
	@Override
	public void onClick(View v) {
		Intent intent;
		switch(v.getId()) {
			case R.id.btnCourse:
			{
				typeFlag = 1;
				btnCourse.setTextColor(getResources().getColor(R.color.red));
				btnActivity.setTextColor(getResources().getColor(R.color.white));
				llSelectMenu.setBackgroundResource(R.drawable.select_menu_bg_left);
				// The rows are cleared and fetched again without resetting pageStart, so the
				// request asks for whatever page is current.
				courses.clear();
				adapter.notifyDataSetChanged();
				getFavoriteList();
			}
			break;
			case R.id.btnActivity:
			{
				typeFlag = 2;
				btnCourse.setTextColor(getResources().getColor(R.color.white));
				btnActivity.setTextColor(getResources().getColor(R.color.red));
				llSelectMenu.setBackgroundResource(R.drawable.select_menu_bg_right);
				courses.clear();
				adapter.notifyDataSetChanged();
				getFavoriteList();
			}
			break;
			case R.id.goFav:
			{
				intent =  new Intent(ActivityMyFavorite.this,HomeActivity.class);
				intent.putExtra("Navi", 1);
				startActivity(intent);
			}
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (null != courses && courses.size() > 0) {
			CourseDetailModel model = courses.get(position);
			// 0：未过期 1:已过期
			if(model.getIsExpired() == 1){
				return;
			}
			Intent intent = new Intent().setClass(this, ActivityCourseDetails.class);
			intent.putExtra("courseId", model.getCourseId());
			// The model stores type as a string. It is converted to an int and added only when it
			// is non-empty, so otherwise ActivityCourseDetails receives no "type" extra.
			if (!model.getType().isEmpty()) {
				intent.putExtra("type", Integer.parseInt(model.getType()));
			}
			startActivity(intent);
		}
		
	}

	/**
	 * 判断我的收藏页面无数据提示
	 */
	public void checkNoData() {
		// Only whether courses has rows decides which view is visible. A failed fetch never calls
		// this, so the views stay as they were.
		if(courses.size() == 0){
			llNoFavData.setVisibility(View.VISIBLE);
			favoriteList.setVisibility(View.GONE);
		}else{
			llNoFavData.setVisibility(View.GONE);
			favoriteList.setVisibility(View.VISIBLE);
		}
	}

	/********************************************** 获得常学数据-开始 **********************************************/
	/**
	 * 从服务器获取常学课程列表
	 */
	public void getFavoriteList(){
		boolean flag = false;
		// 判断网络
		ConnectivityManager connectivityManager = (ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE);  
		flag = Tools.getConnectNetState(connectivityManager);
		// Without a connection nothing is sent and no dialog is shown, and pageStart keeps
		// whatever value it already had.
		if(flag)
		{
			// 传途中旋转框
			progDialog = Utils_6am.showProgressDialog(progDialog, ActivityMyFavorite.this,this);
			ProtocolGetFavoritList pro = new ProtocolGetFavoritList();
			pro.setDelegate(this);
			// 加入token
			UserInfoModel userInfo = UserInfoModel.getInstance();
			String token = userInfo.token;
			// 加入userId
			String studentId = UserInfoModel.getInstance().getUserId();
			// All four values are sent as strings. By Java string concatenation a null user id
			// would be sent as "null".
			pro.setData(""+studentId,token,""+pageStart,""+pageSize);
			// 产生线程
			Network net = new Network();
			net.send(pro, GET_FAVORITE_SUCCESS);
		} else {
			Toast.makeText(ActivityMyFavorite.this, AppConstants.net_connect_tip, Toast.LENGTH_SHORT).show();
		}
	}
	
	@Override
	public void getFavoritListSuccess(FavoritListModel favorit) {
		// A new list is built from the current rows plus the received page, and the reference is
		// swapped, so the list the adapter holds is not changed here. For example, 10 rows plus a
		// page of 10 gives a 20-row list, which the handler hands over.
		ArrayList<CourseDetailModel> merged = new ArrayList<CourseDetailModel>(courses);
		merged.addAll(favorit.getDatas());
		courses = merged;
		handler.sendEmptyMessage(GET_FAVORITE_SUCCESS);
	}

	@Override
	public void getFavoritListFailed(String msg) {
		// The failure text is kept in a field because the handler message carries no payload, and
		// the handler reads it when it shows the toast.
		result = msg;
		handler.sendEmptyMessage(GET_FAVORITE_FAILED);
		
	}
	
	private WeakRefHandler handler = new WeakRefHandler(this) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 获取常学列表成功
			case GET_FAVORITE_SUCCESS:
				progDialog = Utils_6am.dissmissProgressDialog(progDialog, ActivityMyFavorite.this);
				adapter.setData(courses);
				checkNoData();
				break;
				// 获取常学列表失败
			case GET_FAVORITE_FAILED:
				progDialog = Utils_6am.dissmissProgressDialog(progDialog, ActivityMyFavorite.this);
				Toast.makeText(ActivityMyFavorite.this, result,Toast.LENGTH_SHORT).show();
				break;
				case WHAT_DID_LOAD_DATA: {
					adapter.notifyDataSetChanged();
					mFavorite.notifyDidLoad();
				}
				break;

				case WHAT_DID_MORE: {
					// moreCourseFlag 0 means more pages may exist. The next page is then
					// requested. The list's touch flag is cleared again in both cases.
					if(moreCourseFlag == 0) {
						mFavorite.setFooterViewVisible(View.VISIBLE);
					} else {
						courseDataFlag = 0;
						mFavorite.setFooterViewVisible(1);
					}
					adapter.notifyDataSetChanged();
					mFavorite.notifyDidMore();
					if(moreCourseFlag == 0) {
						// The page number is advanced before the request, so the response is
						// appended after the rows already shown.
						pageStart ++;
						getFavoriteList();
						mFavorite.getmListView().setTouch_flag(0);
					} else {
						mFavorite.getmListView().setTouch_flag(0);
					}
				}
				break;

				case WHAT_DID_REFRESH: {
					// A refresh resets paging to page 1 and clears the rows before fetching again.
					// It then releases both courseDataFlag and the touch flag, so new gestures are
					// accepted.
					moreCourseFlag = 0;
					mFavorite.setFooterViewVisible(View.VISIBLE);
					mFavorite.notifyDidRefresh();
					pageStart = 1;
					courses.clear();
					adapter.notifyDataSetChanged();
					getFavoriteList();
					courseDataFlag = 0;
					mFavorite.getmListView().setTouch_flag(0);
				}
				break;
			}
		}

	};
	
	@Override
	public void onRefresh() {
		// A touch flag of 1 means a gesture is already being handled. It is set here and cleared
		// only in the WHAT_DID_MORE and WHAT_DID_REFRESH handlers, so repeated pulls are ignored
		// until then.
		if(mFavorite.getmListView().getTouch_flag() == 0) {
			mFavorite.getmListView().setTouch_flag(1);
			moreCourseFlag = 0;
			// A refresh is posted only while courseDataFlag is 0, and then the flag is set to 1.
			// WHAT_DID_REFRESH sets it back to 0.
			if(courseDataFlag == 0) {
				Message msg = handler.obtainMessage(WHAT_DID_REFRESH);
				msg.obj = "After refresh " + System.currentTimeMillis();
				msg.sendToTarget();
				courseDataFlag = 1;
			}
		}

	}

	@Override
	public void onMore() {
		// This uses the same touch-flag guard as onRefresh. The page request itself is made later,
		// when the handler processes WHAT_DID_MORE.
		if(mFavorite.getmListView().getTouch_flag() == 0) {
			mFavorite.getmListView().setTouch_flag(1);
			Message msg = handler.obtainMessage(WHAT_DID_MORE);
			msg.obj = "After more " + System.currentTimeMillis();
			msg.sendToTarget();
		}
	}
}
