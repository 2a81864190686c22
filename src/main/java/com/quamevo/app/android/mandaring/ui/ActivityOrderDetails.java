/*
 * Shows one course booking and lets the user reserve it or cancel an existing reservation.
 * onCreate reads the booking from Intent extras, builds the views in initViews, and uses the
 * cancelmode extra to choose which button row to show. Clicks go through onClick. Reserving first
 * checks the course start against two cutoffs from AppUtils.addToDate and then calls
 * reserveCourse; cancelling calls cancelCourse. Both methods send a task through RequestExecutor
 * with this activity as its callback, and the callbacks pass results to orderHandler as message
 * codes 1, 2, 200, 201 and 202.
 */
package com.quamevo.app.android.mandaring.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.ParseException;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quamevo.app.android.mandaring.R;
import com.quamevo.app.android.mandaring.Service.DataSyncService;
import com.quamevo.app.android.mandaring.data.UserSession;
import com.quamevo.app.android.mandaring.request.CancelCourseTask;
import com.quamevo.app.android.mandaring.request.ReserveCourseTask;
import com.quamevo.app.android.mandaring.util.AppConfig;
import com.quamevo.app.android.mandaring.util.AppLog;
import com.quamevo.app.android.mandaring.util.ErrorMessages;
import com.quamevo.app.android.mandaring.util.NetworkUtil;
import com.quamevo.app.android.mandaring.util.RequestExecutor;
import com.quamevo.app.android.mandaring.uitl.AppUtils;
import com.quamevo.app.android.mandaring.views.AlertDialog;
import com.quamevo.app.android.mandaring.views.LoadingDialog;
import com.umeng.analytics.MobclickAgent;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 
 * 预约详细信息界面
 */
