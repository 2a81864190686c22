/*
 * Shows one course booking over a background image and lets the user either reserve the course or
 * cancel an existing booking, depending on the cancelmode intent extra. onCreate reads every
 * detail from intent extras, then initViews and bindListeners wire the two buttons. onClick checks
 * login and calls reserveCourse or cancelCourse, which show a progress dialog, send a protocol
 * request and disable the tapped button. The protocol delegate callbacks only store text and post
 * a message code to handler, so all screen work happens in handleMessage. handleMessage updates
 * the local booking store, the shared CourseReserveInfoModel singleton and the screen, and on
 * success returns to HomeActivity.
 */
package com.quamevo.app.android.mandaring.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quamevo.app.android.mandaring.HomeActivity;
import com.quamevo.app.android.mandaring.R;
import com.quamevo.app.android.mandaring.c.BookedCourse;
import com.quamevo.app.android.mandaring.model.versionOld.CourseReserveInfoModel;
import com.quamevo.app.android.mandaring.model.versionOld.PricePackageInfoModel;
import com.quamevo.app.android.mandaring.model.versionOld.UserInfoModel;
import com.quamevo.app.android.mandaring.protocols.version1.Protocol_cancelSave;
import com.quamevo.app.android.mandaring.protocols.version1.Protocol_makeAppointmentCourse;
import com.quamevo.app.android.mandaring.service.AppointmentCourse_Service;
import com.quamevo.app.android.mandaring.tools.AppConstants;
import com.quamevo.app.android.mandaring.tools.Network;
import com.quamevo.app.android.mandaring.tools.Tools;
import com.quamevo.app.android.mandaring.uitl.Utils_6am;
import com.quamevo.app.android.mandaring.views.BackAreaView;
import com.quamevo.app.android.mandaring.views.CustomDialog;
import com.quamevo.app.android.mandaring.views.CustomProgressDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.umeng.analytics.MobclickAgent;

/**
 * Acts as click listener for both buttons and as delegate for both the cancel and the reserve
 * protocol, so each request object calls back into this instance.
 */
