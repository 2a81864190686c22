/*
 * Shows the payment screen for one membership package. It reads the package id, name, amount and
 * upgrade flag from the launching intent and keeps the id and flag in the shared PayManager. It
 * then requests balance, coupons and price (and, on resume, the profile), and each callback stores
 * its result in fields and posts a numbered message to a PayHandler built with this activity.
 * Pressing submit either asks for confirmation first, when setPrompt recorded type 1, or goes
 * straight to submitPayment. submitPayment places an order from the balance when it covers the
 * price; otherwise it launches PayLauncher for the shortfall through Alipay or WeChat.
 */
package com.quamevo.app.android.mandaring.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quamevo.app.android.mandaring.R;
import com.quamevo.app.android.mandaring.data.MembershipInfo;
import com.quamevo.app.android.mandaring.data.PayManager;
import com.quamevo.app.android.mandaring.request.AccountBalanceRequest;
import com.quamevo.app.android.mandaring.request.CouponListRequest;
import com.quamevo.app.android.mandaring.request.CreateOrderRequest;
import com.quamevo.app.android.mandaring.request.InviteCodeRequest;
import com.quamevo.app.android.mandaring.request.PriceQueryRequest;
import com.quamevo.app.android.mandaring.request.UpgradeOrderRequest;
import com.quamevo.app.android.mandaring.uitl.PayLauncher;
import com.quamevo.app.android.mandaring.uitl.TokenEncoder;
import com.quamevo.app.android.mandaring.util.AccountProvider;
import com.quamevo.app.android.mandaring.util.AppConfig;
import com.quamevo.app.android.mandaring.util.RequestExecutor;
import com.quamevo.app.android.mandaring.views.AlertDialog;
import com.quamevo.app.android.mandaring.views.LoadingDialog;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 套餐购买支付页
 */
