/*
 * Drives the logged-in fitness plan screen: it shows a login entry or the current plan's header,
 * lets the user check in for the day, and lists scheduled training days in a pull-to-refresh list.
 * Each network request goes through a protocol object whose delegate callbacks store the reply in
 * a field (result, trainDetail or trains_temp) and post a message code; handleMessage then does
 * all UI work. On resume the list is cleared and paging reset, the index request fills the header,
 * and its success loads the first future page. Pulling down prepends older history pages, and
 * fetching more appends later future pages, with touch_flag allowing one paging request at a time.
 */
package com.quamevo.app.android.mandaring.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.quamevo.app.android.mandaring.R;
import com.quamevo.app.android.mandaring.adapter.AdapterFitnessPlan;
import com.quamevo.app.android.mandaring.model.versionOld.PricePackageInfoModel;
import com.quamevo.app.android.mandaring.model.versionOld.TrainDetailModel;
import com.quamevo.app.android.mandaring.model.versionOld.TrainItemModel;
import com.quamevo.app.android.mandaring.model.versionOld.UserInfoModel;
import com.quamevo.app.android.mandaring.protocols.version2.Protocol_getScheduleFutures;
import com.quamevo.app.android.mandaring.protocols.version2.Protocol_getScheduleHistorys;
import com.quamevo.app.android.mandaring.protocols.version2.Protocol_getScheduleIndex;
import com.quamevo.app.android.mandaring.protocols.version2.Protocol_scheduleMark;
import com.quamevo.app.android.mandaring.tools.AppConstants;
import com.quamevo.app.android.mandaring.tools.Network;
import com.quamevo.app.android.mandaring.tools.Tools;
import com.quamevo.app.android.mandaring.uitl.SharePreferenceTools;
import com.quamevo.app.android.mandaring.uitl.Utils_6am;
import com.quamevo.app.android.mandaring.views.CustomDialog;
import com.quamevo.app.android.mandaring.views.CustomProgressDialog;
import com.quamevo.app.android.mandaring.views.CustomPullDownView;
import com.quamevo.app.android.mandaring.views.HomeMenuView;

import java.util.ArrayList;

/**
 * Implements its own click, pull-down and protocol delegate interfaces, so each protocol request
 * passes this activity as its callback target.
 */
