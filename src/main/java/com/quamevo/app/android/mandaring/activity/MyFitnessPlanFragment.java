/*
 * Runs the fitness plan tab: a header with today's date, the plan, the streak and a check-in
 * button, above a pull-to-load list of training days. On each resume, if the member is logged in,
 * it clears the list and resets both page counters, then requests the schedule index. The index
 * reply fills the header and then asks for the first page of future items. Pulling down fetches
 * older history pages and places them before the current items, while pulling up appends later
 * future pages. Each network reply reaches a delegate method that stores its payload in a shared
 * field (result, trainDetail or trains_temp) and posts a message code, and the handler then
 * applies the change to the views.
 */
package com.quamevo.app.android.mandaring.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public class MyFitnessPlanFragment extends Fragment  implements View.OnClickListener, CustomPullDownView.OnPullDownListener,
    Protocol_scheduleMark.Protocol_scheduleMarkDelegate, Protocol_getScheduleIndex.Protocol_getScheduleIndexDelegate,
    Protocol_getScheduleFutures.Protocol_getScheduleFuturesDelegate, Protocol_getScheduleHistorys.Protocol_getScheduleHistorysDelegate {
	/**
	 * Message codes read by the handler. WHAT_DID_REFRESH and WHAT_DID_MORE are posted by the pull
	 * listener methods, and the numbered success and failure pairs are posted by the network
	 * delegate callbacks.
	 */
	private static final int WHAT_DID_LOAD_DATA = 100;
	private static final int WHAT_DID_REFRESH = 101;
	private static final int WHAT_DID_MORE = 102;
	private static final int SCHEDULE_MARK_SUCCESS = 1;
	private static final int SCHEDULE_MARK_FAILED = 2;
	private static final int GET_SCHEDULE_INDEX_SUCCESS = 3;
	private static final int GET_SCHEDULE_INDEX_FAILED = 4;
	private static final int GET_SCHEDULE_FUTURE_SUCCESS = 5;
	private static final int GET_SCHEDULE_FUTURE_FAILED = 6;
	private static final int GET_SCHEDULE_HISTORY_SUCCESS = 7;
	private static final int GET_SCHEDULE_HISTORY_FAILED = 8;
	private ListView fitness_listview;
	private TextView train_name;
	private ImageView img_outside_circle;
	private Button btn_login;
	private Button btn_welcome;
	private LinearLayout ll_none_login;
	private LinearLayout ll_has_login;
	private LinearLayout ll_fitness_welcome;
	private Button check_card;
	private Button change_plan;
	private Button my_orderlist;
	private TextView train_plan;
	private TextView train_duration;
	private ImageView train_bg;
	private TextView today_month;
	private TextView today_day;
	private CustomDialog dialog;
	private View view;
	/**
	 * This is the list object the adapter displays, handed over by reference in findView. It is
	 * only changed in place and followed by notifyDataSetChanged, never reassigned, so the adapter
	 * keeps seeing it.
	 */
	private ArrayList<TrainItemModel> trains = new ArrayList<TrainItemModel>();
	/**
	 * Each future or history success callback replaces this with the page it just received; the
	 * handler then copies the items into trains.
	 */
	private ArrayList<TrainItemModel> trains_temp = new ArrayList<TrainItemModel>();
	/**
	 * Holds the last message text from a delegate callback, which the handler shows in a dialog or
	 * toast.
	 */
	private String result;//返回结果
	/**
	 * History counter: the handler sends the current value and then increments it, so the first
	 * pull-down after a resume asks for page 0 and the next for page 1. A failed request, or one
	 * made with no network, rolls it back so the same page is asked for again.
	 */
	private int pageStart_history = 0;
	private int pageSize_history = 10;
	/**
	 * Future counter: page 0 is loaded by the resume chain, and each pull-up increments it before
	 * sending, so the first pull-up asks for page 1. A failure or missing network decrements it
	 * again.
	 */
	private int pageStart_future = 0;
	private int pageSize_future = 10;
	private CustomPullDownView fitness_pull;
	private AdapterFitnessPlan adapter;
	private CustomProgressDialog progDialog = null;
	/**
	 * These three are copied from trainDetail when a check-in is sent, so the request uses the
	 * plan values from the last index reply.
	 */
	private String trainTempId;
	private int scheduleIndex;
	private String markDate;
	private HomeMenuView home_menu_view;
	private TextView welcome_content;
	/**
	 * Starts as an empty model and is replaced as a whole by each index reply; updateUI and the
	 * check-in request read it.
	 */
	private TrainDetailModel trainDetail=new TrainDetailModel();
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
        view=inflater.inflate(R.layout.activity_fitness_main, null);
        // findView looks up every widget through view, so it has to run after the inflate above.
        findView();
		return view;
	}
	/**
	 * @category 初始化控件
	 */
	private void findView(){
		train_bg = (ImageView) view.findViewById(R.id.train_bg);
		today_month = (TextView) view.findViewById(R.id.today_month);
		today_day = (TextView) view.findViewById(R.id.today_day);
		train_name =(TextView) view.findViewById(R.id.train_name);
		img_outside_circle =(ImageView) view.findViewById(R.id.img_outside_circle);
		btn_login = (Button) view.findViewById(R.id.btn_login);
		btn_login.setOnClickListener(this);
		btn_welcome =  (Button) view.findViewById(R.id.btn_welcome);
		btn_welcome.setOnClickListener(this);
		ll_none_login =  (LinearLayout) view.findViewById(R.id.ll_none_login);
		ll_has_login =  (LinearLayout) view.findViewById(R.id.ll_has_login);
		ll_fitness_welcome =  (LinearLayout) view.findViewById(R.id.ll_fitness_welcome);
		check_card =  (Button) view.findViewById(R.id.check_card);
		check_card.setOnClickListener(this);
		change_plan =  (Button) view.findViewById(R.id.change_plan);
		change_plan.setOnClickListener(this);
		my_orderlist =  (Button) view.findViewById(R.id.my_orderlist);
		my_orderlist.setOnClickListener(this);
		train_plan =  (TextView) view.findViewById(R.id.train_plan);
		train_duration =  (TextView) view.findViewById(R.id.train_duration);
		// Shows a streak of zero until updateUI writes the value from the index reply.
		train_duration.setText(Html.fromHtml("已坚持了<font color='#ff0000'>0</font>天"));
		home_menu_view = (HomeMenuView) view.findViewById(R.id.home_menu_view);
		home_menu_view.setActivity(getActivity());
		home_menu_view.setMenuImage(R.drawable.other_menu_bg);
		home_menu_view.setSelect(2);
		fitness_pull = (CustomPullDownView) view.findViewById(R.id.fitness_list);
		fitness_pull.setOnPullDownListener(this);
		fitness_listview = fitness_pull.getListView();
		fitness_listview.setDividerHeight(0);
		adapter = new AdapterFitnessPlan(getActivity());
		// The adapter receives the trains list itself, which is why the code below mutates that
		// list instead of building a new one.
		adapter.setData(trains);
		fitness_listview.setAdapter(adapter);
		fitness_pull.enableAutoFetchMore(true, 1);
		
	}
	@Override
	public void onResume () {
		super.onResume();
		if (!Utils_6am.isLogined()) {
			ll_none_login.setVisibility(View.VISIBLE);
			ll_has_login.setVisibility(View.GONE);
			my_orderlist.setVisibility(View.GONE);
			change_plan.setVisibility(View.GONE);
		} else {
			// The list is cleared and both counters are reset before the index request, because a
			// successful index reply chains straight into a future-page request at
			// pageStart_future. Without the reset, each return to the tab would append the same
			// items again.
			trains.clear();
			pageStart_future = 0;
			pageStart_history = 0;
			adapter.notifyDataSetChanged();
			getScheduleIndex();
			ll_none_login.setVisibility(View.GONE);
			ll_has_login.setVisibility(View.VISIBLE);
			my_orderlist.setVisibility(View.VISIBLE);
		}	
	}
	/**
	 * Fills the header only from trainDetail, so it is meant to run after an index reply has
	 * replaced that model.
	 */
	public void updateUI() {
			// The date is split on dashes: month takes the second part plus 月, and day takes the
			// third part as it stands. A value with fewer than three parts makes the split array
			// too short, and the index throws.
			today_month.setText(getMonth(trainDetail.getCurrentDate()));
			today_day.setText(getDay(trainDetail.getCurrentDate()));
			train_name.setText(trainDetail.getTrainCategory());
			train_plan.setText("我的健身计划 " + trainDetail.trainGoal +" " +trainDetail.trainLevel);
			train_duration.setText(Html.fromHtml("已坚持了<font color='#ff0000'>" + trainDetail.trainDays + "</font>天"));
			// An isPaid of 0 turns the welcome button into a purchase button; any other value
			// shows the start button on the paid background.
			if (trainDetail.isPaid == 0) {
				btn_welcome.setText("购买包月套餐");
				ll_fitness_welcome.setBackgroundResource(R.drawable.train_welcome_unpay);
				ll_fitness_welcome.setVisibility(View.VISIBLE);
			} else {
				new SharePreferenceTools(getActivity());
				ll_fitness_welcome.setBackgroundResource(R.drawable.train_welcom_pay);
				btn_welcome.setText("开始");
			}
			// This overrides the visibility set just above: once hasChangePlan is 1 the welcome
			// panel is hidden whatever the payment state.
			if (trainDetail.hasChangePlan == 1) {
				ll_fitness_welcome.setVisibility(View.GONE);
			} else {
				ll_fitness_welcome.setVisibility(View.VISIBLE);
			}
			// Only an isPaid of exactly 1 shows the change-plan button; every other value hides
			// it.
			if (trainDetail.isPaid == 1) {//没完成支付，不能显示改变计划
				change_plan.setVisibility(View.VISIBLE);
			} else {
				change_plan.setVisibility(View.GONE);
			}
			
			// Level ids of 1 or less, including 0, get the first background. Ids above 3 match no
			// branch and keep whatever bitmap was already shown.
			if (trainDetail.trainLevelId <= 1) {
				train_bg.setImageBitmap(Utils_6am.readBitMap_HighQuality(getActivity(), R.drawable.train_level_bg_1));
			} else if (trainDetail.trainLevelId == 2) {
				train_bg.setImageBitmap(Utils_6am.readBitMap_HighQuality(getActivity(), R.drawable.train_level_bg_2));
			} else if (trainDetail.trainLevelId == 3) {
				train_bg.setImageBitmap(Utils_6am.readBitMap_HighQuality(getActivity(), R.drawable.train_level_bg_3));
			}
			// A nonzero hasMark means today is already checked in, so the button gets the done
			// image and is disabled.
			if (trainDetail.hasMark == 0) {
				check_card.setBackgroundResource(R.drawable.check_card);
				check_card.setEnabled(true);
			} else {
				check_card.setBackgroundResource(R.drawable.check_card_done);
				check_card.setEnabled(false);
			}
			// On rest days (isRest nonzero) the check-in button is hidden altogether.
			if (trainDetail.isRest == 0) {
				check_card.setVisibility(View.VISIBLE);
			} else {
				check_card.setVisibility(View.GONE);
			}
	}
	public String getMonth(String s) {//根据时间00-00-00得到月
		String[] s1 = s.split("-");
		return s1[1] + "月"; //month
	}
	public String getDay(String s) {//根据时间00-00-00得到天
		String[] s1 = s.split("-");
		return s1[2] +""; //day
	}
	
	/**
	 * Maps level ids 1 to 3 to their labels; any other id falls through the switch and returns an
	 * empty string.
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
		}
		return s;
	}
	
	/**
	 * Maps goal ids 1 to 3 to their labels, with the same empty-string result for any other id.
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
		}
		return s;
	}
	
    @Override  
    public void onClick(View v) { 
        Intent intent;
    	switch (v.getId()) { 
    	case R.id.change_plan:
    		intent = new Intent(getActivity(), ActivityFitnessPlanStep1.class);
    		startActivity(intent);
    		break;
        case R.id.btn_login:
        	Intent go_login = new Intent(getActivity(), ActivityRegister.class);
        	startActivity(go_login);
    		break; 
        case R.id.btn_welcome:
        	// A paid member is sent to the same plan setup screen as change_plan. Otherwise the
        	// gift flag on the shared price package model is set to 0 before the payment screen
        	// opens.
        	if (trainDetail.isPaid == 1) {//服务期内
        		intent = new Intent(getActivity(), ActivityFitnessPlanStep1.class);
        		startActivity(intent);
        	} else {
				PricePackageInfoModel.getInstance().setGift_flag(0);
				Intent go_pay = new Intent(getActivity(), ActivityPay.class);
				startActivity(go_pay);
			}
    		break;
        case R.id.check_card:
        	// Spins the outer circle one full turn around its own centre over 1200 ms. The
        	// animation starts even when scheduleMark then finds no network.
        	RotateAnimation animation = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        	animation.setDuration(1200);
        	//设置动画结束后保留状态 
        	animation.setFillAfter(true);
    	    img_outside_circle.startAnimation(animation);
        	scheduleMark();
        	break;
        case R.id.my_orderlist:
        	 intent = new Intent(getActivity(), ActivityMyOrders.class);
     		 startActivity(intent);
     		 break;
		default:
			break; 
        }  
    } 
	/**
	 * 提交当天的打卡
	 */
    private void scheduleMark() {
		//判断网络状态
		ConnectivityManager connect_mannager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
		// The four request methods share one pattern: check connectivity, show the progress
		// dialog, build the protocol with this fragment as its delegate, fill in the member id and
		// token, and send. The outcome only comes back through a delegate method.
		boolean connect_flag = Tools.getConnectNetState(connect_mannager);
		if (connect_flag) {
			progDialog = Utils_6am.showProgressDialog(progDialog, getActivity(), getActivity());
			Protocol_scheduleMark _protocol = new Protocol_scheduleMark();
			_protocol.setDelegate(this);
			String memberId = ""+UserInfoModel.getInstance().getUserId();
			String token = UserInfoModel.getInstance().token;
			// The check-in is tied to the plan template, schedule index and current date from the
			// last index reply.
			trainTempId = "" + trainDetail.getTrainTempId();
			scheduleIndex = trainDetail.getScheduleIndex();
			markDate = trainDetail.getCurrentDate();
			_protocol.setData(memberId,token, trainTempId, scheduleIndex, markDate);
			Network _network = new Network();
			_network.send(_protocol, 1);
		} else {
			Toast.makeText(getActivity(), AppConstants.net_connect_tip, Toast.LENGTH_LONG).show();
		}
	}
    /**
     * Requests the header data. On success the handler runs updateUI and then asks for the first
     * future page, so this call starts the whole load chain.
     */
    private void getScheduleIndex() {
		//判断网络状态
		ConnectivityManager connect_mannager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
		boolean connect_flag = Tools.getConnectNetState(connect_mannager);
		if (connect_flag) {
			progDialog = Utils_6am.showProgressDialog(progDialog, getActivity(), getActivity());
			Protocol_getScheduleIndex _protocol = new Protocol_getScheduleIndex();
			_protocol.setDelegate(this);
			String memberId = ""+UserInfoModel.getInstance().getUserId();
			String token = UserInfoModel.getInstance().token;
			_protocol.setData(memberId,token);
			Network _network = new Network();
			_network.send(_protocol, 1);
		} else {
			Toast.makeText(getActivity(), AppConstants.net_connect_tip, Toast.LENGTH_LONG).show();
		}
	}
    /**
	 * 加载最近即将到来的健身计划
	 */
	private void getSchedulePlanFuture() {
		//判断网络状态
		ConnectivityManager connect_mannager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
		boolean connect_flag = Tools.getConnectNetState(connect_mannager);
		if (connect_flag) {
			progDialog = Utils_6am.showProgressDialog(progDialog, getActivity(), getActivity());
			Protocol_getScheduleFutures _protocol = new Protocol_getScheduleFutures();
			_protocol.setDelegate(this);
			String memberId = ""+UserInfoModel.getInstance().getUserId();
			String token = UserInfoModel.getInstance().token;
			// Sends pageStart_future as it stands; callers move the counter themselves. With no
			// network this branch only shows a toast, so WHAT_DID_MORE checks connectivity again
			// itself.
			_protocol.setData(memberId,token,pageStart_future,pageSize_future);
			Network _network = new Network();
			_network.send(_protocol, 1);
		} else {
			Toast.makeText(getActivity(), AppConstants.net_connect_tip, Toast.LENGTH_LONG).show();
		}
	}
    /**
	 * 获取历史健身计划
	 */
	private void getSchedulePlanHistory() {
		//判断网络状态
		ConnectivityManager connect_mannager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
		boolean connect_flag = Tools.getConnectNetState(connect_mannager);
		if (connect_flag) {
			progDialog = Utils_6am.showProgressDialog(progDialog, getActivity(), getActivity());
			Protocol_getScheduleHistorys _protocol = new Protocol_getScheduleHistorys();
			_protocol.setDelegate(this);
			String memberId = ""+UserInfoModel.getInstance().getUserId();
			String token = UserInfoModel.getInstance().token;
			_protocol.setData(memberId,token,pageStart_history,pageSize_history);
			Network _network = new Network();
			_network.send(_protocol, 1);
		} else {
			Toast.makeText(getActivity(), AppConstants.net_connect_tip, Toast.LENGTH_LONG).show();
			// The handler increments the counter after this call returns, so the decrement here
			// cancels it out. For example, a counter at 2 drops to 1 here and goes back to 2, and
			// the next pull asks for the same page. Clearing the touch flag lets the user pull
			// again.
			fitness_pull.getmListView().setTouch_flag(0);
			pageStart_history--;
		}
	}
	//定义WeakRefHandler类型的handler，并且重写handleMessage接口
		private WeakRefHandler handler = new WeakRefHandler(getActivity()) {
			@Override
			public void handleMessage(Message msg) {
				// Once the fragment is detached there is no activity, so the message is dropped
				// before any view or dialog is touched.
				if (getActivity() == null) {
					return;
				}
				final CustomDialog.Builder customBuilder = new CustomDialog.Builder(getActivity());
				switch (msg.what) {
				case SCHEDULE_MARK_SUCCESS:
					progDialog = Utils_6am.dissmissProgressDialog(progDialog, getActivity());
					check_card.setBackgroundResource(R.drawable.check_card_done);
					check_card.setEnabled(false);
					// The streak is shown as one more than trainDays, but trainDetail is not
					// changed, so a later updateUI shows the server's count again.
					train_duration.setText(Html.fromHtml("已坚持了<font color='#ff0000'>" + (trainDetail.trainDays + 1)+"</font>天"));
					customBuilder.setTitle("温馨提示").setMessage(result).setButtonText("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// Confirming the dialog clears the list, resets both counters and
							// reloads the first future page, so the checked-in day shows its new
							// state. The header is not requested again.
							trains.clear();
							pageStart_future = 0;
							pageStart_history = 0;
							adapter.notifyDataSetChanged();
							getSchedulePlanFuture();
							dialog.dismiss();
						}
					});
					dialog = customBuilder.create();
					dialog.show();
					break;
				case SCHEDULE_MARK_FAILED:
					progDialog = Utils_6am.dissmissProgressDialog(progDialog, getActivity());
					customBuilder.setTitle("温馨提示").setMessage(result).setButtonText("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					dialog = customBuilder.create();
					dialog.show();
					break;
				case WHAT_DID_REFRESH:
					adapter.notifyDataSetChanged();
					// The current history page is requested first and the counter is only
					// incremented after, so the first pull-down asks for page 0.
					getSchedulePlanHistory();//刷新加载历史打卡记录--下拉加载顶部历史记录
					pageStart_history++;
					fitness_pull.notifyDidRefresh();
					break;
				case WHAT_DID_MORE:
					adapter.notifyDataSetChanged();
					// Incremented before the request because page 0 was already loaded by the
					// resume chain.
					pageStart_future++;
					getSchedulePlanFuture();
					// getSchedulePlanFuture does not roll anything back when offline, so here the
					// touch flag is cleared and the increment undone, leaving the same page for
					// the next pull.
					if (!Tools.getConnectNetState((ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE))) {
						fitness_pull.getmListView().setTouch_flag(0);
						pageStart_future--;
					}
					fitness_pull.notifyDidMore();
					break;
				case GET_SCHEDULE_INDEX_SUCCESS:
					progDialog = Utils_6am.dissmissProgressDialog(progDialog, getActivity());
					updateUI();
					// The header is filled first and the adapter receives today's date; the first
					// future page is requested only after that.
					adapter.setCurrentDay(trainDetail.currentDate);
					getSchedulePlanFuture();
					break;
				case GET_SCHEDULE_INDEX_FAILED:
					progDialog = Utils_6am.dissmissProgressDialog(progDialog, getActivity());
					customBuilder.setTitle("温馨提示").setMessage(result).setButtonText("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					dialog = customBuilder.create();
					dialog.show();
					break;
				case GET_SCHEDULE_FUTURE_SUCCESS:
					fitness_pull.getmListView().setTouch_flag(0);
					progDialog = Utils_6am.dissmissProgressDialog(progDialog, getActivity());
					// Future items are added after the existing ones, in the order received.
					for (TrainItemModel t : trains_temp) {
						trains.add(t);
					}
					adapter.notifyDataSetChanged();
					break;
				case GET_SCHEDULE_FUTURE_FAILED:
					fitness_pull.getmListView().setTouch_flag(0);
					progDialog = Utils_6am.dissmissProgressDialog(progDialog, getActivity());
					Toast.makeText(getActivity(), result, Toast.LENGTH_SHORT).show();
					// Undoes the increment made for this request so the next pull-up asks for the
					// same page again.
					pageStart_future--;
					break;
				case GET_SCHEDULE_HISTORY_SUCCESS:
					fitness_pull.getmListView().setTouch_flag(0);
					progDialog = Utils_6am.dissmissProgressDialog(progDialog, getActivity());
					// History goes in front of what is already shown: the current items are copied
					// aside, the list is cleared, and the new page is added before them. For
					// example, showing [F1, F2] and receiving [H1, H2] gives [H1, H2, F1, F2].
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
					progDialog = Utils_6am.dissmissProgressDialog(progDialog, getActivity());
					// A fixed network message is shown here instead of the text in result.
					Toast.makeText(getActivity(), "获取失败，请检查您的网络连接", Toast.LENGTH_SHORT).show();
					pageStart_history--;
					break;
				}
			}
		};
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
			// Touch flag 0 means no list request is in flight. Setting it to 1 blocks further
			// pulls until a future or history response, or a missing network, sets it back to 0.
			if(fitness_pull.getmListView().getTouch_flag() == 0){//表示可以触发下拉刷新，上拉加载
				fitness_pull.getmListView().setTouch_flag(1);//设置成不可点击状态
				// The refresh work runs later in the WHAT_DID_REFRESH branch of the handler, not
				// in this listener.
				Message msg = handler.obtainMessage(WHAT_DID_REFRESH);
				msg.obj = "After refresh " + System.currentTimeMillis();
				msg.sendToTarget();
			}
		}
		@Override
		public void onMore() {
			if(fitness_pull.getmListView().getTouch_flag() == 0){//表示可以触发下拉刷新，上拉加载
				fitness_pull.getmListView().setTouch_flag(1);//设置成不可点击状态
				Message msg = handler.obtainMessage(WHAT_DID_MORE);
				msg.obj = "After more " + System.currentTimeMillis();
				msg.sendToTarget();
			}
		}
		@Override
		public void getScheduleIndexSuccess(TrainDetailModel train) {
			// Replaces the whole detail model, so every field updateUI reads comes from this
			// reply.
			trainDetail = train;
			handler.sendEmptyMessage(GET_SCHEDULE_INDEX_SUCCESS);
		}
		@Override
		public void getScheduleIndexFailed(String errorMessage) {
			result = errorMessage;
			handler.sendEmptyMessage(GET_SCHEDULE_INDEX_FAILED);
		}
		@Override
		public void getScheduleFuturesSuccess(ArrayList<TrainItemModel> train) {
			// The received page is kept by reference and only copied into trains when the handler
			// handles the success code.
			trains_temp = train;
			handler.sendEmptyMessage(GET_SCHEDULE_FUTURE_SUCCESS);
		}
		@Override
		public void getScheduleFuturesFailed(String errorMessage) {
			result = errorMessage;
			handler.sendEmptyMessage(GET_SCHEDULE_FUTURE_FAILED);
		}
		@Override
		public void getScheduleHistorysSuccess(ArrayList<TrainItemModel> train) {
			trains_temp = train;
			handler.sendEmptyMessage(GET_SCHEDULE_HISTORY_SUCCESS);
		}
		@Override
		public void getScheduleCategoryDetailFailed(String errorMessage) {
			result = errorMessage;
			handler.sendEmptyMessage(GET_SCHEDULE_HISTORY_FAILED);
		}
		
}