public class ActivityOrderDetails extends BaseActivity implements View.OnClickListener,
        Protocol_cancelSave.ProtocolCancelBookingtDelegate, Protocol_makeAppointmentCourse.Protocol_makeAppointmentCourseDelegate {

    /**
     * Message codes: 1 is a reserve success and 2 a reserve failure, with the error text in obj.
     * 200 is a cancel success and 201 a cancel failure, with the text in obj. 202 means an upgrade
     * is required, and its text is read from errorMessage. Every branch re-enables both buttons
     * because sending a request disables its button.
     */
    private WeakRefHandler handler = new WeakRefHandler(this) {
        @Override
        public void handleMessage(final Message msg) {
            final ActivityOrderDetails theActivity = ActivityOrderDetails.this;

            switch (msg.what) {
                case 200:
                    theActivity.okButton.setEnabled(true);
                    theActivity.cancelButton.setEnabled(true);
                    Toast.makeText(theActivity, "取消预约成功", Toast.LENGTH_SHORT).show();
                    theActivity.loadingDialog = Utils_6am.dissmissProgressDialog(theActivity.loadingDialog, theActivity);

                    System.out.println("@@@@@@@@@@@@@" + theActivity.courseDate);
                    // Removes the local record of this booking, keyed by the parsed course id and
                    // courseDate, not orderDate.
                    theActivity.orderService.delete(Integer.parseInt(theActivity.courseId),
                            theActivity.courseDate);

                    //设置状态
                    theActivity.userState.setReserve_state(0);
                    // Resets the shared singleton's reserve state and selected day to 0; the
                    // reserve success branch sets reserve state to 1 instead.
                    theActivity.userState.setSelect_day(0);
                    Intent intent = new Intent(theActivity, HomeActivity.class);
                    // HomeActivity receives Navi 2 after a cancel and Navi 1 after a reservation.
                    intent.putExtra("Navi", 2);
                    theActivity.startActivity(intent);
                    theActivity.finish();
                    // Called right after startActivity and finish so the slide animation applies
                    // to this switch of screens.
                    theActivity.overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
                    break;
                case 201:
                    theActivity.okButton.setEnabled(true);
                    theActivity.cancelButton.setEnabled(true);
                    String error = (String) msg.obj;
                    theActivity.loadingDialog = Utils_6am.dissmissProgressDialog(theActivity.loadingDialog, theActivity);
                    // The server's login-required text is matched ignoring case, and the user is
                    // sent to registration instead of seeing a toast; any other text is shown as
                    // is.
                    if ("请登录后操作!".equalsIgnoreCase(error)) {
                        theActivity.openRegister();
                    } else {
                        Toast.makeText(theActivity, error, Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 202:
                    theActivity.okButton.setEnabled(true);
                    theActivity.cancelButton.setEnabled(true);

                    theActivity.loadingDialog = Utils_6am.dissmissProgressDialog(theActivity.loadingDialog, theActivity);

                    CustomDialog.ConfirmDialogBuilder confirmDialog = new CustomDialog.ConfirmDialogBuilder(theActivity);
                    // errorMessage was stored by needUpdate before it posted 202. The positive
                    // button opens ActivityPurchase, and both buttons close the dialog.
                    confirmDialog.setTitle("温馨提示").setMessage(errorMessage).setPositiveButton("去升级", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            Intent i = new Intent(theActivity, ActivityPurchase.class);
                            theActivity.startActivity(i);
                            dialog.dismiss();
                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    theActivity.dialog = confirmDialog.create();
                    theActivity.dialog.show();
                    break;
                case 1:
                    theActivity.okButton.setEnabled(true);
                    theActivity.cancelButton.setEnabled(true);
                    theActivity.loadingDialog = Utils_6am.dissmissProgressDialog(theActivity.loadingDialog, theActivity);

                    // Records the new booking locally from the intent-supplied fields, with fixed
                    // literal values for the remaining constructor arguments.
                    BookedCourse bookedCourse = new BookedCourse(Integer.parseInt(theActivity.courseId), theActivity.orderDate,
                            theActivity.startTime, theActivity.duration, theActivity.courseName, theActivity.gymName, "",
                            theActivity.gymId, 40, "", 0, 1);
                    theActivity.orderService.addBookedCourse(bookedCourse);
                    // message holds the text passed to makeAppointmentCourseSuccess. A plain "Ok"
                    // is replaced by a reminder to phone the gym, built with gymName, while any
                    // other server text is shown unchanged.
                    if (theActivity.message.equals("Ok")) {
                        theActivity.message = "为避免场馆临时取消课程或调整时间，请提前致电" + theActivity.gymName + "确认";
                    }
                    CustomDialog.ConfirmDialogBuilder dialog = new CustomDialog.ConfirmDialogBuilder(theActivity);
                    // Only the 确定 button navigates home, after the user dismisses the notice; the
                    // singleton updates below run immediately, before that tap.
                    dialog.setTitle("温馨提示").setMessage(theActivity.message).setNegativeButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            Intent intent = new Intent(theActivity, HomeActivity.class);
                            intent.putExtra("Navi", 1);
                            theActivity.startActivity(intent);
                            theActivity.finish();
                            theActivity.overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
                        }
                    });
                    theActivity.dialog = dialog.create();
                    theActivity.dialog.show();
                    theActivity.userState.setReserve_state(1);
                    theActivity.userState.setSelect_day(0);
                    break;
                case 2:
                    theActivity.okButton.setEnabled(true);
                    theActivity.cancelButton.setEnabled(true);
                    String error2 = (String) msg.obj;
                    theActivity.loadingDialog = Utils_6am.dissmissProgressDialog(theActivity.loadingDialog, theActivity);
                    // Any of these three server texts leads to the same balance toast. The
                    // selected package in the PricePackageInfoModel singleton is reset to id 0 and
                    // an empty name before ActivityPay opens.
                    if ("没有缴费，无法预约!".equalsIgnoreCase(error2)
                            || "您账户剩余次数是0，不能再次预约课程!".equalsIgnoreCase(error2)
                            || "包月有效期已过".equalsIgnoreCase(error2)) {
                        Toast.makeText(theActivity, "您的账户余额不足，请充值", Toast.LENGTH_LONG).show();
                        PricePackageInfoModel.getInstance().setOrderId(0);
                        PricePackageInfoModel.getInstance().setOrderName("");
                        Intent payIntent = new Intent(theActivity, ActivityPay.class);
                        theActivity.startActivity(payIntent);
                    } else if ("请登录后操作!".equalsIgnoreCase(error2)) {
                        theActivity.openRegister();
                    } else {
                        Toast.makeText(theActivity, error2, Toast.LENGTH_LONG).show();
                        System.out.println(error2);
                    }
                default:
                    break;
            }
        }
    };
    private BackAreaView backAreaView;
    private CustomProgressDialog loadingDialog;

	private TextView courseNameView;
	private TextView gymNameView;
	private TextView monthsView;
	private TextView timeView;
    private ImageView backgroundView;
	
    private LinearLayout detailLayout;
	private LinearLayout reserveLayout;
	private LinearLayout cancelLayout;
	private Button okButton;
	private Button cancelButton;
	
	private String courseName;
	private String orderDate;
	private String gymName;
	private String months;
	private String courseTime;

	private String startTime;
	
	private String courseId;
    private String message;
    private String errorMessage;
	/**
	 * Parsed to int in onClick and sent as the item to cancel.
	 */
	private String cancelId;
	private String gymId;
	private String isAnytime;
	/**
	 * Used with courseId as the key for deleting the local record on cancel, while orderDate is
	 * sent with the reserve request and stored in the new record.
	 */
	private String courseDate;
	private int courseTypeId;
	private int randomNumber;
	private String duration;
    /**
     * Sent unchanged with every reservation request.
     */
    private int reserveType = 1;

    private AppointmentCourse_Service orderService;
	/**
	 * Set from the cancelmode extra: true shows the cancel layout, false the reserve layout.
	 */
	private Boolean cancelMode;
	/**
	 * Shared singleton whose reserve state, selected day and cancel-mode flag this screen reads
	 * and writes.
	 */
	private CourseReserveInfoModel userState;
	private DisplayImageOptions imageOptions;
	
	private CustomDialog dialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_detail);

		userState = CourseReserveInfoModel.getInstance();

		orderService = new AppointmentCourse_Service(this);
		// Background images are cached in memory and on disk and decoded as ARGB_4444, which uses
		// 2 bytes per pixel against 4 for ARGB_8888, to cut memory for a full-screen image.
		imageOptions = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.ARGB_4444).build();
		// A missing or malformed extra lands in the catch. course_id, cancelmode and cancelID are
		// trimmed, so a null value throws, and courseTypeId and randomNumber throw on non-numeric
		// text. The views and listeners are then never set up, and only a toast is shown.
		try {
			courseName = getIntent().getStringExtra("course_name");
			gymName = getIntent().getStringExtra("gym_name");
			months = getIntent().getStringExtra("months");
			courseTime = getIntent().getStringExtra("time");
			courseDate = getIntent().getStringExtra("course_date");
			startTime = getIntent().getStringExtra("startTime");
			courseId = getIntent().getStringExtra("course_id").trim();
			orderDate = getIntent().getStringExtra("orderDate");
			
			courseTypeId = Integer.parseInt(getIntent().getStringExtra("courseTypeId"));
			randomNumber = Integer.parseInt(getIntent().getStringExtra("randomNumber"));
			duration = getIntent().getStringExtra("duration");
			gymId = getIntent().getStringExtra("gymId");
			isAnytime = getIntent().getStringExtra("isAnytime");
			// Only the exact trimmed value "1" selects cancel mode; any other value means reserve
			// mode.
			if (getIntent().getStringExtra("cancelmode").trim().equals("1")) {
				this.cancelMode = true;
			} else {
				this.cancelMode = false;
			}
			cancelId = (getIntent().getStringExtra("cancelID")).trim();
			initViews();
			bindListeners();

		} catch (Exception e) {
			Toast.makeText(this, "加载失败，请您重试", Toast.LENGTH_SHORT).show();
		}
	}

    @Override
    protected void onStop() {
        super.onStop();
        // Clearing both the background drawable and the bitmap while the screen is hidden drops
        // the image references; onRestart loads the image again.
        if (backgroundView != null) {
            backgroundView.setBackgroundDrawable(null);
            backgroundView.setImageBitmap(null);
        }
        System.gc();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (backgroundView != null) {
            loadBackground();
        }
    }

	private void loadBackground() {
		final ImageLoader imageLoader = ImageLoader.getInstance();
        // Falls back to a bundled background chosen by courseTypeId when the back_img extra is
        // absent or equals the fixed URL string. Otherwise ImageLoader fetches the URL into
        // backgroundView with the caching options from onCreate.
        if (getIntent().getStringExtra("back_img") == null
                || getIntent().getStringExtra("back_img").equals("http://cdnimage.example")) {
            Drawable back = Utils_6am.getCourseBackground(ActivityOrderDetails.this, courseTypeId, 1);
            backgroundView.setBackgroundDrawable(back);

        } else {
            imageLoader.displayImage(getIntent().getStringExtra("back_img"), backgroundView, imageOptions);
		}
	}

	public void initViews() {
		backgroundView = (ImageView) findViewById(R.id.order_detail_bg);
		loadBackground();

		this.courseNameView = (TextView) findViewById(R.id.tv_course_name);
		this.courseNameView.setText(courseName);
		this.gymNameView = (TextView) findViewById(R.id.tv_gym_name);
		this.gymNameView.setText(gymName);
		this.monthsView = (TextView) findViewById(R.id.tv_months);
		this.monthsView.setText(months);
		this.timeView = (TextView) findViewById(R.id.tv_time);
		this.timeView.setText(courseTime);
		// timeView follows the singleton's cancel-mode flag, while the two layouts below follow
		// this screen's cancelMode extra; the two flags are read separately.
		if(userState.isCancelMode()){
			timeView.setVisibility(View.GONE);
		}else{
			timeView.setVisibility(View.VISIBLE);
		}
		
		this.reserveLayout = (LinearLayout) findViewById(R.id.order_reserve);
		this.cancelLayout = (LinearLayout) findViewById(R.id.order_cancel);
		if (this.cancelMode) {
			this.reserveLayout.setVisibility(View.GONE);
			this.cancelLayout.setVisibility(View.VISIBLE);
		} else {
			this.reserveLayout.setVisibility(View.VISIBLE);
			this.cancelLayout.setVisibility(View.GONE);
		}
		this.detailLayout = (LinearLayout) findViewById(R.id.order_detail_layout);
		// Alpha 100 out of 255 leaves the panel background about 39% opaque, so the image behind
		// it shows through.
		this.detailLayout.getBackground().setAlpha(100);
		this.okButton = (Button) findViewById(R.id.btn_order_ok);
		this.cancelButton = (Button) findViewById(R.id.btn_order_cancel);
        this.backAreaView = (BackAreaView)findViewById(R.id.back_Image_View);
        this.backAreaView.setActivity(this);
	}

	public void bindListeners() {
		this.okButton.setOnClickListener(this);
		this.cancelButton.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_order_ok:
			// Logs an analytics event for every reserve tap, before the login check.
			MobclickAgent.onEvent(ActivityOrderDetails.this,"/view/orderbutton");
			String token = UserInfoModel.getInstance().token;
			if (!Utils_6am.isLogined()) {
				openRegister();
			} else {
				try {
					// A failure to read the user id or to parse courseId is printed, and the tap
					// then does nothing more.
					int accountId = UserInfoModel.getInstance().getUserIdAsInt();
                    this.reserveCourse(Integer.parseInt(this.courseId), accountId, token, this.orderDate);
					} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		case R.id.btn_order_cancel:
			if (!Utils_6am.isLogined()) {
				openRegister();
			} else {
				String acountId = new StringBuilder(String.valueOf(UserInfoModel.getInstance().getUserIdAsInt())).toString();
				token = UserInfoModel.getInstance().token;
				// Parsed here without a try block, unlike the reserve branch.
				int cancellation = Integer.parseInt(cancelId);
                System.out.println(cancellation);
                //取消预约
                this.cancelCourse(token, acountId, cancellation);
			}
			break;
		default:
			break;
		}

	}

	public void openRegister() {
		Intent i = new Intent().setClass(ActivityOrderDetails.this,
				ActivityRegister_2_0.class);
		startActivity(i);
	}
	
	
	private void cancelCourse(String token, String account, int itemId) {
		// A null or empty token makes the cancel do nothing at all. An itemId of -1 shows the same
		// network tip as a missing connection.
		if (null != token && !token.equals("")) {
            if (!Tools.getConnectNetState((ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE)) ||
                    itemId == -1) {
                Toast.makeText(this, AppConstants.net_connect_tip, Toast.LENGTH_SHORT).show();
            } else {
                loadingDialog = Utils_6am.showProgressDialog(loadingDialog, this, this);

                Protocol_cancelSave cancelRequest = new Protocol_cancelSave();
                cancelRequest.setData(token, account, itemId);
                cancelRequest.setDelegate(this);

                // The button is disabled only after the request is sent; every reply code in
                // handler enables both buttons again.
                new Network().send(cancelRequest, 1);
                this.cancelButton.setEnabled(false);
            }
		}
    }

    private void reserveCourse(int courseId, int accountId, String accessToken, String date) {
        // Unlike cancelCourse, there is no token check here and no -1 id check; only connectivity
        // is tested.
        if (!Tools.getConnectNetState((ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE))) {
            Toast.makeText(this, AppConstants.net_connect_tip, Toast.LENGTH_SHORT).show();
        } else {
            loadingDialog = Utils_6am.showProgressDialog(loadingDialog, this, this);

            Protocol_makeAppointmentCourse reserveRequest = new Protocol_makeAppointmentCourse().setDelegate(this);
            reserveRequest.setData(accessToken, "" + accountId, courseId, date, reserveType);

            new Network().send(reserveRequest, 1);
            this.okButton.setEnabled(false);
        }
    }

    @Override
    public void makeAppointmentCourseSuccess(String message) {
        // Stores the server text before posting code 1, and handleMessage later reads it from this
        // field.
        this.message = message;
        this.handler.sendEmptyMessage(1);
    }

    @Override
    public void makeAppointmentCourseFailed(String error) {
        // The failure text travels in msg.obj, not in a field.
        this.handler.obtainMessage(2, error).sendToTarget();
    }

    @Override
    public void cancelBookingSuccess(String message) {
        // The success text is not used, because the handler shows its own fixed toast.
        this.handler.sendEmptyMessage(200);
    }

    @Override
    public void cancelBookingFailed(String error) {
        // Carries the error text in msg.obj like makeAppointmentCourseFailed, built here with
        // Message.obtain.
        Message msg = Message.obtain(this.handler, 201);
        msg.obj = error;
        msg.sendToTarget();
    }

    @Override
    public void needUpdate(String error) {
        // The upgrade text goes through the errorMessage field, which is read when the 202 dialog
        // is built.
        this.errorMessage = error;
        this.handler.sendEmptyMessage(202);
    }
}