public class ActivityFitnessMain extends BaseActivity implements View.OnClickListener,
		CustomPullDownView.OnPullDownListener, Protocol_scheduleMark.Protocol_scheduleMarkDelegate,
		Protocol_getScheduleIndex.Protocol_getScheduleIndexDelegate,
		Protocol_getScheduleFutures.Protocol_getScheduleFuturesDelegate,
		Protocol_getScheduleHistorys.Protocol_getScheduleHistorysDelegate {
	/**
	 * Message codes 1 to 8 pair each protocol callback with a success or failed branch in
	 * handleMessage; 100 to 102 below are list gesture codes in the same switch, so the two ranges
	 * must not overlap.
	 */
	private final static int SCHEDULE_MARK_SUCCESS = 1;
	private final static int SCHEDULE_MARK_FAILED = 2;
	private final static int GET_SCHEDULE_INDEX_SUCCESS = 3;
	private final static int GET_SCHEDULE_INDEX_FAILED = 4;
	private final static int GET_SCHEDULE_FUTURE_SUCCESS = 5;
	private final static int GET_SCHEDULE_FUTURE_FAILED = 6;
	private final static int GET_SCHEDULE_HISTORY_SUCCESS = 7;
	private final static int GET_SCHEDULE_HISTORY_FAILED = 8;

	private CustomDialog dialog;
	/**
	 * Error or success text from the last callback, read later by handleMessage to fill a dialog
	 * or toast; a newer callback overwrites it before the older message is handled.
	 */
	private String result;
	private String markDate;
	private String trainTempId;
	/**
	 * Captured together with trainTempId and markDate from trainDetail at check-in time, so the
	 * request uses the values shown on screen.
	 */
	private int scheduleIndex;

	private ImageView train_bg;
	private TextView today_month;
	private TextView today_day;
	private TextView train_name;
	private ImageView img_outside_circle;
	private LinearLayout ll_has_login;
	private LinearLayout ll_none_login;
	private Button btn_login;
	private Button btn_welcome;
	private LinearLayout ll_fitness_welcome;
	private Button check_card;
	private Button change_plan;
	private TextView train_plan;
	private TextView train_duration;
	private TextView welcome_content;
	private CustomPullDownView fitness_pull;
	private ListView fitness_listview;
	private AdapterFitnessPlan adapter;
	private CustomProgressDialog progDialog;

	/**
	 * Backing list handed to the adapter in findView; it is cleared and refilled in place so the
	 * adapter keeps the same reference.
	 */
	private ArrayList<TrainItemModel> trains = new ArrayList<TrainItemModel>();
	/**
	 * Holds the page from the latest future or history callback until handleMessage merges it into
	 * trains.
	 */
	private ArrayList<TrainItemModel> trains_temp = new ArrayList<TrainItemModel>();
	/**
	 * History and future pages are counted separately: history grows backward on pull-down and
	 * future grows forward on fetch-more, both starting at 0 after each reset.
	 */
	private int pageStart_history = 0;
	private int pageSize_history = 10;
	private int pageStart_future = 0;
	private int pageSize_future = 10;

	private final static int WHAT_DID_LOAD_DATA = 100;
	private final static int WHAT_DID_REFRESH = 101;
	private final static int WHAT_DID_MORE = 102;

	/**
	 * Starts as an empty model so click handlers that read isPaid have an object before the index
	 * request returns; the success callback replaces it.
	 */
	private TrainDetailModel trainDetail = new TrainDetailModel();
	private HomeMenuView home_menu_view;

	/**
	 * Only binds views here; data loading is left to onResume so it repeats every time the screen
	 * comes back.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fitness_main);

		findView();
	}

	private void findView() {
		train_bg = (ImageView) findViewById(R.id.train_bg);
		today_month = (TextView) findViewById(R.id.today_month);
		today_day = (TextView) findViewById(R.id.today_day);
		train_name = (TextView) findViewById(R.id.train_name);
		img_outside_circle = (ImageView) findViewById(R.id.img_outside_circle);
		btn_login = (Button) findViewById(R.id.btn_login);
		btn_login.setOnClickListener(this);
		btn_welcome = (Button) findViewById(R.id.btn_welcome);
		btn_welcome.setOnClickListener(this);
		ll_none_login = (LinearLayout) findViewById(R.id.ll_none_login);
		ll_has_login = (LinearLayout) findViewById(R.id.ll_has_login);
		ll_fitness_welcome = (LinearLayout) findViewById(R.id.ll_fitness_welcome);
		check_card = (Button) findViewById(R.id.check_card);
		check_card.setOnClickListener(this);
		change_plan = (Button) findViewById(R.id.change_plan);
		change_plan.setOnClickListener(this);
		train_plan = (TextView) findViewById(R.id.train_plan);
		train_duration = (TextView) findViewById(R.id.train_duration);
		// Shows a zero day count until updateUI fills in trainDays from the server.
		train_duration.setText(Html
				.fromHtml("已坚持了<font color='#ff0000'>" + "0" + "</font>天"));
		fitness_pull = (CustomPullDownView) findViewById(R.id.fitness_list);
		fitness_pull.setOnPullDownListener(this);
		fitness_listview = fitness_pull.getListView();
		fitness_listview.setDividerHeight(0);
		adapter = new AdapterFitnessPlan(ActivityFitnessMain.this);
		adapter.setData(trains);
		fitness_listview.setAdapter(adapter);
		// The adapter is bound to trains before any data arrives, so later loads only need
		// notifyDataSetChanged.
		fitness_pull.enableAutoFetchMore(true, 1);
	}

	@Override
	public void onResume() {
		super.onResume();
		if (!Utils_6am.isLogined()) {
			// 未登录，显示登录入口
			ll_none_login.setVisibility(View.VISIBLE);
			ll_has_login.setVisibility(View.GONE);
			change_plan.setVisibility(View.GONE);
		} else {
			// Clearing and notifying before the request stops stale rows from showing while the
			// new data loads.
			trains.clear();
			pageStart_future = 0;
			pageStart_history = 0;
			adapter.notifyDataSetChanged();
			getScheduleIndex();
			ll_none_login.setVisibility(View.GONE);
			ll_has_login.setVisibility(View.VISIBLE);
		}
	}

	/** 已登录，获取健身计划首页数据成功，刷新界面UI */
	public void updateUI() {
		// Requires trainDetail.getCurrentDate() to hold at least three '-'-separated parts, as
		// getMonth and getDay index parts 1 and 2.
		today_month.setText(getMonth(trainDetail.getCurrentDate()));
		today_day.setText(getDay(trainDetail.getCurrentDate()));
		train_name.setText(trainDetail.getTrainCategory());
		train_plan.setText("我的健身计划 " + trainDetail.trainGoal + " "
				+ trainDetail.trainLevel);
		train_duration.setText(Html.fromHtml("已坚持了<font color='#ff0000'>"
				+ trainDetail.trainDays + "</font>天"));
		// Visibility of the welcome panel set here is overridden by the hasChangePlan check below,
		// so that check alone decides it.
		if (trainDetail.isPaid == 0) {
			btn_welcome.setText("购买包月套餐");
			ll_fitness_welcome.setBackgroundResource(R.drawable.train_welcome_unpay);
			ll_fitness_welcome.setVisibility(View.VISIBLE);
		} else {
			new SharePreferenceTools(ActivityFitnessMain.this);
			ll_fitness_welcome.setBackgroundResource(R.drawable.train_welcom_pay);
			btn_welcome.setText("开始");
		}
		// hasChangePlan equal to 1 hides the welcome panel whatever isPaid is; any other value
		// shows it.
		if (trainDetail.hasChangePlan == 1) {
			// 该套餐是已更换过了 的套餐
			ll_fitness_welcome.setVisibility(View.GONE);
		} else {
			ll_fitness_welcome.setVisibility(View.VISIBLE);
		}
		// The change-plan button is only shown when isPaid is exactly 1; other values, including
		// 0, hide it.
		if (trainDetail.isPaid == 1) {
			change_plan.setVisibility(View.VISIBLE);
		} else {
			change_plan.setVisibility(View.GONE);
		}
		// Level ids 0 or below share the level 1 background; ids above 3 match no branch and keep
		// the previous image.
		if (trainDetail.trainLevelId <= 1) {
			train_bg.setImageBitmap(Utils_6am.readBitMap_HighQuality(
					ActivityFitnessMain.this, R.drawable.train_level_bg_1));
		} else if (trainDetail.trainLevelId == 2) {
			train_bg.setImageBitmap(Utils_6am.readBitMap_HighQuality(
					ActivityFitnessMain.this, R.drawable.train_level_bg_2));
		} else if (trainDetail.trainLevelId == 3) {
			train_bg.setImageBitmap(Utils_6am.readBitMap_HighQuality(
					ActivityFitnessMain.this, R.drawable.train_level_bg_3));
		}

		// A hasMark of 0 means not yet checked in today, so the button stays tappable; any other
		// value greys it out and disables it.
		if (trainDetail.hasMark == 0) {
			check_card.setBackgroundResource(R.drawable.check_card);
			check_card.setEnabled(true);
		} else {
			check_card.setBackgroundResource(R.drawable.check_card_done);
			check_card.setEnabled(false);
		}
		// Hides check-in entirely on rest days (isRest not 0), regardless of hasMark.
		if (trainDetail.isRest == 0) {
			check_card.setVisibility(View.VISIBLE);
		} else {
			check_card.setVisibility(View.GONE);
		}
	}

	/**
	 * Splits on '-' and takes the second part, so a yyyy-MM-dd string yields its MM part plus the
	 * month suffix; fewer than two dashes throws ArrayIndexOutOfBoundsException.
	 */
	public String getMonth(String s) {
		return s.split("-")[1] + "月";
	}

	/**
	 * Returns the third '-' part as is, with any leading zero kept.
	 */
	public String getDay(String s) {
		return s.split("-")[2] + "";
	}

	/**
	 * Maps level ids 1, 2 and 3 to their labels; any other id gives an empty string.
	 */
	public String getLevelName(int id) {
		String s = "";
		switch (id) {
		case 1:
			s = "初级";
			break;
		case 2:
			s = "中级";
			break;
		case 3:
			s = "高级";
			break;
		default:
			break;
		}
		return s;
	}

	/**
	 * Maps goal ids 1, 2 and 3 to their labels; any other id gives an empty string.
	 */
	public String getGoalName(int id) {
		String s = "";
		switch (id) {
		case 1:
			s = "减脂";
			break;
		case 2:
			s = "增肌";
			break;
		case 3:
			s = "塑形";
			break;
		default:
			break;
		}
		return s;
	}

	/**
	 * Routes taps by view id; btn_welcome sends paid users (isPaid 1) to plan setup and everyone
	 * else to payment, clearing the gift flag first.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.change_plan:
			Intent intent = new Intent(ActivityFitnessMain.this,
					ActivityFitnessPlanStep1.class);
			startActivity(intent);
			break;
		case R.id.btn_login:
			// 跳转到登陆
			Intent go_login = new Intent(ActivityFitnessMain.this,
					ActivityRegister.class);
			startActivity(go_login);
			break;
		case R.id.btn_welcome:
			if (trainDetail.isPaid == 1) {
				// 已购买包月套餐，可以开始塑身计划
				Intent intent2 = new Intent(ActivityFitnessMain.this,
						ActivityFitnessPlanStep1.class);
				startActivity(intent2);
			} else {
				// 首次购买或者已更换阶段 ，都跳转到开始支付界面
				// 处理标志
				PricePackageInfoModel.getInstance().setGift_flag(0);
				// 去购买
				Intent go_pay = new Intent(ActivityFitnessMain.this,
						ActivityPay.class);
				startActivity(go_pay);
			}
			break;
		case R.id.check_card:
			// 旋转打卡图标
			RotateAnimation animation = new RotateAnimation(0, 360,
					Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f);
			// Rotates the outer ring once around its centre over 1200 ms; setFillAfter keeps the
			// final frame, and the check-in request starts at once without waiting for the
			// animation.
			animation.setDuration(1200);
			animation.setFillAfter(true);
			img_outside_circle.startAnimation(animation);
			scheduleMark();
			break;
		case R.id.my_orderlist:
			Intent orderlist = new Intent(ActivityFitnessMain.this,
					ActivityMyOrders.class);
			startActivity(orderlist);
			break;
		default:
			break;
		}
	}

	/** 打卡 */
	private void scheduleMark() {
		// Checks connectivity first; without a network only a toast appears and no progress dialog
		// is opened.
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		boolean flag = Tools.getConnectNetState(connectivityManager);
		if (flag) {
			progDialog = Utils_6am.showProgressDialog(progDialog, this, this);
			Protocol_scheduleMark _protocol = new Protocol_scheduleMark();
			_protocol.setDelegate(this);
			String memberId = UserInfoModel.getInstance().getUserId();
			String token = UserInfoModel.getInstance().token;
			// Appending an empty string turns the id into the String form that setData takes.
			trainTempId = trainDetail.getTrainTempId() + "";
			scheduleIndex = trainDetail.getScheduleIndex();
			markDate = trainDetail.getCurrentDate();
			_protocol.setData(memberId, token, trainTempId, scheduleIndex,
					markDate);
			Network _network = new Network();
			_network.send(_protocol, 1);
		} else {
			Toast.makeText(ActivityFitnessMain.this,
					AppConstants.net_connect_tip, Toast.LENGTH_LONG).show();
		}
	}

	/** 获取健身计划首页数据 */
	private void getScheduleIndex() {
		// 判断网络连接状态
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		boolean flag = Tools.getConnectNetState(connectivityManager);
		if (flag) {
			progDialog = Utils_6am.showProgressDialog(progDialog, this, this);
			Protocol_getScheduleIndex _protocol = new Protocol_getScheduleIndex();
			_protocol.setDelegate(this);
			String memberId = UserInfoModel.getInstance().getUserId();
			String token = UserInfoModel.getInstance().token;
			_protocol.setData(memberId, token);
			Network _network = new Network();
			_network.send(_protocol, 1);
		} else {
			Toast.makeText(ActivityFitnessMain.this,
					AppConstants.net_connect_tip, Toast.LENGTH_LONG).show();
		}
	}

	/** 获取健身计划未来数据 */
	private void getSchedulePlanFuture() {
		// 判断网络连接状态
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		boolean flag = Tools.getConnectNetState(connectivityManager);
		if (flag) {
			progDialog = Utils_6am.showProgressDialog(progDialog, this, this);
			Protocol_getScheduleFutures _protocol = new Protocol_getScheduleFutures();
			_protocol.setDelegate(this);
			String memberId = UserInfoModel.getInstance().getUserId();
			String token = UserInfoModel.getInstance().token;
			// Sends the current pageStart_future; callers set that counter before calling, as
			// WHAT_DID_MORE increments it first.
			_protocol.setData(memberId, token, pageStart_future, pageSize_future);
			Network _network = new Network();
			_network.send(_protocol, 1);
		} else {
			Toast.makeText(ActivityFitnessMain.this,
					AppConstants.net_connect_tip, Toast.LENGTH_LONG).show();
			// Releasing touch_flag here is needed because no callback will arrive to release it
			// when the request is never sent.
			fitness_pull.getmListView().setTouch_flag(0);
			// Undoes the increment from WHAT_DID_MORE; the guard keeps page 0 from going negative
			// when this is the first load after a reset.
			if (pageStart_future > 0) {
				pageStart_future--;
			}
		}
	}

	/** 获取健身计划历史数据 */
	private void getSchedulePlanHistory() {
		// 判断网络连接状态
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		boolean flag = Tools.getConnectNetState(connectivityManager);
		if (flag) {
			progDialog = Utils_6am.showProgressDialog(progDialog, this, this);
			Protocol_getScheduleHistorys _protocol = new Protocol_getScheduleHistorys();
			_protocol.setDelegate(this);
			String memberId = UserInfoModel.getInstance().getUserId();
			String token = UserInfoModel.getInstance().token;
			_protocol.setData(memberId, token, pageStart_history, pageSize_history);
			Network _network = new Network();
			_network.send(_protocol, 1);
		} else {
			Toast.makeText(ActivityFitnessMain.this,
					AppConstants.net_connect_tip, Toast.LENGTH_LONG).show();
			fitness_pull.getmListView().setTouch_flag(0);
			// Runs before WHAT_DID_REFRESH increments the counter, so the two cancel: starting
			// from 2, this gives 1 and the following increment gives 2 again.
			pageStart_history--;
		}
	}

	/**
	 * Delegate callbacks only store data and post a code, leaving every view change to the
	 * handler.
	 */
	@Override
	public void scheduleMarkSuccess(String msg) {
		result = msg;
		handler.sendEmptyMessage(SCHEDULE_MARK_SUCCESS);
	}

	@Override
	public void scheduleMarkFailed(String errorMessage) {
		result = errorMessage;
		handler.sendEmptyMessage(SCHEDULE_MARK_FAILED);
	}

	@Override
	public void onRefresh() {
		if (fitness_pull.getmListView().getTouch_flag() == 0) {
			// Setting touch_flag to 1 blocks another pull until a future or history reply, or a
			// missing network, sets it back to 0. Without this, repeated pulls would move the page
			// counters more than once per request.
			fitness_pull.getmListView().setTouch_flag(1);
			Message msg = handler.obtainMessage(WHAT_DID_REFRESH);
			msg.obj = "After refresh " + System.currentTimeMillis();
			msg.sendToTarget();
		}
	}

	/**
	 * Same single-request gate as onRefresh, but posts WHAT_DID_MORE to page forward.
	 */
	@Override
	public void onMore() {
		if (fitness_pull.getmListView().getTouch_flag() == 0) {
			fitness_pull.getmListView().setTouch_flag(1);
			Message msg = handler.obtainMessage(WHAT_DID_MORE);
			msg.obj = "After more " + System.currentTimeMillis();
			msg.sendToTarget();
		}
	}

	/**
	 * Replaces the whole detail model; updateUI and later check-in requests read from this new
	 * instance.
	 */
	@Override
	public void getScheduleIndexSuccess(TrainDetailModel train) {
		trainDetail = train;
		handler.sendEmptyMessage(GET_SCHEDULE_INDEX_SUCCESS);
	}

	@Override
	public void getScheduleIndexFailed(String errorMessage) {
		result = errorMessage;
		handler.sendEmptyMessage(GET_SCHEDULE_INDEX_FAILED);
	}

	/**
	 * Keeps the page in trains_temp rather than adding it here, so the merge into the adapter's
	 * list happens in the handler.
	 */
	@Override
	public void getScheduleFuturesSuccess(ArrayList<TrainItemModel> trains) {
		trains_temp = trains;
		handler.sendEmptyMessage(GET_SCHEDULE_FUTURE_SUCCESS);
	}

	@Override
	public void getScheduleFuturesFailed(String errorMessage) {
		result = errorMessage;
		handler.sendEmptyMessage(GET_SCHEDULE_FUTURE_FAILED);
	}

	/**
	 * Shares trains_temp with the future callback; the two list requests are kept apart by
	 * touch_flag, as only one is in flight after a gesture.
	 */
	@Override
	public void getScheduleHistorysSuccess(ArrayList<TrainItemModel> trains) {
		trains_temp = trains;
		handler.sendEmptyMessage(GET_SCHEDULE_HISTORY_SUCCESS);
	}

	/**
	 * This is the history failure callback despite its name, and it posts
	 * GET_SCHEDULE_HISTORY_FAILED.
	 */
	@Override
	public void getScheduleCategoryDetailFailed(String errorMessage) {
		result = errorMessage;
		handler.sendEmptyMessage(GET_SCHEDULE_HISTORY_FAILED);
	}

	/**
	 * Every message code from the callbacks and list gestures is handled in this switch, which
	 * owns all dialogs, toasts and list merges.
	 */
	private WeakRefHandler handler = new WeakRefHandler(this) {
		@Override
		public void handleMessage(Message msg) {
			// Built on every message, but only the branches that show a dialog use it.
			CustomDialog.Builder customBuilder = new CustomDialog.Builder(
					ActivityFitnessMain.this);
			switch (msg.what) {
			case SCHEDULE_MARK_SUCCESS:
				progDialog = Utils_6am.dissmissProgressDialog(progDialog, ActivityFitnessMain.this);
				// 显示已打卡，并将按钮设置成灰色
				check_card.setBackgroundResource(R.drawable.check_card_done);
				check_card.setEnabled(false);
				// Adds one to the stored trainDays locally instead of refetching the index, so the
				// count goes up right after a successful check-in.
				train_duration
						.setText(Html.fromHtml("已坚持了<font color='#ff0000'>"
								+ (trainDetail.trainDays + 1) + "</font>天"));

				// Confirming the dialog resets the list and both counters and reloads only future
				// page 0; history rows appear again only after a new pull-down.
				customBuilder
						.setTitle("温馨提示")
						.setMessage(result)
						.setButtonText("确定",
								new android.content.DialogInterface.OnClickListener() {

									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										// 刷新页面
										trains.clear();
										pageStart_future = 0;
										pageStart_history = 0;
										adapter.notifyDataSetChanged();
										// 刷新未来数据
										getSchedulePlanFuture();
										dialog.dismiss();
									}
								});
				dialog = customBuilder.create();
				dialog.show();
				break;
			case SCHEDULE_MARK_FAILED:
				progDialog = Utils_6am.dissmissProgressDialog(progDialog, ActivityFitnessMain.this);
				customBuilder.setTitle("温馨提示").setMessage(result)
						.setButtonText("确定", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
				dialog = customBuilder.create();
				dialog.show();
				break;
			// Order matters: the header and the adapter's current day are set before the first
			// future page is requested, so those rows show against today's date.
			case GET_SCHEDULE_INDEX_SUCCESS:
				progDialog = Utils_6am.dissmissProgressDialog(progDialog, ActivityFitnessMain.this);
				updateUI();
				adapter.setCurrentDay(trainDetail.currentDate);
				getSchedulePlanFuture();
				break;
			case GET_SCHEDULE_INDEX_FAILED:
				progDialog = Utils_6am.dissmissProgressDialog(progDialog, ActivityFitnessMain.this);
				customBuilder.setTitle("温馨提示").setMessage(result)
						.setButtonText("确定", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
				dialog = customBuilder.create();
				dialog.show();
				break;
			case GET_SCHEDULE_FUTURE_SUCCESS:
				fitness_pull.getmListView().setTouch_flag(0);
				progDialog = Utils_6am.dissmissProgressDialog(progDialog, ActivityFitnessMain.this);
				// Future pages are appended, so page 1 follows page 0 at the end of the list.
				for (TrainItemModel t : trains_temp) {
					trains.add(t);
				}
				adapter.notifyDataSetChanged();
				break;
			case GET_SCHEDULE_FUTURE_FAILED:
				fitness_pull.getmListView().setTouch_flag(0);
				progDialog = Utils_6am.dissmissProgressDialog(progDialog, ActivityFitnessMain.this);
				Toast.makeText(ActivityFitnessMain.this, result,
						Toast.LENGTH_SHORT).show();
				// Undoes the increment from WHAT_DID_MORE so the same page is asked for on the
				// next fetch-more.
				pageStart_future--;
				break;
			case GET_SCHEDULE_HISTORY_SUCCESS:
				fitness_pull.getmListView().setTouch_flag(0);
				progDialog = Utils_6am.dissmissProgressDialog(progDialog, ActivityFitnessMain.this);
				// 历史数据插入到列表前面
				ArrayList<TrainItemModel> temps = new ArrayList<TrainItemModel>();
				for (TrainItemModel t : trains) {
					temps.add(t);
				}
				trains.clear();
				for (TrainItemModel t : trains_temp) {
					trains.add(t);
				}
				for (TrainItemModel t : temps) {
					trains.add(t);
				}
				adapter.notifyDataSetChanged();
				break;
			case GET_SCHEDULE_HISTORY_FAILED:
				fitness_pull.getmListView().setTouch_flag(0);
				progDialog = Utils_6am.dissmissProgressDialog(progDialog, ActivityFitnessMain.this);
				Toast.makeText(ActivityFitnessMain.this, "获取失败，请检查您的网络连接",
						Toast.LENGTH_SHORT).show();
				// Undoes the increment made after the request was sent, so the next pull-down asks
				// for the same history page.
				pageStart_history--;
				break;
			case WHAT_DID_LOAD_DATA:
				break;
			// The request is sent with the current history page, then the counter moves on: the
			// first pull after a reset asks for page 0 and leaves the counter at 1.
			case WHAT_DID_REFRESH:
				adapter.notifyDataSetChanged();
				// 刷新历史数据
				getSchedulePlanHistory();
				pageStart_history++;
				fitness_pull.notifyDidRefresh();
				break;
			case WHAT_DID_MORE:
				adapter.notifyDataSetChanged();
				// Incremented before the request, unlike history, because future page 0 already
				// came from the index success; the first fetch-more asks for page 1.
				pageStart_future++;
				// 刷新未来数据
				getSchedulePlanFuture();
				// Ends the pull view's loading state right away; the rows arrive later through the
				// future callback.
				fitness_pull.notifyDidMore();
				break;
			}
		}
	};
}
