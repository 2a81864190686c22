/*
 * Shows the signed-in user's course bookings in two tabs, upcoming and finished, each with its own
 * list, adapter, page index and empty-state view. Tab clicks, onResume and the reload button clear
 * the active tab's list and send a protocol request through Network. The protocol delegate
 * callbacks store their results in fields and post a message code to the handler, whose
 * handleMessage dismisses the progress dialog and updates the views. A scan result with request
 * code 601 is sent as a sign-in code, and a successful sign-in shows the server's message and
 * switches to the finished tab. status_flag records the active tab, and init_flag records whether
 * views are bound; onStop resets init_flag so the next refreshUI rebinds.
 */
package com.quamevo.app.android.mandaring.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.quamevo.app.android.mandaring.HomeActivity;
import com.quamevo.app.android.mandaring.MainApplication;
import com.quamevo.app.android.mandaring.R;
import com.quamevo.app.android.mandaring.adapter.AdapterAppointmentCourses;
import com.quamevo.app.android.mandaring.adapter.AdapterFinishedCourses;
import com.quamevo.app.android.mandaring.model.versionOld.AppointmentCourseDetailModel;
import com.quamevo.app.android.mandaring.model.versionOld.CourseReserveInfoModel;
import com.quamevo.app.android.mandaring.model.versionOld.UserInfoModel;
import com.quamevo.app.android.mandaring.protocols.version1.Protocol_deleteHistory;
import com.quamevo.app.android.mandaring.protocols.version1.Protocol_getFinishedCourses;
import com.quamevo.app.android.mandaring.protocols.version2.Protocol_check_code;
import com.quamevo.app.android.mandaring.protocols.version2.Protocol_myMakeAppointment;
import com.quamevo.app.android.mandaring.tools.AppConstants;
import com.quamevo.app.android.mandaring.tools.Network;
import com.quamevo.app.android.mandaring.tools.Tools;
import com.quamevo.app.android.mandaring.uitl.Utils_6am;
import com.quamevo.app.android.mandaring.views.CustomDialog;
import com.quamevo.app.android.mandaring.views.CustomProgressDialog;
import com.third_party.swipelist.SwipeListView;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class ActivityMyOrders extends BaseActivity implements View.OnClickListener,Protocol_myMakeAppointment.ProtocolHomeFragmentDelegate,AdapterView.OnItemClickListener ,Protocol_getFinishedCourses.Protocol_getFinishedCoursesDelegate,Protocol_deleteHistory.Protocol_deleteHistoryDelegate,Protocol_check_code.Protocol_checkCodeDelegate{


	/**
	 * Message codes posted by the delegate callbacks and dispatched in handleMessage. Each value
	 * must stay distinct, because the handler tells outcomes apart only by msg.what.
	 */
	private  static final int GET_START_SUCCESS = 0;
	private  static final int GET_START_FAILED = 1;
	private  static final int GET_FINISHED_SUCCESS = 2;
	private  static final int GET_FINISHED_FAILED = 3;
	private  static final int CANCEL_BOOKING_SUCCESS = 200;
	private  static final int CANCEL_BOOKING_FAILED = 201;
	private  static final int SIGNIN_SUCCESS = 501;
	private  static final int SIGNIN_FAILED = 502;
    private  static final int DELETE_HISTORY_SUCCESS = 21;
    private  static final int DELETE_HISTORY_FAILED = 20;
	/**
	 * Posted by checkCodeSuccess and checkCodeFailed; in both cases the handler shows the text
	 * stored in sign_result in a dialog.
	 */
	private  static final int SIGN_IN_SUCCESS = 701;
	private  static final int SIGN_IN_FALED = 702;
	
	
	/**
	 * Page size sent as a string with every list request, next to the page index; for example,
	 * index 0 with count 40 asks for the first 40 items.
	 */
	private static final int DEFAULT_DATA_ITEM_COUNT = 40;
	
	private LinearLayout network_error;
	private Button reloading;

	private RelativeLayout back_area;
	private ImageView back_button;

	private LinearLayout layout_will_start;
	private LinearLayout layout_finish;

	private Button btn_will_start;
	private Button btn_finish;

	private ListView mListView_will_start;
    private SwipeListView mSwipList;

	private Button mStartBookingButton_will_start;
	private Button mStartBookingButton_finished;

	private AdapterAppointmentCourses adapter_will_start;
	private AdapterFinishedCourses adapter_finished;

	/**
	 * Backing lists for the two tabs; the success callbacks replace these references with the
	 * lists the protocols hand back.
	 */
	private ArrayList<AppointmentCourseDetailModel> orders_will_start;
	private ArrayList<AppointmentCourseDetailModel> orders_finished;

	private AppointmentCourseDetailModel model_will_start;
	private AppointmentCourseDetailModel model_finished;

	/**
	 * Zero-based page index sent with each request; this class only ever sets it to 0, so every
	 * request asks for the first page.
	 */
	private int mCurrentDataPageIndex_will_start;
    private int mCurrentDataPageIndex_finished;

	private LinearLayout tv_no_data_will_start;
	private LinearLayout tv_no_data_finished;

	/**
	 * Progress dialog shown during list requests; it is always reassigned from the return value of
	 * the Utils_6am show and dismiss helpers.
	 */
	private CustomProgressDialog progDialog;

	/**
	 * Connectivity state read once when the upcoming tab is bound and passed to its adapter; it is
	 * not refreshed later.
	 */
	private boolean network_flag;
	private CustomDialog dialog;
	/**
	 * Text from the last check-code callback, written before the message is posted so the handler
	 * can read it when building the result dialog.
	 */
	private String sign_result;
	
	/**
	 * 1 once initData has bound views and created lists; onStop sets it back to 0, so refreshUI
	 * rebinds everything on the next resume.
	 */
	private int init_flag=0;
	/**
	 * Active tab: 0 for upcoming, 1 for finished; refreshUI refetches only the tab it names.
	 */
	private int status_flag = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call below, or the lookups return null.
        setContentView(R.layout.activity_my_orderlist_back);

        back_area = (RelativeLayout) findViewById(R.id.back_area);
        back_area.setOnClickListener(this);
        back_button = (ImageView) findViewById(R.id.back_button);
        back_button.setOnClickListener(this);
        // Sets init_flag, so the refreshUI call from onResume right after this does not bind a
        // second time.
        initData();
    }

    /**
     * Both tab setups must run before refreshUI, because it touches both adapters and the no-data
     * views without null checks.
     */
    public void initData(){
        network_error = (LinearLayout) findViewById(R.id.network_error);
        network_error.setVisibility(View.GONE);
        reloading=(Button) findViewById(R.id.reloading);
        reloading.setOnClickListener(this);
        initData_Will_Start();
        initData_Finished();
        init_flag=1;
    }
	
	/**
	 * Each call creates a fresh empty list and, through findView_will_start, a fresh adapter, so
	 * nothing from an earlier session is shown.
	 */
	public void initData_Will_Start(){
		orders_will_start = new ArrayList<AppointmentCourseDetailModel>();	
		findView_will_start();
		mCurrentDataPageIndex_will_start = 0;
	}
	
	public void initData_Finished(){
		orders_finished = new ArrayList<AppointmentCourseDetailModel>();	
		findView_finished();
		mCurrentDataPageIndex_finished = 0;
	}

	@Override
	public void onResume() {	
		super.onResume();
        refreshUI();
	}

	/**
	 * Rebinds if needed, then reloads the active tab, or clears the upcoming list when there is no
	 * token. Pending MainApplication flags can then switch tabs through performClick. Each flag is
	 * reset to 0 after its click, so the switch happens once.
	 */
	public void refreshUI(){
        if (init_flag==0){
            initData();
        }
		MobclickAgent.onPageStart("OrderListPage"); //统计页面路径
		tv_no_data_will_start.setVisibility(View.GONE);
		// With an empty token, only the upcoming list is cleared; the finished list keeps whatever
		// it holds.
		if (UserInfoModel.getInstance().token.equals("")){
			orders_will_start.clear();
			adapter_will_start.notifyDataSetChanged();
		}else{
			// The page index is reset and the list cleared before the request, so the adapter
			// shows nothing until the callback delivers new data.
			if(status_flag == 0){ //如果处于即将上课
				mCurrentDataPageIndex_will_start = 0;
				orders_will_start.clear();
				adapter_will_start.notifyDataSetChanged();
				requestOrderList_Will_Start(UserInfoModel.getInstance().token,UserInfoModel.getInstance().getUserId());
			}else if(status_flag == 1){ //如果处于已完成
				mCurrentDataPageIndex_finished = 0;
				orders_finished.clear();
				adapter_finished.notifyDataSetChanged();
				requestOrderList_Finished(UserInfoModel.getInstance().token,UserInfoModel.getInstance().getUserId());
			}
		}
		
		// Only lists that still hold items are re-attached to their adapters; a list cleared just
		// above has size 0 and is skipped.
		updateUI_will_start();
		updateUI_finished();
		
		// A flag value of 1 runs the same onClick path as a user tap, which switches the tab and
		// fetches its data.
		if(MainApplication.go_start_course==1){
			btn_will_start.performClick();
			MainApplication.go_start_course=0;
		}
		if(MainApplication.go_finish_course==1){
			btn_finish.performClick();
			MainApplication.go_finish_course=0;
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		// Clearing init_flag makes the next refreshUI recreate the lists and adapters. Dismissing
		// the dialog here keeps it from outliving the visible activity.
		init_flag = 0;
		progDialog = Utils_6am.dissmissProgressDialog(progDialog, ActivityMyOrders.this);
		progDialog = null;
	}

	@Override
	public void onPause() {	
		super.onPause();
		MobclickAgent.onPageEnd("OrderListPage");// 页面关闭时调用
	}
	
	/**
	 * Also binds both tab layouts and both tab buttons, which onClick needs, so this must run
	 * before any tab click.
	 */
	private void findView_will_start() {		

		layout_will_start = (LinearLayout) findViewById(R.id.layout_will_start);
		layout_finish = (LinearLayout) findViewById(R.id.layout_finish);
		
		btn_will_start = (Button) findViewById(R.id.btn_will_start);
		btn_will_start.setOnClickListener(this);
		
		btn_finish = (Button) findViewById(R.id.btn_finish);
		btn_finish.setOnClickListener(this);
		
		tv_no_data_will_start = (LinearLayout) findViewById(R.id.tv_no_data_will_start);
		tv_no_data_will_start.setVisibility(View.GONE);
		mStartBookingButton_will_start = (Button) tv_no_data_will_start.findViewById(R.id.start_booking_btn_will_start);
		mStartBookingButton_will_start.setOnClickListener(this);

		mListView_will_start= (ListView) findViewById(R.id.will_start_course);
		mListView_will_start.setOnItemClickListener(this);
		
		// A new adapter gets the connectivity state at bind time.
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		network_flag = Tools.getConnectNetState(connectivityManager);
		adapter_will_start = new AdapterAppointmentCourses().setParent(this,network_flag);
		mListView_will_start.setAdapter(adapter_will_start);
	}

	private void findView_finished() {		

		tv_no_data_finished = (LinearLayout) findViewById(R.id.tv_no_data_finished);
		tv_no_data_finished.setVisibility(View.GONE);
		mStartBookingButton_finished = (Button) tv_no_data_finished.findViewById(R.id.start_booking_btn_finished);
		mStartBookingButton_finished.setOnClickListener(this);

        mSwipList=(SwipeListView) findViewById(R.id.pull_down_view);
        mSwipList.setRightViewWidth(0);
        adapter_finished = new AdapterFinishedCourses(this,this,150);
        mSwipList.setAdapter(adapter_finished);

	}

	/**
	 * Tab buttons set status_flag, show one layout and hide the other, mark the active tab with
	 * black_80 and the other with black_54, then clear and refetch that tab. The booking buttons
	 * open HomeActivity with "Navi" set to 0 and close this screen.
	 */
	@Override
	public void onClick(View v) {	
		
		switch (v.getId()) {
		case R.id.back_area:
		case R.id.back_button:
			finish();
			break;	
			
		// Clears and refetches on every tap, even when this tab is already showing.
		case R.id.btn_will_start:
			status_flag = 0;
			layout_will_start.setVisibility(View.VISIBLE);
			btn_will_start.setTextColor(getResources().getColor(R.color.black_80));
			
			layout_finish.setVisibility(View.GONE);
			btn_finish.setTextColor(getResources().getColor(R.color.black_54));
			orders_will_start.clear();
			adapter_will_start.notifyDataSetChanged();
			requestOrderList_Will_Start(UserInfoModel.getInstance().token,UserInfoModel.getInstance().getUserId());
			break;	
			
		case R.id.btn_finish:
			status_flag = 1;
			layout_will_start.setVisibility(View.GONE);
			btn_will_start.setTextColor(getResources().getColor(R.color.black_54));
			
			layout_finish.setVisibility(View.VISIBLE);
			btn_finish.setTextColor(getResources().getColor(R.color.black_80));
			orders_finished.clear();
			adapter_finished.notifyDataSetChanged();
			requestOrderList_Finished(UserInfoModel.getInstance().token,UserInfoModel.getInstance().getUserId());
			break;		
			
		case R.id.start_booking_btn_will_start:
		case R.id.start_booking_btn_finished:
			Intent intent = new Intent(this, HomeActivity.class);
			intent.putExtra("Navi", 0);
			startActivity(intent);
			finish();
			break;
		case R.id.reloading:
			// Reload goes through refreshUI, so it also rebinds if init_flag is 0 and honours the
			// MainApplication tab flags.
			refreshUI();
			break;	
		default:
			break;
		}		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {	
		// Opens the order detail screen without passing the clicked position or item.
		Intent intent_order_info = new Intent(this,ActivityOrderInfo.class);
		startActivity(intent_order_info);
	}
	
    @Override  
    public void onActivityResult(int requestCode, int resultCode, Intent data) { 
            // Only request code 601 is handled. Its "result" extra is the scanned code, which is
            // sent as a sign-in for the order id held in CourseReserveInfoModel.
            switch(requestCode){ 
            case 601:             	
            	if(data!=null){           		
            		String gym_result = data.getStringExtra("result"); 
            		// Any exception thrown in this block is treated as an invalid scan. It is
            		// logged to Flurry with device model, OS release, user id, gym id and the
            		// current time, and the user gets a toast.
            		try{
                    	ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                		boolean flag = Tools.getConnectNetState(connectivityManager);
                		if (flag){
							UserInfoModel userInfo = UserInfoModel.getInstance();
                			String sid=userInfo.getUserId();
                			String token=userInfo.token;
                			
                            int order_id = CourseReserveInfoModel.getInstance().getCancelOrderId();
                			requestOrderSignIn(token, sid, order_id, gym_result);
                		}else{
                			CustomDialog.Builder customBuilder = new CustomDialog.Builder(this);
            				customBuilder.setTitle("温馨提示").setMessage("您的网速不给力，请您重新签到")
            				.setCloseButton("确定",new DialogInterface.OnClickListener() {
            					public void onClick(DialogInterface dialog,	int which) {
            							dialog.dismiss();
            					}
            				});
            				dialog = customBuilder.create();
            				dialog.show();
            			}
				} catch (Exception e) {
					e.printStackTrace();
					Map<String, String> map_ekv = new HashMap<String, String>();
					SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					map_ekv.put("Model :", android.os.Build.MODEL);
					map_ekv.put("Version :", android.os.Build.VERSION.RELEASE);
					map_ekv.put("UserID :",""+UserInfoModel.getInstance().getUserId());
					map_ekv.put("GymID :",CourseReserveInfoModel.getInstance().getGymId());
					map_ekv.put("Time :", df.format(new Date()));
					FlurryAgent.logEvent("/trace/scan_code_invalid",map_ekv);
					Log.d("umeng_scan","scan_code_invalid");
					Toast.makeText(ActivityMyOrders.this,"您扫描的是非全城热炼的无效二维码",Toast.LENGTH_SHORT).show();
				}				
				// Runs after both the try and the catch path.
				Log.d("scan_code",gym_result);
            	} else { 
					// No data came back: the same device, user and gym details are logged under a
					// separate event, and the user is shown nothing.
					Map<String, String> map_ekv = new HashMap<String, String>();
					SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					map_ekv.put("Model :", android.os.Build.MODEL);
					map_ekv.put("Version :", android.os.Build.VERSION.RELEASE);
					map_ekv.put("UserID :",""+UserInfoModel.getInstance().getUserId());
					map_ekv.put("GymID :",CourseReserveInfoModel.getInstance().getGymId());
					map_ekv.put("Time :", df.format(new Date()));
					FlurryAgent.logEvent("/trace/scan_no_result",map_ekv);
					Log.d("umeng_scan","scan_no_result");
            	}            	
                break; 
            } 
    }

    /**
     * Empty lists are not passed to the adapter; check_datalist_will_start shows the empty-state
     * view for that case instead.
     */
    private void updateUI_will_start() {	
		if(orders_will_start.size()>0){
			adapter_will_start.setArrayParks(orders_will_start);
			adapter_will_start.notifyDataSetChanged();
		}
	}
	
	private void updateUI_finished() {	
		if(orders_finished.size()>0){
			adapter_finished.setData(orders_finished);
			adapter_finished.notifyDataSetChanged();
		}
	}
	
	/**
	 * The empty-state view appears only for a non-null, empty list; a null list or a list with
	 * items leaves it hidden.
	 */
	private void check_datalist_will_start() {
		if (orders_will_start != null && orders_will_start.size() == 0) {
			tv_no_data_will_start.setVisibility(View.VISIBLE);
		}else{
			if(tv_no_data_will_start.getVisibility()!=View.GONE){
				tv_no_data_will_start.setVisibility(View.GONE);
			}
		}		
	}
	
	private void check_datalist_finished() {
		if (orders_finished != null && orders_finished.size() == 0) {
			tv_no_data_finished.setVisibility(View.VISIBLE);
		}else{
			if(tv_no_data_finished.getVisibility()!=View.GONE){
				tv_no_data_finished.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Returns silently for a null or empty token. Otherwise, if online, it hides the empty view,
	 * shows progress and sends the request; the result comes back through requestStartSuccess or
	 * requestStartFailed.
	 */
	private void requestOrderList_Will_Start(String token,String sid) {		
		if (token == null||token.equals("")) {
			return;
		} else {
			ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			boolean flag = Tools.getConnectNetState(connectivityManager);
			
			if (flag){
				tv_no_data_will_start.setVisibility(View.GONE);
				progDialog = Utils_6am.showProgressDialog(progDialog, ActivityMyOrders.this, ActivityMyOrders.this);
				Protocol_myMakeAppointment _protocol = new Protocol_myMakeAppointment().setDelegate(this);				
				// The current list, token, user id, page index and page size go to the protocol;
				// the index and size are sent as strings, for example "0" and "40".
				_protocol.setData(orders_will_start, token, sid, mCurrentDataPageIndex_will_start + "", DEFAULT_DATA_ITEM_COUNT + "");			
				Network _network = new Network();
				_network.send(_protocol, 1);
			}else{
				// Offline: a long toast is shown and no dialog is opened, so there is nothing to
				// dismiss.
				Toast.makeText(this, AppConstants.net_connect_tip, Toast.LENGTH_LONG).show();
			}		
		}
	}
	
	/**
	 * Same flow as the upcoming request, but the protocol is not given the list; the result
	 * arrives through requestFinishedSuccess or requestFinishedFailed.
	 */
	private void requestOrderList_Finished(String token,String sid) {		
		if (token == null||token.equals("")) {
			return;
		} else {
			ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			boolean flag = Tools.getConnectNetState(connectivityManager);
			if (flag){				
				tv_no_data_finished.setVisibility(View.GONE);
				progDialog = Utils_6am.showProgressDialog(progDialog, ActivityMyOrders.this, ActivityMyOrders.this);
				
				Protocol_getFinishedCourses _protocol = new Protocol_getFinishedCourses().setDelegate(this);				
				_protocol.setData(token, sid, mCurrentDataPageIndex_finished + "", DEFAULT_DATA_ITEM_COUNT + "");							
				Network _network = new Network();
				_network.send(_protocol, 1);
			}else{
				// Dismisses any progress dialog left from an earlier request, since none is shown
				// on this path.
				progDialog = Utils_6am.dissmissProgressDialog(progDialog, ActivityMyOrders.this);
				Toast.makeText(this, AppConstants.net_connect_tip, Toast.LENGTH_SHORT).show();
			}		
		}
	}

    /**
     * The callbacks only store data and post codes here; all view changes for their results happen
     * in handleMessage.
     */
    private WeakRefHandler handler = new WeakRefHandler(this) {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {	
			
			case GET_START_SUCCESS:
				progDialog = Utils_6am.dissmissProgressDialog(progDialog, ActivityMyOrders.this);
				check_datalist_will_start();
				updateUI_will_start();
				network_error.setVisibility(View.GONE);
				break;
				
			// On failure the upcoming list is emptied, so stale rows are not kept on screen.
			case GET_START_FAILED:
				progDialog = Utils_6am.dissmissProgressDialog(progDialog, ActivityMyOrders.this);
				orders_will_start.clear();
				adapter_will_start.notifyDataSetChanged();
				Toast.makeText(ActivityMyOrders.this, "获取失败，请检查您的网络连接", Toast.LENGTH_SHORT).show();
				network_error.setVisibility(View.GONE);
				break;
				
			case GET_FINISHED_SUCCESS:
				progDialog = Utils_6am.dissmissProgressDialog(progDialog, ActivityMyOrders.this);
				check_datalist_finished();
				updateUI_finished();
				network_error.setVisibility(View.GONE);
				break;
				
			// On failure the finished list is kept, and the empty-state view appears only if it
			// already holds no items.
			case GET_FINISHED_FAILED:
				progDialog = Utils_6am.dissmissProgressDialog(progDialog, ActivityMyOrders.this);
				check_datalist_finished();
				Toast.makeText(ActivityMyOrders.this,"获取失败，请检查您的网络连接",Toast.LENGTH_SHORT).show();
				network_error.setVisibility(View.GONE);
				break;
				
			case CANCEL_BOOKING_SUCCESS:			
				Toast.makeText(ActivityMyOrders.this, "取消预约成功",Toast.LENGTH_SHORT).show();
				break;	
				
			case CANCEL_BOOKING_FAILED:
				String failed_string_cancel = (String) msg.obj;
				Toast.makeText(ActivityMyOrders.this, failed_string_cancel,Toast.LENGTH_SHORT).show();
				break;
				
			case SIGNIN_SUCCESS:	
				Toast.makeText(ActivityMyOrders.this,"签到成功",Toast.LENGTH_SHORT).show();
				// After a successful sign-in, the finished list is fetched again, whichever tab is
				// showing.
				requestOrderList_Finished(UserInfoModel.getInstance().token,UserInfoModel.getInstance().getUserId());
				break;	
				
			case SIGNIN_FAILED:
				String signin_failed = (String) msg.obj;
				Toast.makeText(ActivityMyOrders.this,"签到失败:"+signin_failed,Toast.LENGTH_SHORT).show();				
				break;

            // Only refreshes the finished adapter; any change to its data is made outside this
            // class.
            case DELETE_HISTORY_SUCCESS:
                adapter_finished.notifyDataSetChanged();
                break;

			// Shows the server's message, resets the upcoming page index, then clicks the finished
			// tab, which switches to it and refetches its list.
			case SIGN_IN_SUCCESS:
				  CustomDialog.Builder customBuilder = new CustomDialog.Builder(ActivityMyOrders.this);
					customBuilder.setTitle("温馨提示").setMessage(sign_result)
					.setButtonText("确定",new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,	int which) {
								dialog.dismiss();
						}
					});
					dialog = customBuilder.create();
					dialog.show();
					mCurrentDataPageIndex_will_start = 0;
					btn_finish.performClick();
				break;
				
			// Shows the failure text in a dialog and leaves the current tab and data unchanged.
			case SIGN_IN_FALED:
				  CustomDialog.Builder customBuilder_failed = new CustomDialog.Builder(ActivityMyOrders.this);
					customBuilder_failed.setTitle("温馨提示").setMessage(sign_result)
					.setCloseButton("确定",new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,	int which) {
								dialog.dismiss();
						}
					});
					dialog = customBuilder_failed.create();
					dialog.show();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Uses the same token guard as the list requests, but shows no progress dialog; the outcome
	 * arrives through checkCodeSuccess or checkCodeFailed.
	 */
	private void requestOrderSignIn(String token,String sid,int order_id,String code){
		if (token==null||token.equals("")){
			return;
		}else{
			ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			boolean flag = Tools.getConnectNetState(connectivityManager);
			if (flag){
				// 提交签到码
				Protocol_check_code _protocol = new Protocol_check_code();
				_protocol.setDelegate(this);
				// The user id and order id are sent as strings, for example order id 12 becomes
				// "12".
				_protocol.setData(token, sid+"", order_id + "", code);
				Network _network = new Network();
				_network.send(_protocol,1);	
			} else{
				Toast.makeText(ActivityMyOrders.this, AppConstants.net_connect_tip, Toast.LENGTH_SHORT).show();
			}
		}
	}



	/**
	 * The callback replaces the field with the returned list, and the handler then pushes that
	 * list into the adapter.
	 */
	@Override
	public void requestStartSuccess(ArrayList<AppointmentCourseDetailModel> courses) {
		orders_will_start = courses;
		handler.sendEmptyMessage(GET_START_SUCCESS);
	}

	@Override
	public void requestStartFailed(String errorMessage) {
		handler.sendEmptyMessage(GET_START_FAILED);
	}

	@Override
	public void requestFinishedSuccess(ArrayList<AppointmentCourseDetailModel> courses) {
		// The field now points to the protocol's list, so later clears in refreshUI and onClick
		// empty that list.
		orders_finished = courses;
		handler.sendEmptyMessage(GET_FINISHED_SUCCESS);
	}

	@Override
	public void requestFinishedFailed(String errorMessage) {
		// Attaches the error text as msg.obj; the GET_FINISHED_FAILED case shows its own fixed
		// toast text.
		Message msg = handler.obtainMessage(GET_FINISHED_FAILED, errorMessage);
		msg.sendToTarget();
	}

    @Override
    public void deleteHistorySuccess() {
        handler.sendEmptyMessage(DELETE_HISTORY_SUCCESS);
    }

    @Override
    public void deleteHistoryFailed(String errorMessage) {

    }

    @Override
	public void checkCodeSuccess(String msg) {
		// sign_result is written before the message is posted, so the dialog built in the handler
		// shows this text.
		sign_result = msg;
		handler.sendEmptyMessage(SIGN_IN_SUCCESS);
	}

	@Override
	public void checkCodeFailed(String errorMessage) {
		sign_result = errorMessage;
		handler.sendEmptyMessage(SIGN_IN_FALED);
	}
}