public class ActivityOrderDetails extends Activity implements
		View.OnClickListener, ReserveCourseTask.ReserveCourseCallback, CancelCourseTask.CancelCourseCallback{
	//预约按钮， 取消预约按钮
	private Button btnOrderOk, btnOrderCancel, btnDetailYes,btnDetailNo;
	private ImageView bgImage;  //背景图片
	AlertDialog alertDialog; // 预约后不能取消的提醒对话框
	private TextView tvCourseName, tvGymName, tvMonths, tvTime; // 课程名称，场馆名称，剩余月份，剩余时间
	private LoadingDialog loadingDialog; // 加载画面
	/**
	 * Sent with every reservation request; it starts at 1 and the Yes and No buttons in onClick
	 * switch it between 1 and 0.
	 */
	private int agreed = 1; // 用户是否同意预约规则
	private String months, time, cancelID;
	String courseName, gymName, startTime,duration,courseId,
			orderDate,courseDate,resultMessage, gymId; 	
	/**
	 * Set once in onCreate, true only when the trimmed cancelmode extra equals "1"; it picks
	 * whether the reserve row or the cancel row is visible.
	 */
	private Boolean cancelmode; // 预约还是取消预约状态
	private ImageButton ibReturn; // 返回按钮
	private LinearLayout layoutReserve, layoutCancel, layoutDetail;	//预约按钮布局，取消预约按钮布局，预约详细信息布局
	// 登陆用户session
	UserSession userSession = UserSession.getInstance();
	private int courseTypeId, randomNum;
	String cancelResult;	//取消预约的结果
	
	DataSyncService orderService; //预约服务
	
	/**
	 * Built while the activity object is constructed, so it handles messages on that thread; the
	 * result callbacks below only post messages to it.
	 */
	Handler orderHandler = new OrderHandler(this);
		


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_detail);
		orderService = new DataSyncService(this);
		// 从附加内容中取得传递的数据
		courseName = getIntent().getStringExtra("course_name");
		gymName = getIntent().getStringExtra("gym_name");
		months = getIntent().getStringExtra("months");
		time = getIntent().getStringExtra("time");
		courseDate = getIntent().getStringExtra("course_date");
		startTime = getIntent().getStringExtra("startTime");
		// The course_id, courseTypeId, randomNumber and cancelmode extras are trimmed or parsed
		// without checks, so a missing extra throws NullPointerException and a non-numeric one
		// throws NumberFormatException, which stops onCreate.
		courseId = getIntent().getStringExtra("course_id").trim();
		orderDate = getIntent().getStringExtra("orderDate");
		// courseTypeId must be set before initViews runs, because initViews picks the default
		// background drawable from it.
		courseTypeId = Integer.parseInt(getIntent().getStringExtra("courseTypeId"));
		randomNum = Integer.parseInt(getIntent().getStringExtra("randomNumber"));
		duration = getIntent().getStringExtra("duration");
		gymId = getIntent().getStringExtra("gymId");
		//判断是否是取消预约模式
		if(getIntent().getStringExtra("cancelmode").trim().equals("1"))
		{
			cancelmode = true;
		}
		else
		{
			cancelmode = false;
		}

		// initViews must run before setClickListeners and the visibility switch below, since both
		// use the view fields it assigns.
		initViews();
		setClickListeners();
		
		// '取消预约'模式
		if (cancelmode) {
			layoutReserve.setVisibility(View.GONE);
			layoutCancel.setVisibility(View.VISIBLE);
		} else {
			layoutReserve.setVisibility(View.VISIBLE);
			layoutCancel.setVisibility(View.GONE);
		}
		//取得预约id
		cancelID = getIntent().getStringExtra("cancelID").trim();
	}

	/*
	 * 初期化画面
	 */
	public void initViews() {
		ImageLoader instance = ImageLoader.getInstance();

		bgImage = (ImageView) findViewById(R.id.order_detail_bg);
		// The default drawable is always fetched but is applied only when back_img equals the
		// fixed string checked below.
		Drawable d = AppUtils.getCourseDrawable(ActivityOrderDetails.this,courseTypeId, 1);
		//如果这个类型的课程有图片用来显示
		if (!getIntent().getStringExtra("back_img").equals("http://cdnimage.example")) {
			instance.displayImage(getIntent().getStringExtra("back_img"), bgImage);
		} else {
			// 无图片的时候显示默认的
			bgImage.setBackgroundDrawable(d);
		}

		tvCourseName = (TextView) findViewById(R.id.tv_course_name);
		tvCourseName.setText(courseName);
		tvGymName = (TextView) findViewById(R.id.tv_gym_name);
		tvGymName.setText(gymName);
		tvMonths = (TextView) findViewById(R.id.tv_months);
		tvMonths.setText(months);
		tvTime = (TextView) findViewById(R.id.tv_time);
		tvTime.setText(time);
		//判断套餐类型
		if (userSession.getPackageType() == 2) {
			tvTime.setVisibility(View.GONE);
		} else {
			tvTime.setVisibility(View.VISIBLE);
		}

		layoutReserve = (LinearLayout) findViewById(R.id.order_reserve);
		layoutCancel = (LinearLayout) findViewById(R.id.order_cancel);
		layoutDetail = (LinearLayout) findViewById(R.id.order_detail_layout);
		// An alpha of 100 out of 255 makes the detail panel's background partly transparent.
		layoutDetail.getBackground().setAlpha(100);

		btnOrderOk = (Button) findViewById(R.id.btn_order_ok);
		btnOrderCancel = (Button) findViewById(R.id.btn_order_cancel);
		btnDetailYes = (Button) findViewById(R.id.order_detail_yes);
		btnDetailNo = (Button) findViewById(R.id.order_detail_no);

		ibReturn = (ImageButton) findViewById(R.id.order_ib_return);
	}
	
	public void setClickListeners()
	{
		btnOrderOk.setOnClickListener(this);
		btnOrderCancel.setOnClickListener(this);
		btnDetailYes.setOnClickListener(this);
		btnDetailNo.setOnClickListener(this);
		ibReturn.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.order_ib_return:
			finish();
			overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
			break;
		case R.id.order_detail_yes:	//同意预约
			agreed = 1;
			// The chosen button gets the highlight colour and the other gets 0, which is fully
			// transparent, so only one of the two looks selected.
			int highLightColor = getResources().getColor(R.color.activity_order_init_go_button_bg);
			btnDetailYes.setBackgroundColor(highLightColor);
			btnDetailNo.setBackgroundColor(0);
			break;
		case R.id.order_detail_no:	//不同意预约
			agreed = 0;
			highLightColor = getResources().getColor(R.color.activity_order_init_go_button_bg);
			btnDetailYes.setBackgroundColor(0);
			btnDetailNo.setBackgroundColor(highLightColor);
			break;
		case R.id.btn_order_ok:	//预约课程
			MobclickAgent.onEvent(this, "/view/orderbutton");
			// 取得用户信息
		String code = AppConfig.getInstance().userCode;
			if(AppUtils.isLoggedIn())
			{
				//查看预约情况	 用来与预约时间进行比较
				Date nowDate;
						AppLog.log("controll", "courseDate "+courseDate);
					// The joined string is parsed with yyyy-MM-dd HH:mm, so orderDate must be in
					// yyyy-MM-dd form and startTime in HH:mm form.
					String str = orderDate+" "+startTime; //选择的时间
					DateFormat   sdf1=new   SimpleDateFormat("yyyy-MM-dd HH:mm");
					try {
						//选择的预约时间
						nowDate = sdf1.parse(str);
						Date todayDate = new Date();
						todayDate.compareTo(nowDate);
						AppLog.log("date", str + "  "+sdf1.format(nowDate));
						
						// First cutoff: if the course starts at or before this moment, a toast
						// says it is outside the booking window and nothing is sent.
						Date thirdHoursBefore = AppUtils.addToDate(todayDate,10, 2);
						AppLog.log("date", sdf1.format(thirdHoursBefore));
								
						// 课程开始时间不晚于该时间时不能预约
						if(thirdHoursBefore.compareTo(nowDate)>=0)
						{
							Toast.makeText(getApplicationContext(), "该课程不在预约时间范围内",
									Toast.LENGTH_LONG).show();
							return;
						}
						
						// Second cutoff, checked only after the first one passes. If the start is
						// at or before it, this method shows a confirmation dialog and returns
						// without reserving; the dialog's listeners receive this activity and the
						// user code.
						Date fourthHoursBefore = AppUtils.addToDate(todayDate,10, 3);
						AppLog.log("date", sdf1.format(fourthHoursBefore));	
						
						// 课程开始时间不晚于该时间时提醒预约后不能取消
						if(fourthHoursBefore.compareTo(nowDate)>=0)
						{
							final AlertDialog.AlertDialogBuilder builder=
									new AlertDialog.AlertDialogBuilder(this);		
								builder.setTitle("预约课程提醒")
								.setMessage("3小时内预约的课程不能取消")
								.setPositiveButton(R.string.booking_alert_ok_button_text,new OkClickListener(ActivityOrderDetails.this,code))
								.setNegativeButton(android.R.string.no,new CancelClickListener(ActivityOrderDetails.this));
										
							alertDialog= builder.create();
							alertDialog.show();
							return ;
						}
						
						
						
					} catch (ParseException e) {
						e.printStackTrace();
					} catch (Exception e1) {
						// SimpleDateFormat.parse throws java.text.ParseException, which lands here
						// rather than in the android.net.ParseException branch. After either
						// catch, both time checks are skipped and the reservation below is still
						// sent.
						e1.printStackTrace();
					}
							
				int trainer = AppConfig.getInstance().trainerId;
				// The arguments map to reserveCourse's parameters as id = courseId, type =
				// trainerId, trainer = user code and date = orderDate.
				reserveCourse(Integer.parseInt(courseId), trainer, code, orderDate);// 提交预约课程
			}
			else
			{
				gotoLogin();
			}
			break;
		case R.id.btn_order_cancel:	//取消预约
			
			if(AppUtils.isLoggedIn()){
				
				String trainer =""+AppConfig.getInstance().trainerId;
				//取得用户信息
				String code2 = AppConfig.getInstance().userCode;
				// A non-numeric cancelID throws here; a value of -1 is rejected inside
				// cancelCourse.
				int i =Integer.parseInt(cancelID);
				System.out.println(i);
				cancelCourse(code2,trainer,i);
				}
			else
				{
					gotoLogin();
				}
			break;
		default:
			break;
		}
	}
	//登陆注册界面
	public void gotoLogin()
	{
		startActivity(new Intent().setClass(ActivityOrderDetails.this,ActivityVerify_Register_Login.class));
	}

	/**
	 * Does nothing at all when code is null or empty. If the device is offline or i is -1, it
	 * shows the network-error toast. Otherwise it shows the loading dialog and executes the cancel
	 * task with this activity as its callback.
	 */
	private void cancelCourse(String code,String trainer,int i)
	{
		// 用户代码有效
		if (code != null && !code.equals("")) {
			// 网络状态良好
			if (NetworkUtil.isConnected((ConnectivityManager) ActivityOrderDetails.this
					.getSystemService(Context.CONNECTIVITY_SERVICE)) &&i!=-1) {
				// 加载动画
				this.showLoading("取消预约课程中......");

				CancelCourseTask cancelTask = new CancelCourseTask();
				// 添加参数 代码、用户id、预约id
				cancelTask.setParams(code, trainer,i);
				cancelTask.setCallback(this);
				RequestExecutor requestExecutor = new RequestExecutor();
				// 提交取消预约
				requestExecutor.execute(cancelTask,1);			
			} else {
				// 网络连接错误
				Toast.makeText(ActivityOrderDetails.this, ErrorMessages.NETWORK_ERROR,
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	/*
	 * 形成预约
	 */
	final void reserveCourse(int id, int type, String trainer, String date) {
		// 网络状态良好
		if (NetworkUtil.isConnected((ConnectivityManager) ActivityOrderDetails.this
				.getSystemService(Context.CONNECTIVITY_SERVICE))) {
			this.showLoading("预约课程中......");

			ReserveCourseTask reserveTask = new ReserveCourseTask();
			reserveTask.setCallback(this);
			// 添加参数 代码、用户id、课程id、预约日期、是否同意
			reserveTask.setParams(trainer, type, id, date, agreed);
			RequestExecutor requestExecutor = new RequestExecutor();
			// 提交预约课程
			requestExecutor.execute(reserveTask,1);

		} else {
			// 错误提示信息
			Toast.makeText(ActivityOrderDetails.this, ErrorMessages.NETWORK_ERROR,
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 显示 loading 界面
	 * 
	 * @param tips
	 *            提示语
	 */
	protected void showLoading(String tips) {
		// The dialog is created lazily on first use and reused for later requests; show is skipped
		// while it is already visible, so repeated clicks don't open a second one.
		if (loadingDialog == null) {
			loadingDialog = LoadingDialog
					.create(ActivityOrderDetails.this);
		}
		if (!loadingDialog.isShowing()) {
			loadingDialog.show();
		}
	}

	@Override
	public void onReserveSuccess(String message) {
		resultMessage = message;
		// The success text is kept in resultMessage before code 1 is posted; on failure the text
		// travels in the message's obj with code 2 instead.
		orderHandler.sendEmptyMessage(1);		
	}

	@Override
	public void onReserveFailed(String message) {
		Message m = orderHandler.obtainMessage(2,message);
		m.sendToTarget();
	}

	/**
	 * 隐藏 loading 界面
	 */
	protected void hideLoading() {
		// Does nothing when no loading dialog has been created yet.
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
	}
	
	@Override
	public void onCancelSuccess(String message) {
		// Cancel success posts code 200 and drops the text; failure posts 201 with the text in
		// obj.
		orderHandler.sendEmptyMessage(200);		
	}

	@Override
	public void onCancelFailed(String message) {
		Message m = Message.obtain(orderHandler, 201);
		m.obj = message;
		m.sendToTarget();
	}

	@Override
	public void onOrderStatus(String message) {
		// The status text is stored in cancelResult before code 202 is posted.
		cancelResult = message;
		orderHandler.sendEmptyMessage(202);
	}
}
