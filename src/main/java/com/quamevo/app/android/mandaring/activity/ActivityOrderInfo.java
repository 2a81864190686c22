/*
 * Shows one booked course order: onCreate reads the order fields from the launching Intent,
 * findview binds the views, switchOrderStatus arranges the status steps, and requestCourseDetail
 * fetches the course data that updateUI shows as name, time, address and a static map. From this
 * screen the user can cancel the booking through a confirm dialog and Protocol_cancelSave, sign in
 * by scanning a code through CaptureActivity and Protocol_check_code, rate the course, open the
 * gym screen or start navigation. Each protocol reports back through a delegate method, which
 * stores its result in a field (courseInfo, str_getCourseDetail, sign_result) and then posts a
 * message code to handler. handleMessage then dismisses the progress dialog and updates the
 * screen, so the field must be written before the message is sent.
 */
package com.quamevo.app.android.mandaring.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps2d.model.LatLng;
import com.flurry.android.FlurryAgent;
import com.quamevo.app.android.mandaring.MainApplication;
import com.quamevo.app.android.mandaring.R;
import com.quamevo.app.android.mandaring.model.versionOld.CourseDetailsInfoModel;
import com.quamevo.app.android.mandaring.model.versionOld.UserInfoModel;
import com.quamevo.app.android.mandaring.protocols.version1.Protocol_cancelSave;
import com.quamevo.app.android.mandaring.protocols.version2.Protocol_check_code;
import com.quamevo.app.android.mandaring.protocols.version2.Protocol_getCourseDetail;
import com.quamevo.app.android.mandaring.service.Service_Manager;
import com.quamevo.app.android.mandaring.tools.AppConstants;
import com.quamevo.app.android.mandaring.tools.Network;
import com.quamevo.app.android.mandaring.tools.Tools;
import com.quamevo.app.android.mandaring.uitl.Utils_6am;
import com.quamevo.app.android.mandaring.views.CustomCancelDialog;
import com.quamevo.app.android.mandaring.views.CustomDialog;
import com.quamevo.app.android.mandaring.views.CustomProgressDialog;
import com.quamevo.app.android.mandaring.views.CustomStaticMapView;
import com.quamevo.app.android.mandaring.views.HeaderTitleView;
import com.quamevo.app.android.mandaring.views.MapNaviDialog;
import com.zbar.lib.CaptureActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class ActivityOrderInfo extends BaseFragmentActivity implements View.OnClickListener, Protocol_getCourseDetail.Protocol_getCourseDetailDelegate,Protocol_cancelSave.ProtocolCancelBookingtDelegate,
		Protocol_check_code.Protocol_checkCodeDelegate{
	private CustomProgressDialog progDialog;// 进度条对话框
	private TextView orderInfo_hint;
	/**
	 * Single dispatch point for protocol results: each case is keyed by one of the message codes
	 * declared below, and every case first replaces progDialog with the value returned by the
	 * dismiss helper.
	 */
	private WeakRefHandler handler = new WeakRefHandler(this) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GET_COURSE_DETAIL_SUCCESS:
				progDialog = Utils_6am.dissmissProgressDialog(progDialog, ActivityOrderInfo.this);
				updateUI();
				break;

			case GET_COURSE_DETAIL_FAILED:
				progDialog = Utils_6am.dissmissProgressDialog(progDialog, ActivityOrderInfo.this);
				Toast.makeText(ActivityOrderInfo.this,
						str_getCourseDetail,
						Toast.LENGTH_LONG).show();
				break;
			// Cancel succeeded: the local appointment record for this courseId and order_date is
			// deleted through Service_Manager before the screen closes, and the button is
			// re-enabled because the confirm dialog disabled it.
			case CANCEL_BOOKING_SUCCESS:
				progDialog = Utils_6am.dissmissProgressDialog(progDialog, ActivityOrderInfo.this);
				cancel_reserve.setEnabled(true);
				Toast.makeText(ActivityOrderInfo.this, "取消预约成功", Toast.LENGTH_SHORT).show();
				Service_Manager service_Manager = new Service_Manager();
				service_Manager.init(ActivityOrderInfo.this);
				service_Manager.getAppointmentCourse_Service().delete(courseId, order_date);
				finish();
				break;
			case CANCEL_BOOKING_FAILED:
				progDialog = Utils_6am.dissmissProgressDialog(progDialog, ActivityOrderInfo.this);
				// cancelBookingFailed puts the server message in msg.obj, so this case reads it
				// from the message rather than from a field.
				String messageString = (String) msg.obj;
				cancel_reserve.setEnabled(true);
				Toast.makeText(ActivityOrderInfo.this, messageString, Toast.LENGTH_SHORT).show();
				break;
			// sign_result was written by checkCodeSuccess just before this message was posted, so
			// it holds the server text for this sign-in.
			case SIGN_IN_SUCCESS:
				progDialog = Utils_6am.dissmissProgressDialog(progDialog, ActivityOrderInfo.this);
				CustomDialog.Builder customBuilder = new CustomDialog.Builder(ActivityOrderInfo.this);
				customBuilder.setTitle("温馨提示").setMessage(sign_result)
						.setButtonText("确定", new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss(); // 设置签到成功标识
								// Sets an application-wide flag before finishing, so the success
								// state survives after this screen is gone.
								MainApplication.go_finish_course = 1;
								finish();
							}
						});
				dialog = customBuilder.create();
				dialog.show();
				break;
			// Failure only closes the dialog and keeps the screen open, so the user can scan
			// again.
			case SIGN_IN_FALED:
				progDialog = Utils_6am.dissmissProgressDialog(progDialog, ActivityOrderInfo.this);
				CustomDialog.Builder customBuilder_failed = new CustomDialog.Builder(ActivityOrderInfo.this);
				customBuilder_failed.setTitle("温馨提示").setMessage(sign_result)
						.setCloseButton("确定", new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss(); // 执行关闭对话框操作
							}
						});
				dialog = customBuilder_failed.create();
				dialog.show();
				break;
			}

		}
	};
	
    /**
     * Request code passed to startActivityForResult for the scanner and matched in
     * onActivityResult; the remaining constants are handler message codes and must stay distinct
     * from one another.
     */
    private static final int REQUEST_SCAN_CODE  = 601;
    private static final int SIGN_IN_SUCCESS    = 701;
    private static final int SIGN_IN_FALED    = 702;
    private static final int GET_COURSE_DETAIL_SUCCESS = 0;
	private static final int GET_COURSE_DETAIL_FAILED = 1;
	private static final int CANCEL_BOOKING_SUCCESS = 11;
	private static final int CANCEL_BOOKING_FAILED = 12;
	
	private CustomDialog        dialog;
	/***********************启动新页面相关**********************/
	private int courseId;	//课程id
	/**
	 * Booked date from the Intent; it is shown as the course date and is also the key, with
	 * courseId, for the detail request and the local record deletion.
	 */
	private String order_date;
	private int status;		//预约状态
	private String checkinCode; //签到码
	/**
	 * Only the value 1 shows the scan button and check-in code; any other value hides them.
	 */
	private int showCheckinFlag; //是否显示签到
	private int isPtCourseTag; //1为私教课程，0为团课课程
	private int instructorId; //教练id for 评论
	
	private String commentsFlag;
	
	private HeaderTitleView head_title_view;
	private RelativeLayout rl_gym_info; // 场馆信息
	private ImageView iv_order_state; // 订单状态图片
	private LinearLayout order_state_0; // 订单状态0的布局
	private LinearLayout order_status_2; // 订单状态2的布局
	private LinearLayout order_status_3; // 订单状态3的布局
	private TextView order_status_sign;
	private TextView order_status_done;
	private Button cancel_reserve; // 取消预约
	private Button cancel_reserve_0; // 取消预约_0
	private Button sign_scan; // 二维码扫描签到
	private TextView sign_code;
	private Button comment; // 评价
	// 订单位置地图，点击进行导航
	private CustomStaticMapView map_order;
	private LatLng endPoint = null;
	private MapNaviDialog map_dialog;//导航对话框

	/**
	 * Order id kept as text: onCreate builds it from the int extra "cancelID" (57 becomes "57", a
	 * missing extra becomes "0"), and cancel, sign-in and rating parse it back to an int.
	 */
	private String mCancleOrderId;
	/**
	 * Null until getCourseDetailSuccess runs; the gym click and doNavigation check it before using
	 * it.
	 */
	private CourseDetailsInfoModel courseInfo;
	
	//课程信息区域
	private TextView course_name;
	private TextView gym_name;
	private TextView course_date;
	private TextView course_time;
	private TextView gym_address;
	private TextView check_in_code; //签到码
	
	//地址区域
	private LinearLayout lay_address;

	/**
	 * The order of the calls matters: findview must bind the views before switchOrderStatus
	 * changes them, and requestCourseDetail fills the rest later through the delegate.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_appointment_orderinfo);
		Intent intent = getIntent();
		// The "courseId" extra must be a decimal string, because Integer.parseInt throws on
		// anything else.
		courseId = Integer.parseInt(intent.getStringExtra("courseId"));
		order_date = intent.getStringExtra("orderDate");
		mCancleOrderId = ""+intent.getIntExtra("cancelID", 0);
		status = intent.getIntExtra("status", 0);
		showCheckinFlag = intent.getIntExtra("showCheckinFlag", 0);
		checkinCode = intent.getStringExtra("checkinCode");
		commentsFlag = intent.getStringExtra("commentsFlag");
		isPtCourseTag = intent.getIntExtra("isPtCourseTag", 0);
		instructorId = intent.getIntExtra("instructorId", 0);
	    findview();
	    switchOrderStatus(status);
		requestCourseDetail();
		
	}

	/**
	 * Looks up the views and wires click listeners; the check-in code text is set here, while the
	 * course fields stay empty until updateUI runs.
	 */
	private void findview() {
		map_order = (CustomStaticMapView) findViewById(R.id.map_order);
		map_order.setOnClickListener(this);
		head_title_view = (HeaderTitleView) findViewById(R.id.head_title_view);
		head_title_view.setTitle("课程订单");
		head_title_view.setActivity(this);
		order_status_done = (TextView) findViewById(R.id.order_status_done);
		orderInfo_hint = (TextView) findViewById(R.id.orderInfo_hint);
		
		// 场馆信息
		rl_gym_info = (RelativeLayout) findViewById(R.id.rl_gym_info);
		rl_gym_info.setOnClickListener(this);
		iv_order_state = (ImageView) findViewById(R.id.iv_order_state); // 订单状态图片
		order_state_0 = (LinearLayout) findViewById(R.id.order_state_0);
		order_status_2 = (LinearLayout) findViewById(R.id.order_state_2);
		order_status_sign = (TextView) findViewById(R.id.order_status_sign);
		order_status_3 = (LinearLayout) findViewById(R.id.order_state_3);
		cancel_reserve = (Button) findViewById(R.id.cancel_reserve);
		cancel_reserve.setOnClickListener(this);
		cancel_reserve_0 = (Button) findViewById(R.id.cancel_reserve_0);
		cancel_reserve_0.setOnClickListener(this);
		sign_scan = (Button) findViewById(R.id.sign_scan);
		sign_scan.setOnClickListener(this);
		sign_code = (TextView) findViewById(R.id.sign_code);
		check_in_code=(TextView)findViewById(R.id.check_in_code);
		check_in_code.setText("签到码："+checkinCode);
		// The scan button, the sign code label and the check-in code line all follow
		// showCheckinFlag together.
		if(showCheckinFlag == 1){
			sign_scan.setVisibility(View.VISIBLE);
			sign_code.setVisibility(View.VISIBLE);
			check_in_code.setVisibility(View.VISIBLE);
		}else{
			sign_scan.setVisibility(View.GONE);
			sign_code.setVisibility(View.GONE);
			check_in_code.setVisibility(View.GONE);
		}
		course_name = (TextView)findViewById(R.id.course_name);
		gym_name = (TextView)findViewById(R.id.gym_name);
		course_date = (TextView)findViewById(R.id.course_date);
		course_time = (TextView)findViewById(R.id.course_time);
		gym_address = (TextView)findViewById(R.id.gym_address);
		gym_address.setOnClickListener(this);
		lay_address = (LinearLayout)findViewById(R.id.lay_address);
		lay_address.setOnClickListener(this);
		sign_code = (TextView)findViewById(R.id.sign_code);
		sign_code.setText("签到码："+checkinCode);
		comment = (Button)findViewById(R.id.comment);
		
		// The "commentsFlag" extra must be present; "1" means the course is already rated and the
		// button stays inert, while any other value opens the rating screen with the parsed order
		// id, the course type and the instructor id.
		if(commentsFlag.equals("1")){
			comment.setClickable(false);
			comment.setText("已评价");
		}else{
			comment.setClickable(true);
			comment.setText("评价");
			comment.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent rating = new Intent(ActivityOrderInfo.this,ActivityRatingCourse.class);
					rating.putExtra("orderId", Integer.parseInt(mCancleOrderId));
					rating.putExtra("isPtCourseTag", isPtCourseTag);
					rating.putExtra("instructorId", instructorId);
					startActivity(rating);
				}
			});
		}
	}
	/**
	 * Starts from a default layout (steps 2 and 3 visible, first status image, step 0 hidden) and
	 * then overrides it per status; a status other than 0 to 5 keeps those defaults and the hint
	 * is left unchanged. For example, status 3 with isPtCourseTag 1 shows step 2, hides step 3,
	 * uses image order_state_2 and asks the user to find the coach to scan.
	 */
	private void switchOrderStatus(int status) {
		order_status_2.setVisibility(View.VISIBLE);
		order_status_3.setVisibility(View.VISIBLE);
		iv_order_state.setImageResource(R.drawable.order_state_1);
		order_state_0.setVisibility(View.GONE);
		// isPtCourseTag 0 labels the sign-in step as on-site sign-in; any other value labels it as
		// sign-in with the coach.
		if(isPtCourseTag == 0){
			order_status_sign.setText("②现场签到");
		}else{
			order_status_sign.setText("②找教练签到");
		}
		// Status 0 shows only the pending block with its own cancel button, cancel_reserve_0.
		if (status == 0) {
			order_state_0.setVisibility(View.VISIBLE);
			order_status_2.setVisibility(View.GONE);
			order_status_3.setVisibility(View.GONE);
			orderInfo_hint.setText("课程预约中，请等候短信通知");
		} else if (status == 1 || status == 4 || status == 5) {                                              //已取消
			order_status_2.setVisibility(View.GONE);
			order_status_3.setVisibility(View.GONE);
			iv_order_state.setImageResource(R.drawable.order_state_3);
			order_status_done.setText("③已经取消");
			orderInfo_hint.setText("");
		} else if (status == 3) {                                                                            //已确认
			if(isPtCourseTag == 0){
				order_status_2.setVisibility(View.VISIBLE);
				iv_order_state.setImageResource(R.drawable.order_state_2);
				order_status_3.setVisibility(View.GONE);
				orderInfo_hint.setText("请扫描场馆内二维码或登记签到码签到");
			}else{
				order_status_2.setVisibility(View.VISIBLE);
				iv_order_state.setImageResource(R.drawable.order_state_2);
				order_status_3.setVisibility(View.GONE);
				orderInfo_hint.setText("请找到教练扫描二维码签到");
			}
			
		} else if (status == 2) {
			order_status_2.setVisibility(View.GONE);
			order_status_3.setVisibility(View.VISIBLE);
			iv_order_state.setImageResource(R.drawable.order_state_3);
			order_status_done.setText("③签到完成");
			orderInfo_hint.setText("签到已成功，点击评价分享本次体验吧");
		}
	}
	/**
	 * Runs only from the handler after courseInfo has been set; the view named gym_name shows
	 * courseInfo.teacherName.
	 */
	public void updateUI(){
		course_name.setText(courseInfo.courseName);
		gym_name.setText(courseInfo.teacherName);
		course_date.setText(order_date);
		course_time.setText(courseInfo.startTime+" - "+courseInfo.getEndTime());
		gym_address.setText(courseInfo.address);
		// endPoint is kept for the navigation helpers; LatLng takes latitude first, while
		// setDestination takes longitude first, so the argument order differs between the two
		// calls.
		endPoint = new LatLng(courseInfo.latitude, courseInfo.longitude);
		map_order.setDestination(this,
				courseInfo.longitude,
				courseInfo.latitude);
		// The gym block appears only once detail has loaded, which matches the courseInfo null
		// check in onClick.
		rl_gym_info.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		Log.d("state", "destroy");
		System.gc();
		super.onDestroy();
	}
	
	/**
	 * 对话框：确认取消预约
	 * @param msg
	 */
	private CustomCancelDialog  cancelDialog;
	/**
	 * Confirm reads the user id and token from the UserInfoModel singleton at the moment of the
	 * tap; the close and cancel buttons only dismiss the dialog.
	 */
	public void showDeleteAlertDialog(String msg){
		CustomCancelDialog.Builder customBuilder = new CustomCancelDialog.Builder(ActivityOrderInfo.this);
		customBuilder
		.setTitle("温馨提示")
		.setMessage(msg)
		.setConfirmButtonText("确定", 
				new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(
					DialogInterface dialog, int which) {
				dialog.dismiss();
				String sid = UserInfoModel.getInstance().getUserId()+"";
				String to = UserInfoModel.getInstance().token;
				int oid = Integer.parseInt(mCancleOrderId);
				System.out.println(oid);
				// The button is disabled before the request is issued, so a second tap cannot send
				// another cancel.
				cancel_reserve.setEnabled(false);
				requestCancelOrder(to, sid, oid);
			}
		}
	   )
		.setCloseButton("",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// 执行关闭对话框操作
						dialog.dismiss();
					}
				})
		.setCancelButtonText("取消", 
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss(); // 执行关闭对话框操作                          		
					}
				});
		cancelDialog = customBuilder.create();
		cancelDialog.show();
	}
	
	
	// 调用第三方地图进行导航
	public void doNavigation() {
		if(courseInfo != null && courseInfo.address != null && ! courseInfo.address.isEmpty()) {
			MapNaviDialog.Builder builder = new MapNaviDialog.Builder(ActivityOrderInfo.this);
			builder.setTitle("请选择导航方式")
			.setCloseButton(new android.content.DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss(); // 执行关闭对话框操作
				}
			})
			.setBaiduButton(new android.content.DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Utils_6am.navi_by_baidu(courseInfo.address, endPoint, ActivityOrderInfo.this);
				}
			})
			.setGaodeButton(new android.content.DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Utils_6am.navi_by_gaode(courseInfo.address, endPoint, ActivityOrderInfo.this);
				}
			})
			.setTencentButton(new android.content.DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Utils_6am.navi_by_tencent(courseInfo.address, endPoint, ActivityOrderInfo.this);
				}
			})
			.setGoogleButton(new android.content.DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Utils_6am.navi_by_google(courseInfo.address, endPoint, ActivityOrderInfo.this);
				}
			});

			map_dialog = builder.create();
			map_dialog.show();
		} else {
			Toast.makeText(this,
					"获取数据失败，请检查网络连接",
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onClick(View v) {
		// Both cancel buttons take the same path, and a user who is not logged in is sent to
		// ActivityRegister instead of the confirm dialog.
		switch (v.getId()) {
			case R.id.cancel_reserve_0:
			case R.id.cancel_reserve:
				if(Utils_6am.isLogined()){
					showDeleteAlertDialog("您确认取消本次预约？");
				}else{
					gotoLoginActivity();
				}

				break;
			case R.id.sign_scan:
				Intent intent = new Intent(this, CaptureActivity.class);
				startActivityForResult(intent, REQUEST_SCAN_CODE);
				break;
			case R.id.rl_gym_info:
				if (courseInfo == null) {
					break;
				}
				// 进入场馆
				Intent gym_intent = new Intent(this, ActivityGymDetails.class);
				// The gym screen receives courseInfo.teacherId as its gymId, so the click does
				// nothing until course detail has loaded.
				gym_intent.putExtra("gymId", courseInfo.teacherId);	//场馆id
				startActivity(gym_intent);
				break;
			case R.id.lay_address:
			case R.id.gym_address:
			// The address row, the address text and the map all start navigation.
			case R.id.map_order:
				doNavigation();
				break;

			default:
				break;
		}
	}

	/**
	 * Only REQUEST_SCAN_CODE is handled. A null data Intent, such as after the scanner closes
	 * without a result, logs a "scan_no_result" event; otherwise the scanned text is sent as the
	 * check code.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			case REQUEST_SCAN_CODE:
				if (data != null) {
					String gym_result = data.getStringExtra("result"); // 场馆返回二维码
					// Any exception in this block, such as a non-numeric order id, is treated as
					// an invalid code: it is logged to Flurry with device model, OS release, user
					// id, gym id (courseInfo.teacherId, or empty before load) and time, and the
					// user sees a toast.
					try {
						ConnectivityManager connectivityManager = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
						boolean flag = Tools.getConnectNetState(connectivityManager);
						// Without a connection the user gets a dialog asking to sign in again
						// rather than the generic network toast.
						if (flag == true) {
							UserInfoModel userInfo = UserInfoModel.getInstance();
							String sid = userInfo.getUserId();
							String token = userInfo.token;
							requestOrderSignIn(token, sid, Integer.parseInt(mCancleOrderId), gym_result);
						} else {
							CustomDialog.Builder customBuilder = new CustomDialog.Builder(
									this);
							customBuilder
									.setTitle("温馨提示")
									.setMessage("您的网速不给力，请您重新签到")
									.setCloseButton(
											"确定",
											new android.content.DialogInterface.OnClickListener() {
												@Override
												public void onClick(DialogInterface dialog, int which) {
													dialog.dismiss(); // 执行关闭对话框操作
												}
											});
							dialog = customBuilder.create();
							dialog.show();
						}
					} catch (Exception ex) {
						ex.printStackTrace();
						Map<String, String> map_ekv = new HashMap<String, String>();
						SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
						map_ekv.put("Model :",Build.MODEL);
						map_ekv.put("Version :",Build.VERSION.RELEASE);
						map_ekv.put("UserID :", "" + UserInfoModel.getInstance().getUserId());
						map_ekv.put("GymID :", courseInfo != null ? courseInfo.teacherId : "");
						map_ekv.put("Time :", df.format(new Date()));
						FlurryAgent.logEvent("/trace/scan_code_invalid", map_ekv);
						Log.d("umeng_scan", "scan_code_invalid");

						Toast.makeText(
								this,
								"您扫描的是非全城热炼的无效二维码",
								Toast.LENGTH_SHORT).show();
					}
					// Runs after either branch, so every returned scan is logged.
					Log.d("scan_code", gym_result);
				} else {
					Map<String, String> map_ekv = new HashMap<String, String>();
					SimpleDateFormat df = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm:ss");
					map_ekv.put("Model :",Build.MODEL);
					map_ekv.put("Version :",Build.VERSION.RELEASE);
					map_ekv.put("UserID :", "" + UserInfoModel.getInstance().getUserId());
					map_ekv.put("GymID :", courseInfo != null ? courseInfo.teacherId : "");
					map_ekv.put("Time :", df.format(new Date()));
					FlurryAgent.logEvent("/trace/scan_no_result", map_ekv);
					Log.d("umeng_scan", "scan_no_result");
				}
				break;
		}
	}
	/**
	 * 取消预约
	 *
	 * @param token
	 * @param studentId
	 * @param orderId
	 */
	private void requestCancelOrder(String token, String studentId, int orderId) {
		if (token == null || token.equals("")) {
			cancel_reserve.setEnabled(true);
			return;
		}
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		boolean flag = Tools.getConnectNetState(connectivityManager);
		if (flag == false || orderId == -1) {
			cancel_reserve.setEnabled(true);
			Toast.makeText(this, AppConstants.net_connect_tip, Toast.LENGTH_SHORT).show();
			return;
		}
		// The progress dialog stays up until cancelBookingSuccess or cancelBookingFailed reaches
		// the handler.
		progDialog = Utils_6am.showProgressDialog(progDialog, this, this);
		Protocol_cancelSave _protocol = new Protocol_cancelSave();
		_protocol.setData(token, studentId, orderId);
		_protocol.setDelegate(this);
		Network network = new Network();
		network.send(_protocol, 1);
	}
	
	public void gotoLoginActivity() {
		Intent _intent = new Intent().setClass(this, ActivityRegister.class);
		this.startActivity(_intent);
	}

	/////////////////////////二维码签到////////////////////////////
	private void requestOrderSignIn(String token, String studentId, int orderId,String checkcode) {
		if (token == null || token.equals("")) {
			return;
		}
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		boolean flag = Tools.getConnectNetState(connectivityManager);
		if (flag == false) {
			Toast.makeText(this, AppConstants.net_connect_tip, Toast.LENGTH_SHORT).show();
			return;
		}
		progDialog = Utils_6am.showProgressDialog(progDialog, this, this);
		Protocol_check_code _protocol = new Protocol_check_code();
		_protocol.setDelegate(this);
		_protocol.setData(token, "" + studentId, "" + orderId,checkcode);
		Network network = new Network();
		network.send(_protocol, 1);
	}
	/**
	 * Error text from getCourseDetailFailed, kept in a field because that case posts an empty
	 * message and the toast reads it from here.
	 */
	private String str_getCourseDetail;
	/**
	 * Called once from onCreate; it uses the current token and user id together with courseId and
	 * order_date, and its result arrives through getCourseDetailSuccess or getCourseDetailFailed.
	 */
	private void requestCourseDetail() {
		progDialog = Utils_6am.showProgressDialog(progDialog, this, this);
		Protocol_getCourseDetail protocol = new Protocol_getCourseDetail().setDelegate(this);
		protocol.setData(UserInfoModel.getInstance().token, courseId, "" + UserInfoModel.getInstance().getUserId(), order_date);
		new Network().send(protocol, 4);
	}

	@Override
	public void getCourseDetailSuccess(CourseDetailsInfoModel courseInfo,int vipTag, int vipCourseReservable, String vipCourseMessage) {
		progDialog = Utils_6am.dissmissProgressDialog(progDialog, this);
		// A null result is replaced by an empty model, so updateUI and later null checks on
		// courseInfo see a non-null object; doNavigation still refuses while the address is null
		// or empty.
		if(courseInfo != null){
			this.courseInfo = courseInfo;
		}else{
			this.courseInfo = new CourseDetailsInfoModel();
		}
		handler.sendEmptyMessage(GET_COURSE_DETAIL_SUCCESS);
	}
	@Override
	public void getCourseDetailFailed(String errorMessage) {
		str_getCourseDetail = errorMessage;
		progDialog = Utils_6am.dissmissProgressDialog(progDialog, this);
		handler.sendEmptyMessage(GET_COURSE_DETAIL_FAILED);
	}

	@Override
	public void cancelBookingSuccess(String message) {
		// The success message text is not used; the handler shows its own fixed toast.
		handler.sendEmptyMessage(CANCEL_BOOKING_SUCCESS);
	}

	@Override
	public void cancelBookingFailed(String errorMessage) {
		Message msg = Message.obtain(handler, CANCEL_BOOKING_FAILED);
		msg.obj = errorMessage;
		msg.sendToTarget();
	}

	private String sign_result;
	@Override
	public void checkCodeSuccess(String msg) {
		// The same field carries either outcome's text, written before posting so the handler's
		// dialog shows it.
		sign_result = msg;
		handler.sendEmptyMessage(SIGN_IN_SUCCESS);
	}

	@Override
	public void checkCodeFailed(String errorMessage) {
		sign_result = errorMessage;
		handler.sendEmptyMessage(SIGN_IN_FALED);
	}
}
