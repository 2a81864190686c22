/*
 * Shows the user's course bookings and favorites under three tabs. It keeps a ViewPager of
 * inflated layouts, a FragmentTabHost of fragments and a sliding cursor image under the tab labels
 * in step. onCreate measures the cursor before building the pager, so the page listener's offsets
 * come from real widths. It then requests the booking list and builds the tabs. Scan results that
 * return with request code 666 are checked against the gym code of the shared reservation model,
 * then signed in online or recorded locally when offline. Network delegate callbacks do no UI work
 * themselves; they post message codes 1, 301, 701 or 702 to the MessageHandler.
 */
package com.quamevo.app.android.mandaring.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TabHost.TabSpec;
import android.widget.TextView;
import android.widget.Toast;

import com.quamevo.app.android.mandaring.MainApplication;
import com.quamevo.app.android.mandaring.Navigation;
import com.quamevo.app.android.mandaring.R;
import com.quamevo.app.android.mandaring.model.SignInResult;
import com.quamevo.app.android.mandaring.model.versionOld.AppointmentCourseDetailModel;
import com.quamevo.app.android.mandaring.model.versionOld.CourseReserveInfoModel;
import com.quamevo.app.android.mandaring.model.versionOld.UserInfoModel;
import com.quamevo.app.android.mandaring.protocols.version2.Protocol_check_code;
import com.quamevo.app.android.mandaring.protocols.version2.Protocol_myMakeAppointment;
import com.quamevo.app.android.mandaring.service.AppointmentCourse_Service;
import com.quamevo.app.android.mandaring.service.FavoriteService;
import com.quamevo.app.android.mandaring.tools.MyLog;
import com.quamevo.app.android.mandaring.tools.Network;
import com.quamevo.app.android.mandaring.tools.Tools;
import com.quamevo.app.android.mandaring.uitl.DES3Utils;
import com.quamevo.app.android.mandaring.uitl.SharePreferenceTools;
import com.quamevo.app.android.mandaring.views.BackAreaView;
import com.quamevo.app.android.mandaring.views.CustomDialog;
import com.quamevo.app.android.mandaring.views.CustomProgressDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ActivityMyOrderList extends BaseFragmentActivity implements Protocol_myMakeAppointment.ProtocolHomeFragmentDelegate, Protocol_check_code.Protocol_checkCodeDelegate {
	
	private ImageView cursor;
	/**
	 * Width in pixels of the filter_line drawable, read once in initCursor.
	 */
	private int cursorWidth;
	/**
	 * Left margin that centers the cursor image within one third of the screen width.
	 */
	private int cursorOffset = 0;
	/**
	 * Index (0 to 2) of the last selected page, used to choose where the cursor animation starts.
	 */
	private int currentPage = 0;
	
	private TextView willStartTab;
	private TextView finishTab;
	private TextView favoriteTab;
	private ViewPager viewPager;
	private ArrayList<View> pageViews;
	private BackAreaView backArea;
	private TextView titleText, validDaysText;
	/**
	 * Static, so it is shared by every instance of this activity and replaced by each new
	 * onCreate.
	 */
	private static FragmentTabHost tabHost;
	private LayoutInflater inflater;
	private AppointmentCourse_Service orderService;
	private FavoriteService favoriteService;
	
	private CustomProgressDialog loadingDialog;
	CustomDialog resultDialog;
	CourseReserveInfoModel signInInfo;
	/** 标按钮**/
	private Class[] tabClasses = new Class[] {WillStartFragment.class, FinishFragment.class, FavoriteFragment.class};
	private String[] tabTitles = new String[] {"即将开始", "已经结束", "我的收藏"};
	/** 界面片段**/
	private OrderPagerAdapter pagerAdapter;
	
	/**
	 * Built at field initialization with this activity, so callbacks can post to it from the
	 * moment the object exists.
	 */
	private MessageHandler handler = new OrderListMessageHandler(this, this);
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_orderlist);
		orderService = new AppointmentCourse_Service(this);
		favoriteService = new FavoriteService(this);
		initCursor();
		initTitleViews();
		initViewPager();
		loadSignInData();
		initTabs();
	}
	
	private void initTabs() {
		inflater = LayoutInflater.from(this);
		tabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		tabHost.setup(ActivityMyOrderList.this, getSupportFragmentManager(), R.id.realtabcontent);
		// Tab i uses tabTitles[i] as its tag and tabClasses[i] as its fragment, so both arrays
		// must keep the same length and the same order as the pager pages.
		final int count = tabClasses.length;
		for (int i = 0; i < count; i++) {
			TabSpec tSpec = tabHost.newTabSpec(tabTitles[i]).setIndicator(createTabIndicator(i));
			tabHost.addTab(tSpec, tabClasses[i], null);
		}
		Intent intent = getIntent();
		// Tab 0 is the default; a "to" extra is 1-based, so "2" selects index 1, and a non-numeric
		// value makes Integer.valueOf throw.
		tabHost.setCurrentTab(0);
		if (intent != null) {
			String from = intent.getStringExtra("to");
			if (from != null && !from.equals("")) {
				tabHost.setCurrentTab(Integer.valueOf(from) - 1);
				MyLog.e("from", from + " [[[[[[[[[");
			}
		}
	}
	
	private View createTabIndicator(int index) {
		View view = inflater.inflate(R.layout.tab_item_view, null);
		ImageView tabImg = (ImageView) view.findViewById(R.id.imageview);
		return view;
	}
	
	private void initTitleViews() {
		this.titleText = (TextView) findViewById(R.id.img_home_fragment_title);
		this.validDaysText = (TextView) findViewById(R.id.valid_days);
		this.validDaysText.setOnClickListener(new ValidDaysClickListener(ActivityMyOrderList.this));
		this.willStartTab = (TextView) findViewById(R.id.orderlist_will_start);
		this.finishTab = (TextView) findViewById(R.id.orderlist_finish);
		this.favoriteTab = (TextView) findViewById(R.id.orderlist_favorite);
		// Indices 0, 1 and 2 must match the order of the pages added in initViewPager.
		this.willStartTab.setOnClickListener(new TabClickListener(0));
		this.finishTab.setOnClickListener(new TabClickListener(1));
		this.favoriteTab.setOnClickListener(new TabClickListener(2));
	}
	
	private void initViewPager() {
		viewPager = (ViewPager) findViewById(R.id.vPager);
		pageViews = new ArrayList<View>();
		LayoutInflater inflater = getLayoutInflater();
		// Page order here fixes which position means which tab in PageChangeListener and
		// TabClickListener.
		pageViews.add(inflater.inflate(R.layout.activity_orderlist_will_start, null));
		pageViews.add(inflater.inflate(R.layout.activity_orderlist_finish, null));
		pageViews.add(inflater.inflate(R.layout.activity_orderlist_favorite, null));
		pagerAdapter = new OrderPagerAdapter(pageViews);
		pagerAdapter.notifyDataSetChanged();
		viewPager.setAdapter(pagerAdapter);
		viewPager.setCurrentItem(0);
		// The listener computes its offsets when it is constructed, so initCursor must already
		// have set cursorOffset and cursorWidth, which onCreate ensures by calling it first.
		viewPager.setOnPageChangeListener(new PageChangeListener());
	}
	
	private void initCursor() {
		cursor = (ImageView) findViewById(R.id.cursor);
		// The bitmap is decoded only to read its width.
		cursorWidth = BitmapFactory.decodeResource(getResources(), R.drawable.filter_line).getWidth();// 获取图片宽度
		
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;// 获取分辨率宽度
		LayoutParams params = cursor.getLayoutParams();
		// Example: on a 1080-pixel screen, each tab third is 360; with a 120-pixel image the
		// offset is (360 - 120) / 2 = 120, using integer division.
		params.width = screenW / 3;
		cursor.setLayoutParams(params);
		cursorOffset = (screenW / 3 - cursorWidth) / 2;// 计算偏移量
		
		Matrix matrix = new Matrix();
		// Shifts the image content by the offset so the cursor starts centered under the first
		// tab.
		matrix.postTranslate(cursorOffset, 0);
		cursor.setImageMatrix(matrix);// 设置动画初始位置
		
		backArea = (BackAreaView) findViewById(R.id.back_Image_View);
		backArea.setActivity(this);
		backArea.setup();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back opens Navigation and then still passes the key to the superclass handler.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(ActivityMyOrderList.this, Navigation.class);
			startActivity(intent);
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			case 666:
				// The camera light is turned off before the scan result is read, even when data is
				// null.
				com.zbar.lib.camera.CameraManager.get().offLight();
				if (data != null) {
					signInInfo = CourseReserveInfoModel.getInstance();
					String code = data.getStringExtra("result");
					try {
						// The scanned text is decoded and compared with the stored gym code; any
						// exception in this block, such as a failed decode, ends in the
						// invalid-code toast.
						if (signInInfo.getGymCode().equals(DES3Utils.decode(code))) {
							final boolean isConnected = Tools.getConnectNetState((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE));// 判断有无网络
							if (isConnected) { // 有网络请求服务器
								UserInfoModel gi = UserInfoModel.getInstance();
								int userId = gi.getUserIdAsInt();
								String userToken = gi.token;
								// The still-encoded scan text is sent with the order id, and the
								// outcome arrives through checkCodeSuccess or checkCodeFailed.
								requestSignIn(userToken, userId, signInInfo.getCancelOrderId(), code);
							} else {// 无网络走本地解析
								// Offline, the local favorite row for this order is updated if it
								// exists or inserted if not, and then the order's state is written
								// to the order table before the dialog is shown.
								boolean isScanSuccess = favoriteService.exists(signInInfo.getCancelOrderId());// 先查看本地收藏表
								if (isScanSuccess) {
									favoriteService.updateStatus(signInInfo.getCancelOrderId(), 11);
								} else {
									favoriteService.insert(signInInfo.getCancelOrderId(), 11);
								}
								orderService.updateState(signInInfo.getCancelOrderId(), 4);
								
								final CustomDialog.ConfirmDialogBuilder resultDialogBuilder = new CustomDialog.ConfirmDialogBuilder(ActivityMyOrderList.this);
								resultDialog = resultDialogBuilder
										.setTitle("请将签到结果出示给场馆")
										.setMessage("签到码匹配成功！您当前处于离线状态，我们会在有网的条件下更新您的签到信息\n您的签到码为:" + signInInfo.getSign_code())
										.setPositiveButton("确定", new ScanSuccessListener(ActivityMyOrderList.this)).create();
								resultDialog.show();
							}
						} else {
							final CustomDialog.ConfirmDialogBuilder resultDialogBuilder = new CustomDialog.ConfirmDialogBuilder(ActivityMyOrderList.this);
							resultDialog = resultDialogBuilder.setTitle("请将签到结果出示给场馆").setMessage("签到失败！您的签到码与场馆信息不匹配\n您的签到码为:" + signInInfo.getSign_code()).setPositiveButton("确定", new ScanFailListener(ActivityMyOrderList.this)).create();
							resultDialog.show();
						}
						
					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(ActivityMyOrderList.this, "您扫描的是非悦动的无效二维码", Toast.LENGTH_SHORT).show();
					}
					
					// Logged after every outcome, including the mismatch dialog and the exception
					// toast.
					Log.d("scan_code", code);
					
				}
				break;
		}
	}
	
	/** 签到 **/
	private void requestSignIn(String userToken, int userId, int value, String code) {
		Protocol_check_code request = new Protocol_check_code().setDelegate(this);
		request.setData(userToken, "" + userId, "" + value, code);
		new Network().send(request, 1);
	}
	
	protected void hideLoading() {
		// Does nothing while loadingDialog is still null.
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
	}
	
	private void loadSignInData() {
		Protocol_myMakeAppointment request = new Protocol_myMakeAppointment();
		request.setDelegate(this);
		UserInfoModel gi = UserInfoModel.getInstance();
		// The token and user id come from the shared UserInfoModel singleton; the reply comes back
		// through requestStartSuccess or requestStartFailed.
		request.setData(null, gi.token, gi.getUserId(), "0", "100");
		new Network().send(request, 1);
	}
	
	/**
	 * Handles page selection: it recolors the three labels, updates the title and tab host, and
	 * slides the cursor from the previous page's x position to the new one.
	 */
	public class PageChangeListener implements OnPageChangeListener {
		
		/**
		 * One tab step equals the full width of a third: 2 * 120 + 120 = 360 in the example above,
		 * so page 2 sits at 720.
		 */
		int cursorOffsetTab1 = cursorOffset * 2 + cursorWidth;
		int cursorOffsetTab2 = cursorOffsetTab1 * 2;
		
		@Override
		public void onPageScrollStateChanged(int arg0) {
			
		}
		
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			
		}
		
		@Override
		public void onPageSelected(int position) {
			Animation animation = null;
			switch (position) {
				case 0:
					willStartTab.setTextColor(ActivityMyOrderList.this.getResources().getColor(R.color.main_color));
					finishTab.setTextColor(ActivityMyOrderList.this.getResources().getColor(R.color.text_subtitle_color));
					favoriteTab.setTextColor(ActivityMyOrderList.this.getResources().getColor(R.color.text_subtitle_color));
					if (currentPage == 1) {
						// 从1-->0的TranslateAnimation横向移动
						animation = new TranslateAnimation(cursorOffsetTab1, 0, 0, 0);
					} else if (currentPage == 2) {
						// 从2-->0 TranslateAnimation横向移动
						animation = new TranslateAnimation(cursorOffsetTab2, 0, 0, 0);
					}
					break;
				case 1:
					willStartTab.setTextColor(ActivityMyOrderList.this.getResources().getColor(R.color.text_subtitle_color));
					finishTab.setTextColor(ActivityMyOrderList.this.getResources().getColor(R.color.main_color));
					favoriteTab.setTextColor(ActivityMyOrderList.this.getResources().getColor(R.color.text_subtitle_color));
					if (currentPage == 0) {
						// 从0-->1的TranslateAnimation横向移动
						animation = new TranslateAnimation(0, cursorOffsetTab1, 0, 0);
					} else if (currentPage == 2) {
						// 从2-->1 TranslateAnimation横向移动
						animation = new TranslateAnimation(cursorOffsetTab2, cursorOffsetTab1, 0, 0);
					}
					break;
				case 2:
					willStartTab.setTextColor(ActivityMyOrderList.this.getResources().getColor(R.color.text_subtitle_color));
					finishTab.setTextColor(ActivityMyOrderList.this.getResources().getColor(R.color.text_subtitle_color));
					favoriteTab.setTextColor(ActivityMyOrderList.this.getResources().getColor(R.color.main_color));
					
					if (currentPage == 0) {
						// 从0-->2的TranslateAnimation横向移动
						animation = new TranslateAnimation(0, cursorOffsetTab2, 0, 0);
					} else if (currentPage == 1) {
						// 从1-->2 TranslateAnimation横向移动
						animation = new TranslateAnimation(cursorOffsetTab1, cursorOffsetTab2, 0, 0);
					}
					break;
			}
			// Updated after the switch so that the branches above read the page being left.
			currentPage = position;
			if (position == 2) {
				ActivityMyOrderList.this.titleText.setText("我的收藏");
			} else {
				ActivityMyOrderList.this.titleText.setText("我的课程");
			}
			// Keeps the fragment tab host on the same index as the pager.
			tabHost.setCurrentTab(position);
			// A TranslateAnimation does not move the view itself, so fillAfter keeps the cursor
			// drawn at its end position; the slide takes 300 ms.
			animation.setFillAfter(true);
			animation.setDuration(300);
			cursor.startAnimation(animation);
		}
	}
	
	/**
	 * Clicking a label sets the title, the tab host and the pager item; when the pager item
	 * changes, the pager fires onPageSelected, which moves the cursor and recolors the labels.
	 */
	public class TabClickListener implements OnClickListener {
		private int position = 0;
		
		public TabClickListener(int i) {
			this.position = i;
		}
		
		@Override
		public void onClick(View v) {
			if (position == 2) {
				ActivityMyOrderList.this.titleText.setText("我的收藏");
			} else {
				ActivityMyOrderList.this.titleText.setText("我的课程");
			}
			tabHost.setCurrentTab(position);
			viewPager.setCurrentItem(position);
		}
	}
	
	/**
	 * Serves a fixed list of views built in advance; each view is also its own key object, which
	 * is why isViewFromObject compares identity.
	 */
	public class OrderPagerAdapter extends PagerAdapter {
		public List<View> views;
		
		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}
		
		@Override
		public int getCount() {
			return views.size();
		}
		
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(views.get(position));
		}
		
		@Override
		public void finishUpdate(View container) {
		}
		
		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(views.get(position), 0);
			return views.get(position);
		}
		
		@Override
		public Parcelable saveState() {
			// The pages hold no state to save, so null is returned and restoreState does nothing.
			return null;
		}
		
		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}
		
		@Override
		public void startUpdate(View container) {
		}
		
		public OrderPagerAdapter(List<View> list) {
			this.views = list;
		}
	}
	
	/** 计算并显示剩余有效天数 */
	final void updateRemainingDays() {
		SharePreferenceTools prefs = new SharePreferenceTools(MainApplication.getMainApplication());
		String validDateStr = prefs.getValidDate();
		if (TextUtils.isEmpty(validDateStr)) {
			validDateStr = prefs.getEndDate();
		}
		if (!TextUtils.isEmpty(validDateStr)) {
			String[] dateTime = validDateStr.split(" ");
			if (dateTime != null && dateTime.length == 2) {
				validDateStr = dateTime[0];
			}
		}
		
		String nowDateStr;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Calendar calendar = Calendar.getInstance(Locale.CHINA);
		// Today's date is built without zero padding on month and day, which the lenient
		// yyyy-MM-dd parser still accepts.
		nowDateStr = calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.DATE);
		Date nowDate;
		long days = 0;
		try {
			nowDate = sdf.parse(nowDateStr);
			Date validDate = sdf.parse(validDateStr);
			// On a parse failure or an empty date string, days stays 0 and the text reads 0 days.
			days = (validDate.getTime() - nowDate.getTime()) / (24 * 3600 * 1000);
		} catch (Exception e) {
			e.printStackTrace();
		}
		validDaysText.setText("剩余 " + days + " 天");
	}
	
	@Override
	public void requestStartSuccess(ArrayList<AppointmentCourseDetailModel> list) {
		// myMakeAppointment carries no package end date, so there is no result to store.
		onOrderListLoaded(null);
	}
	
	/**
	 * A null result skips storing the end date, but message 301 is always posted.
	 */
	public void onOrderListLoaded(SignInResult result) {
		this.hideLoading();
		if (result != null) {
			SharePreferenceTools pref = new SharePreferenceTools(MainApplication.getMainApplication());
			pref.setEndDate(result.getEndDate());
		}
		this.handler.sendEmptyMessage(301);
	}
	
	@Override
	public void requestStartFailed(String message) {
		this.hideLoading();
		// Posts code 1 with the server text as the message object, the same code that
		// checkCodeSuccess uses.
		this.handler.obtainMessage(1, message).sendToTarget();
	}
	
	public void onServerError(int errorId) {
		// The error id is not passed on; only code 701 is posted.
		this.handler.sendEmptyMessage(701);
	}
	
	@Override
	public void checkCodeSuccess(String message) {
		this.handler.obtainMessage(1, message).sendToTarget();
	}
	
	@Override
	public void checkCodeFailed(String message) {
		// The failure text is dropped; only code 702 is posted.
		this.handler.sendEmptyMessage(702);
	}
}
