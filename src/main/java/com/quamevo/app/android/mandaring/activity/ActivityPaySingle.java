/*
 * Shows and pays for a single course session. On creation it reads the course, teacher and date
 * from the launching intent, queries the session price over the network, and fills its labels when
 * the answer arrives. The user picks a payment mode, confirms it in a dialog, and pay_bill starts
 * that mode. Callbacks from the price query and the payment layers never touch views directly:
 * each posts a message code to the handler, and any data the handler needs is stored in a field
 * first. The submit button is disabled while a confirmation or payment is pending, and it is
 * re-enabled on cancel, on failure or in onResume.
 */
package com.quamevo.app.android.mandaring.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quamevo.app.android.mandaring.MainApplication;
import com.quamevo.app.android.mandaring.R;
import com.quamevo.app.android.mandaring.model.versionOld.PricePackageInfoModel;
import com.quamevo.app.android.mandaring.model.versionOld.TeacherSingleAmountModel;
import com.quamevo.app.android.mandaring.model.versionOld.UserInfoModel;
import com.quamevo.app.android.mandaring.protocols.version1.Protocol_payMonth;
import com.quamevo.app.android.mandaring.protocols.version2.Protocol_queryTeacherSingleAmount;
import com.quamevo.app.android.mandaring.tools.AppConstants;
import com.quamevo.app.android.mandaring.tools.Network;
import com.quamevo.app.android.mandaring.tools.Tools;
import com.quamevo.app.android.mandaring.uitl.PayManager_new;
import com.quamevo.app.android.mandaring.uitl.Utils_6am;
import com.quamevo.app.android.mandaring.views.CustomCancelDialog;
import com.quamevo.app.android.mandaring.views.CustomDialog;
import com.quamevo.app.android.mandaring.views.CustomProgressDialog;
import com.quamevo.app.android.mandaring.views.HeaderTitleView;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class ActivityPaySingle extends BaseActivity implements View.OnClickListener,
		PayManager_new.PayDelegate, Protocol_payMonth.ProtocolPayMonthDelegate,
		Protocol_queryTeacherSingleAmount.Protocol_queryTeacherSingleAmountDelegate {
	private HeaderTitleView header_title;
	private TextView course_type, gym_name, course_time, deadline, user_protocol, discount_amount;
	private Button btn_submit;
	private RelativeLayout pay_rl_alipay, pay_rl_wechat;
	/**
	 * Only onClick changes this value, so payment falls to the value 1 branch unless the user taps
	 * the other row.
	 */
	private int payType = 1; // 1:支付宝模式,2:微信模式
	private ImageView ali_img, wechat_img;
	/**
	 * Filled by payMonthFailed just before PAY_MONTH_FAILED is posted, so the handler shows the
	 * latest error text.
	 */
	private String pay_failed_msg = "";
	private IWXAPI api;
	private boolean is_member = false;
	private CustomDialog dialog;
	private CustomCancelDialog cancelDialog;
	private int wx_flag = 0;
	private int vip_flag = 0;
	/**
	 * Read by the PAY_MONTH_SUCCESS branch to decide between the gift alert and the plain success
	 * dialog.
	 */
	private PricePackageInfoModel pricePackageInfo;
	/**
	 * Stays null until queryTeacherSingleAmountSuccess runs, which is why showPayConfirmDialog
	 * checks it before building its message.
	 */
	private TeacherSingleAmountModel singlePay;
	private int courseId;
	private int teacherId;
	private String courseDate;
	private CustomProgressDialog progDialog;
	/**
	 * Error text from a failed price query, shown by the GET_SINGLE_PAY_DATA_FAILED branch.
	 */
	private String result;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_single);
		// Missing int extras fall back to 0 and a missing date gives null. If reading fails, the
		// ids keep 0 and the price query is still sent with them.
		try{
			courseId = getIntent().getIntExtra("courseId", 0);
			teacherId = getIntent().getIntExtra("teacherId", 0);
			courseDate = getIntent().getStringExtra("courseDate");
		}catch(Exception e){
			Toast.makeText(this, "数据异常，请您刷新后重试", Toast.LENGTH_SHORT).show();
		}
		// 注册微信支付接口
		api = WXAPIFactory
				.createWXAPI(this, "YOUR_WECHAT_APP_ID");
		// Views must be bound before the query starts, because the handler's success branch writes
		// to these labels.
		findView();
		this.requestSinglePay();
	}
	
	private void findView(){
		header_title = (HeaderTitleView) this.findViewById(R.id.head_title_view);
		header_title.setActivity(this);
		header_title.setTitle("单次支付");
		course_type = (TextView) this.findViewById(R.id.course_type);
		gym_name = (TextView) this.findViewById(R.id.gym_name);
		course_time = (TextView) this.findViewById(R.id.course_time);
		deadline = (TextView) this.findViewById(R.id.deadline);
		user_protocol = (TextView) this.findViewById(R.id.user_protocol);
		discount_amount = (TextView) this.findViewById(R.id.discount_amount);
		btn_submit = (Button) this.findViewById(R.id.pay_btn_submit);
		btn_submit.setOnClickListener(this);
		pay_rl_alipay = (RelativeLayout) this.findViewById(R.id.pay_rl_alipay);
		pay_rl_alipay.setOnClickListener(this);
		pay_rl_wechat = (RelativeLayout) this.findViewById(R.id.pay_rl_wechat);
		pay_rl_wechat.setOnClickListener(this);
		ali_img = (ImageView) this.findViewById(R.id.ali_img);
		wechat_img = (ImageView) this.findViewById(R.id.wechat_img);
	}
	
	/**
	 * Runs only from the handler after singlePay has been set. The amount is divided by 100 for
	 * display, so 5000 is shown as 50元.
	 */
	public void updateUI(){
		course_type.setText(singlePay.getCourseName());
		gym_name.setText(singlePay.getTeacherName());
		course_time.setText(singlePay.getCourseTimeTag());
		deadline.setText(singlePay.getValidityDate());
		user_protocol.setText(singlePay.getUsageRules());
		discount_amount.setText(singlePay.getAmount()/100 + "元");
	}

	@Override
	public void onClick(View v) {
		// The two payment rows act as a radio pair, and each tap swaps the checked and unchecked
		// images. Submit disables itself first so a second tap cannot open a second confirmation
		// dialog.
		switch (v.getId()) {
		case R.id.pay_rl_alipay:
			payType = 1;
			ali_img.setImageResource(R.drawable.check_box_btn_checked);
			wechat_img.setImageResource(R.drawable.check_box_btn_n);
			break;
		case R.id.pay_rl_wechat:
			payType = 2;
			ali_img.setImageResource(R.drawable.check_box_btn_n);
			wechat_img.setImageResource(R.drawable.check_box_btn_checked);
			break;
		case R.id.pay_btn_submit:
			btn_submit.setClickable(false);
			this.showPayConfirmDialog();
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Restores the button whenever the screen returns, including after leaving for an external
		// payment app.
		btn_submit.setClickable(true);
		// The shared flag is set outside this class. It is cleared after the success dialog is
		// shown, so one completed payment produces only one dialog.
		if (1 == MainApplication.wechat_finish_flag) {
			this.showPayResultDialog("支付成功");
			MainApplication.wechat_finish_flag = 0;
		}
	}

	public void showPayConfirmDialog() {
		if (singlePay == null) {
			Toast.makeText(this, "数据异常，请您刷新后重试", Toast.LENGTH_SHORT).show();
			btn_submit.setClickable(true);
			return;
		}
		// Uses the same course name, teacher name and amount in yuan as updateUI, one item per
		// line.
		String message = "";
		message += "课程名称：" + singlePay.getCourseName() + "\n";
		message += "场馆名称：" + singlePay.getTeacherName() + "\n";
		message += "支付金额：" + singlePay.getAmount()/100 + "元";

		CustomCancelDialog.Builder customBuilder = new CustomCancelDialog.Builder(
				this);
		customBuilder.setTitle("订单确认").setMessage(message)
				.setConfirmButtonText("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// pay_bill runs only from this confirm button. The close and cancel
						// buttons below both just dismiss and restore the submit button.
						pay_bill();
					}
				}).setCloseButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						btn_submit.setClickable(true);
					}
				}).setCancelButtonText("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						btn_submit.setClickable(true);
					}
				});
		cancelDialog = customBuilder.create();
		// With outside taps ignored, the dialog can only be left through its buttons, and each of
		// them decides whether submit is re-enabled.
		cancelDialog.setCanceledOnTouchOutside(false);
		cancelDialog.show();
	}

	private void pay_bill() {
		// 当前用户id
		String userId = UserInfoModel.getInstance().getUserId() + "";
		// 当前用户token信息
		String token = UserInfoModel.getInstance().getToken();
		try {
			// In mode 1, PayManager_new gets this activity as both its context and its delegate.
			// Its outcome returns through paySuccess, payResultConfiming or payFailed.
			if (payType == 1) {
				// 单次支付
				//支付接口
				new PayManager_new(this, this);
			} else {
				// 判断是否有安装微信客户端,若没有安装微信就不做其他操作
				if (!api.isWXAppInstalled()) {
					Toast.makeText(ActivityPaySingle.this, "请您先安装微信",
							Toast.LENGTH_SHORT).show();
					return;
				}
			}
		} catch (Exception e) {
			Toast.makeText(this, "数据异常，请您刷新后重试", Toast.LENGTH_SHORT).show();
		}
	}

	public void showPayResultDialog(String msg) {
		CustomDialog.Builder customBuilder = new CustomDialog.Builder(this);
		customBuilder.setTitle("支付结果").setMessage(msg)
				.setButtonText("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// Closing the result dialog also closes this screen.
						finish();
					}
				});
		dialog = customBuilder.create();
		dialog.show();
	}

	private void showGiftAlert() {
		CustomDialog.Builder customBuilder = new CustomDialog.Builder(this);
		customBuilder.setTitle("温馨提示")
				.setMessage("您已成功赠送给您的好友套餐。")
				.setButtonText("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						finish();
					}
				});
		dialog = customBuilder.create();
		dialog.show();
	}
	
	private void requestSinglePay() {
		// 检查网络连接
		ConnectivityManager cwjManager = (ConnectivityManager) this
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// When offline, only a toast is shown and singlePay stays null, so a later submit shows
		// the data-error toast instead of the confirmation.
		boolean flag = Tools.getConnectNetState(cwjManager);
		if (flag) {
			// 显示进度
			progDialog = Utils_6am.showProgressDialog(progDialog, this, this);
			// 传输数据
			String userId = UserInfoModel.getInstance().getUserId() + "";
			String token = UserInfoModel.getInstance().token;

			Protocol_queryTeacherSingleAmount protocol = new Protocol_queryTeacherSingleAmount();
			// 设置 delgate 异步返回
			protocol.setDelegate(this);
			// 配置参数
			protocol.setData(userId, token, teacherId, courseId, courseDate);
			// 发送请求
			Network net = new Network();
			net.send(protocol, 1);
		} else {
			// 无网络的时候
			Toast.makeText(this, AppConstants.net_connect_tip,
					Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * 获取渠道名称
	 */
	public final static String getAppChannel(Context ctx) {
		// Returned unchanged when ctx is null or the package lookup throws NameNotFoundException.
		// Otherwise the UMENG_CHANNEL meta-data value is returned.
		String channel = "exception";
		if (null != ctx) {
			PackageManager pm = ctx.getPackageManager();
			ApplicationInfo appInfo;
			try {
				appInfo = pm.getApplicationInfo(ctx.getPackageName(),
						PackageManager.GET_META_DATA);
				channel = appInfo.metaData.getString("UMENG_CHANNEL");
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}
		return channel;
	}

	/**
	 * Message codes for the single handler below: 20–22 for PayManager_new results, 30–31 for the
	 * month-payment delegate and 0–1 for the price query. They must stay distinct because one
	 * switch dispatches all of them.
	 */
	private static final int PAYMENT_SUCCESS = 20;
	private static final int PAYMENT_COMFORMING = 21;
	private static final int PAYMENT_FAILED = 22;
	private static final int PAY_MONTH_SUCCESS = 30;
	private static final int PAY_MONTH_FAILED = 31;
	private static final int GET_SINGLE_PAY_DATA_SUCCESS = 0;
	private static final int GET_SINGLE_PAY_DATA_FAILED = 1;

	@Override
	public void paySuccess() {
		Message msg = handler.obtainMessage(PAYMENT_SUCCESS);
		msg.sendToTarget();
	}

	@Override
	public void payResultConfiming() {
		Message msg = handler.obtainMessage(PAYMENT_COMFORMING);
		msg.sendToTarget();
	}

	@Override
	public void payFailed(String errorInfo) {
		// The error text travels in msg.obj, and the PAYMENT_FAILED branch casts it back to
		// String.
		Message msg = handler.obtainMessage(PAYMENT_FAILED, errorInfo);
		msg.sendToTarget();
	}

	/**
	 * Every delegate callback ends here. Failure branches re-enable submit, and success branches
	 * open a dialog that finishes the activity.
	 */
	private WeakRefHandler handler = new WeakRefHandler(this) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case PAYMENT_SUCCESS: {
				showPayResultDialog("支付成功");
				break;
			}
			case PAYMENT_COMFORMING: {
				Toast.makeText(ActivityPaySingle.this, "支付结果确认中",
						Toast.LENGTH_SHORT).show();
				break;
			}
			case PAYMENT_FAILED: {
				btn_submit.setClickable(true);
				String s_msg = (String) msg.obj;
				Toast.makeText(ActivityPaySingle.this, s_msg,
						Toast.LENGTH_SHORT).show();
				break;
			}
			case PAY_MONTH_SUCCESS: {
				btn_submit.setClickable(true);
				// 赠送套餐时提示赠送成功，否则提示支付成功
				if(pricePackageInfo.getGift_flag() == 1 || MainApplication.show_gift_alert == 1){
					MainApplication.show_gift_alert = 0;
					showGiftAlert();
				} else {
					showPayResultDialog("支付成功");
				}
				break;
			}
			case PAY_MONTH_FAILED: {
				btn_submit.setClickable(true);
				Toast.makeText(ActivityPaySingle.this, pay_failed_msg,
						Toast.LENGTH_SHORT).show();
				break;
			}
			case GET_SINGLE_PAY_DATA_SUCCESS: {
				// The progress dialog is dismissed before the labels are filled.
				progDialog = Utils_6am.dissmissProgressDialog(progDialog, ActivityPaySingle.this);
				ActivityPaySingle.this.updateUI();
				break;
			}
			case GET_SINGLE_PAY_DATA_FAILED: {
				Toast.makeText(ActivityPaySingle.this, result,
						Toast.LENGTH_SHORT).show();
				progDialog = Utils_6am.dissmissProgressDialog(progDialog, ActivityPaySingle.this);
				break;
			}
			default:
				break;
			}
		}
	};

	@Override
	public void payMonthSuccess(int vip_flag) {
		// Uses an empty message, unlike payFailed, so any data goes through fields: the error text
		// goes through pay_failed_msg.
		this.vip_flag = vip_flag;
		handler.sendEmptyMessage(PAY_MONTH_SUCCESS);
	}

	@Override
	public void payMonthFailed(String errorInfo) {
		pay_failed_msg = errorInfo;
		handler.sendEmptyMessage(PAY_MONTH_FAILED);
	}

	@Override
	public void queryTeacherSingleAmountSuccess(
			TeacherSingleAmountModel singlePay) {
		// Assigned before the message is sent so the handler's updateUI reads the new model.
		this.singlePay = singlePay;
		handler.sendEmptyMessage(GET_SINGLE_PAY_DATA_SUCCESS);
	}

	@Override
	public void queryTeacherSingleAmountFailed(String result) {
		// Stored before the message is sent so the failure branch can show this text.
		this.result = result;
		handler.sendEmptyMessage(GET_SINGLE_PAY_DATA_FAILED);
	}
}