public class ActivityPay extends Activity implements View.OnClickListener, PriceQueryRequest.PriceQueryListener,
		CreateOrderRequest.CreateOrderListener, UpgradeOrderRequest.UpgradeOrderListener,
		AccountBalanceRequest.AccountBalanceListener, CouponListRequest.CouponListListener,
		InviteCodeRequest.InviteCodeCallback, PayLauncher.PayListener {

	/**套餐信息**/
	private TextView comboInfoView;
	private TextView hintView;
	
	/**标题**/
	private TextView payTitleView;
	
	/**套餐价格**/
	private TextView priceView;
	
	/**会员到期日期**/
	private TextView deadlineStartView;
	private TextView deadlineView;
	
	TextView balanceView;
	
	/**需要缴纳的总额**/
	TextView needPayView;
	
	private RelativeLayout couponLayout;
	
	/**页头返回按钮**/
	private ImageButton returnButton;
	
	/**提交支付按钮**/
	private Button submitButton;
	/**
	 * The amount extra is kept as text and turned into whole yuan in priceYuan; submitPayment and
	 * onBalanceLoaded compare the balance against priceYuan.
	 */
	private String packageAmountText;
	private int priceYuan;
	
	/**考虑网络交互情况的加载框**/
	private LoadingDialog loadingDialog;
	
	/**
	 * Balance in whole yuan and its display text, both set by onBalanceLoaded; paidAmount stays 0
	 * until the first balance result arrives.
	 */
	String paidText;
	private int paidAmount;
	
	/**用户需要补缴的金额**/
	String remainingText;
	/**
	 * Shortfall in whole yuan, never negative; submitPayment appends two zeros to it before
	 * handing it to PayLauncher.
	 */
	private int remainingAmount;
	
	/**支付宝、微信支付选择**/
	private RelativeLayout alipayLayout;
	private RelativeLayout wechatLayout;
	private ImageView alipayCheck;
	private ImageView wechatCheck;
	/**
	 * Chosen channel: 1 for the Alipay row, 2 for the WeChat row, starting at 1; only the external
	 * payment path reads it, while orders send PayManager's pay type instead.
	 */
	private int payType = 1;
	
	/**
	 * Set through setPrompt; a promptType of 1 makes submit show promptMessage in a confirmation
	 * dialog before paying.
	 */
	private int promptType;
	private String promptMessage;
	AlertDialog confirmDialog;
	
	PayManager payManager;
	/**
	 * Last notice text from onNoticeReceived or onNoticeFailed, stored before message 51 is
	 * posted.
	 */
	String extraText = "";
	
	/**套餐到期日期**/
	private String deadlineDate;
	
	/**注册Appid**/
	private static final String WX_APP_ID = "YOUR_WECHAT_APP_ID";
	
	/**
	 * Used only to check whether WeChat is installed before a WeChat payment is launched.
	 */
	private IWXAPI wxApi = WXAPIFactory.createWXAPI(this, WX_APP_ID);
	
	/**用户是否是续费**/
	private boolean isRenewal = false;
	
	private int payState = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay);
		// PayManager is a singleton, so the package id and upgrade flag stored here are what
		// submitPayment and the order requests read later.
		payManager = PayManager.getInstance();
		
		/**保存申请办理的套餐**/
		payManager.setPricePackageId(getIntent().getIntExtra("pricePackageId", 0));
		// The flag is read as a string, matching ActivityPurchase, which puts it as text;
		// initViews and submitPayment compare it with "1" and "0".
		payManager.setUpgrade(getIntent().getStringExtra("upgrade"));
		initViews();
		setListeners();
	}
	/**
	 * Only records the prompt; nothing is shown until submit is pressed.
	 */
	@Override
	public void setPrompt(int promptType, String promptMessage) {
		this.promptType = promptType;
		this.promptMessage = promptMessage;
	}
	
	

	private void initViews() {
		comboInfoView = (TextView)findViewById(R.id.pay_tv_combo_info);
		hintView = (TextView) findViewById(R.id.pay_tv_hint);
		
		/**如果是会员升级则在套餐名称前添加“升级为”**/
		if(payManager.getUpgrade().equals("1")){
			comboInfoView.setText("升级为" + getIntent().getStringExtra("pricePackageName"));
		}else{
			comboInfoView.setText(getIntent().getStringExtra("pricePackageName"));
		}
		payTitleView = (TextView) findViewById(R.id.activity_pay_tv);
		priceView = (TextView)findViewById(R.id.pay_tv_price);
		deadlineStartView = (TextView) findViewById(R.id.pay_tv_deadline_start);
		deadlineView = (TextView)findViewById(R.id.pay_tv_deadline);
		requestBalance();
		balanceView = (TextView) findViewById(R.id.pay_tv_balance);
		// Integer division by 100 drops the remainder, so an amount of 9990 becomes 99 and shows
		// as 99元.
		packageAmountText = "" + getIntent().getIntExtra("pricePackageMount", 0);
		priceYuan = Integer.parseInt(packageAmountText) / 100;
		priceView.setText(priceYuan + "元");
		
		requestCoupons();
		requestPrice();
		
		needPayView = (TextView) findViewById(R.id.pay_tv_needpay);
		couponLayout = (RelativeLayout) findViewById(R.id.pay_rl_coupon);
		returnButton = (ImageButton) findViewById(R.id.pay_ib_return);
		submitButton = (Button) findViewById(R.id.pay_btn_submit);
		alipayLayout = (RelativeLayout)findViewById(R.id.pay_rl_alipay);
		alipayLayout.setOnClickListener(this);
		wechatLayout = (RelativeLayout)findViewById(R.id.pay_rl_wechat);
		wechatLayout.setOnClickListener(this);
		alipayCheck = (ImageView) findViewById(R.id.ali_img);
		wechatCheck = (ImageView) findViewById(R.id.wechat_img);
		
	}

	void setListeners() {
		returnButton.setOnClickListener(this);
		submitButton.setOnClickListener(this);
		couponLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pay_ib_return:
			/**返回上一层**/
			finish();
			break;
		// Opens the coupon screen; when it returns, onResume reruns the coupon and price requests.
		case R.id.pay_rl_coupon:
			startActivity(new Intent(ActivityPay.this, ActivityCoupon.class));
			break;
		case R.id.pay_btn_submit:
			// The dialog's confirm and cancel listeners both receive this activity, which decides
			// what happens next.
			if(promptType == 1){
				com.quamevo.app.android.mandaring.views.AlertDialog.AlertDialogBuilder dialogBuilder = new AlertDialog.AlertDialogBuilder(this);
				dialogBuilder.setTitle("温馨提示")
							 .setMessage(promptMessage)
							 .setPositiveButton("确定支付", new PayConfirmListener(this))
							 .setNegativeButton("取消", new PayCancelListener(this));
				confirmDialog = dialogBuilder.create();
				confirmDialog.show();
			}else{
				submitPayment();
			}
			break;
		// The two rows act as a radio pair: selecting one sets payType and swaps both check
		// images.
		case R.id.pay_rl_alipay:
			payType = 1;
			alipayCheck.setImageResource(R.drawable.check_box_btn_checked);
			wechatCheck.setImageResource(R.drawable.check_box_btn_n);
			break;
		case R.id.pay_rl_wechat:
			payType = 2;
			alipayCheck.setImageResource(R.drawable.check_box_btn_n);
			wechatCheck.setImageResource(R.drawable.check_box_btn_checked);
			break;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// onResume also runs right after onCreate, so on first display the balance, coupon and
		// price requests are sent twice, and the profile request is sent only from here.
		requestBalance();
		requestProfile();
		requestCoupons();
		requestPrice();
	}
	
	/**
	 * Uses the global token and user id; the result arrives in onBalanceLoaded.
	 */
	private void requestBalance(){
		AccountBalanceRequest request = new AccountBalanceRequest();
		request.setListener(this);
		AppConfig config = AppConfig.getInstance();
		request.configure(config.token, config.userId);
		RequestExecutor executor = new RequestExecutor();
		executor.execute(request, 1);
	}
	
	/**
	 * Shows a start date and an end date 30 days later, or for upgrades PayManager's deadline as
	 * the end date.
	 */
	final void updateDeadlineView(){
		
		if(isRenewal){
			payTitleView.setText("会员续费");
			submitButton.setText("续费");
		}else{
			payTitleView.setText("支付");
			submitButton.setText("支付"); 
		}
		// A stored deadline with exactly one space is cut to its date part; other non-empty text
		// is kept unchanged.
		if(!TextUtils.isEmpty(deadlineDate)){
			String[] deadlineArray = deadlineDate.split(" ");
			if(deadlineArray != null && deadlineArray.length == 2){
				deadlineDate = deadlineArray[0];
			}
		}
		/**如果会员的信息中没有有效日期，则取当前日期**/
		else{
			/**获取当前日期**/
			Calendar calendar = Calendar.getInstance(Locale.CHINA);
			// Calendar months are zero-based, hence +1; month and day are not zero-padded here,
			// and formatDate pads them.
			deadlineDate = calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.DAY_OF_MONTH);
		}
		// Taking the first space-separated part also drops a time part that the two-part check
		// above left in place, such as text with more than one space.
		String[] tempArray = deadlineDate.split(" ");
		deadlineStartView.setText(formatDate(tempArray[0]));
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		// Any exception inside, from parsing or from a PayManager deadline that cannot be split,
		// is swallowed and leaves deadlineView as it was; the start view is already set.
		try {
			long deadlineTime;
			/**起始日期后30天**/
			deadlineTime = sdf.parse(tempArray[0]).getTime() + 2592000000L;
			Date deadline = new Date();
			// If the sum is not positive, deadline keeps the current time.
			if(deadlineTime > 0){
				deadline.setTime(deadlineTime);
			}
			if("1".equals(payManager.getUpgrade())){
				deadlineView.setText(payManager.getDeadlineDate().split(" ")[0]);
			}else{
			deadlineView.setText(sdf.format(deadline));
			}
		} catch (Exception e) {
		}
	}
	
	

	/**
	 * Expects year-month-day with at least three parts; month or day below 10 gets a leading zero,
	 * so month 3 gives 03 and day 12 stays 12, and a non-numeric part throws
	 * NumberFormatException.
	 */
	private String formatDate(String date){
		String[] tmp = date.split("-");
		String year = tmp[0];
		String month = tmp[1];
		String day = tmp[2];
		String s1 = month, s2 = day;
		if(Integer.parseInt(month) < 10)
			s1 = "0" + Integer.parseInt(month);
		if(Integer.parseInt(day) < 10)
			s2 = "0" + Integer.parseInt(day);
		return year + "-" + s1 + "-" + s2;
	}
	
	/**
	 * Fetches the profile through InviteCodeRequest; onInviteCodeReceived keeps the invite code
	 * from the reply.
	 */
	private void requestProfile(){
		InviteCodeRequest request = new InviteCodeRequest();
		request.setListener(this);
		AppConfig config = AppConfig.getInstance();
		request.configure(config.token, config.userId);
		RequestExecutor executor = new RequestExecutor();
		executor.execute(request, 1);
	}
	
	private void requestCoupons(){
		CouponListRequest request = new CouponListRequest();
		request.setListener(this);
		AppConfig config = AppConfig.getInstance();
		request.configure(config.token, config.userId);
		RequestExecutor executor = new RequestExecutor();
		executor.execute(request, 1);
	}
	
	/**
	 * Unlike the other requests, this one takes user id and token as strings, with the package id
	 * read again from the intent and 0 if absent.
	 */
	private void requestPrice(){
		PriceQueryRequest request = new PriceQueryRequest();
		request.setListener(this);
		AppConfig config = AppConfig.getInstance();
		String token = config.token;
		int userId = config.userId;
		int pricePackageId = getIntent().getIntExtra("pricePackageId", 0);
		request.configure(userId + "", token, pricePackageId + "");
		RequestExecutor executor = new RequestExecutor();
		executor.execute(request, 1);
	}
	
	/**
	 * The whole-yuan balance against the whole-yuan price decides the path; with balance 25 and
	 * price 99 no order is placed, and an external payment of "7400" is launched.
	 */
	final void submitPayment(){
		/**余额足够时直接下单，否则通过支付宝或微信补缴差价**/
		if(paidAmount >= priceYuan){
			// Flag "0" places a new order and "1" an upgrade order, with empty coupon and invite
			// arguments; any other flag does nothing.
			if(payManager.getUpgrade().equals("0")){
				CreateOrderRequest request = new CreateOrderRequest();
				request.setListener(this);
				AppConfig accountConfig = com.quamevo.app.android.mandaring.util.AccountProvider.get(this);
				AppConfig config = com.quamevo.app.android.mandaring.util.AppConfig.getInstance();
				// If configure throws, the exception is only printed and the request is still
				// executed.
				try {
					request.configure(
							TokenEncoder.encode(accountConfig.getAccountId() + ""),
							accountConfig.getAccountName(),
							config.getUserId(),
							payManager.getOrderPackageId(),
							payManager.getPayType(),
							"",
							"");
				} catch (Exception e) {
					e.printStackTrace();
				}
				RequestExecutor executor = new RequestExecutor();
				executor.execute(request, 1);
			}else if(payManager.getUpgrade().equals("1")){
				UpgradeOrderRequest request = new UpgradeOrderRequest();
				request.setListener(this);
				AppConfig config = AppConfig.getInstance();
				try {
					request.configure(
							config.getAccountId() + "",
							config.getAccountName(),
							payManager.getPricePackageId(),
							payManager.getAgentCode(),
							"");
				} catch (Exception e) {
					e.printStackTrace();
				}
				RequestExecutor executor = new RequestExecutor();
				executor.execute(request, 1);
			}
		}else if(payType == 1){
			new PayLauncher(this, this).pay(remainingAmount + "00", payType);
		}else if(wxApi.isWXAppInstalled()){
			new PayLauncher(this, this).pay(remainingAmount + "00", payType);
		}else{
			Toast.makeText(this, "请您先安装微信", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * 提交新订单
	 */
	final void submitOrder(){
		// Unlike submitPayment, this order takes the package id straight from the intent and sends
		// PayManager's coupon and invite codes.
		CreateOrderRequest request = new CreateOrderRequest();
		request.setListener(this);
		AppConfig accountConfig = com.quamevo.app.android.mandaring.util.AccountProvider.get(this);
		AppConfig config = com.quamevo.app.android.mandaring.util.AppConfig.getInstance();
		try {
			request.configure(
					TokenEncoder.encode(accountConfig.getAccountId() + ""),
					accountConfig.getAccountName(),
					config.getUserId(),
					getIntent().getIntExtra("pricePackageId", 0),
					payManager.getPayType(),
					payManager.getCouponCode(),
					payManager.getInviteCode());
		} catch (Exception e) {
			e.printStackTrace();
		}
		RequestExecutor executor = new RequestExecutor();
		executor.execute(request, 1);
	}
	
	/**
	 * 提交升级订单
	 */
	final void submitRenewal(){
		// Sends PayManager's coupon code as the last argument, where submitPayment's upgrade path
		// sends an empty string.
		UpgradeOrderRequest request = new UpgradeOrderRequest();
		request.setListener(this);
		com.quamevo.app.android.mandaring.util.AppConfig config = com.quamevo.app.android.mandaring.util.AppConfig.getInstance();
		try {
			request.configure(
					config.getAccountId() + "",
					config.getAccountName(),
					payManager.getPricePackageId(),
					payManager.getAgentCode(),
					payManager.getCouponCode());
		} catch (Exception e) {
			e.printStackTrace();
		}
		RequestExecutor executor = new RequestExecutor();
		executor.execute(request, 1);
	}
	
	protected void dismissLoading(){
		if(loadingDialog != null){
			loadingDialog.dismiss();
		}
	}
	
	@Override
	public void onRenewalDone(String deadlineDate){
	}

	@Override
	public void onMembershipLoaded(MembershipInfo member) {
		// A null member leaves deadlineDate and isRenewal as they were; message 301 is posted
		// either way.
		if(member != null){
			this.deadlineDate = member.getDeadline();
			isRenewal = true;
		}
		handler.sendEmptyMessage(301);
	}

	@Override
	public void onLoadError(String errorMessage) {
		dismissLoading();
		// Leaves renewal mode and passes the error text in message 1.
		isRenewal = false;
		handler.obtainMessage(1, errorMessage).sendToTarget();
	}

	@Override
	public void onBalanceLoaded(String balance) {
		// The balance string is divided by 100 into whole yuan: "2500" with price 99 gives paid 25
		// and remaining 74, while any balance of 99 or more gives remaining 0; non-numeric text
		// throws NumberFormatException.
		paidAmount = Integer.parseInt(balance) / 100;
		paidText = (paidAmount) + "元";
		if(paidAmount >= priceYuan){
			remainingText = "0元";
			remainingAmount = 0;
		}else{
			remainingText = ((priceYuan - paidAmount)) + "元";
			remainingAmount = priceYuan - paidAmount;
		}
		handler.sendEmptyMessage(21);
	}

	@Override
	public void onPriceFailed(String errorMessage) {
		handler.sendEmptyMessage(201);
	}

	@Override
	public void onCheckFailed(String errorMessage) {
		handler.sendEmptyMessage(20);
	}

	@Override
	public void onSubmitSuccess() {
		handler.obtainMessage(40).sendToTarget();
	}

	@Override
	public void onSubmitError(String errorMessage) {
		handler.obtainMessage(42, errorMessage).sendToTarget();
	}
	
	@Override
	public void onStatusUpdated(int status) {
		// Both status callbacks store the value in statusValue and post message 50.
		this.statusValue = status;
		handler.sendEmptyMessage(50);
	}

	int statusValue = 0;
	
	@Override
	public void onStatusChanged(int status) {
		this.statusValue = status;
		handler.sendEmptyMessage(50);
	}

	@Override
	public void onNoticeFailed(String notice) {
		// Failure and success both store the notice text and post the same message 51.
		this.extraText = notice;
		handler.sendEmptyMessage(51);
	}

	@Override
	public void onNoticeReceived(String notice) {
		this.extraText = notice;
		handler.sendEmptyMessage(51);
	}
	@Override
	public void onInviteCodeReceived(String displayName, String inviteCode, String telephone) {
		// Keeps the invite code in the shared AppConfig singleton and logs it before posting
		// message 211.
		AppConfig.getInstance().setInviteCode(inviteCode);
		Log.d("inviteCode",inviteCode);
		handler.sendEmptyMessage(211);
		
	}
	/**
	 * Field initializers run during construction, before onCreate, so the handler exists before
	 * any request is started.
	 */
	private Handler handler = new PayHandler(this);
}
