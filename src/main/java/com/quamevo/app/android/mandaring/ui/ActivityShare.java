/*
 * onCreate shows a progress dialog and sends the invite request before any view is bound, while
 * getInvideCodeSuccess fills shareText and inviteCode, the shared state that the share methods
 * later read. A grid tap is routed by the cell's label text to one share method, each of which
 * fills ShareParams and hands them to a ShareSDK Platform with this activity as action listener.
 * The platform's completion, cancel and error callbacks are repacked as messages for
 * handleMessage, which reacts only to success.
 */
package com.quamevo.app.android.mandaring.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.framework.utils.UIHandler;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.sina.weibo.SinaWeibo.ShareParams;
import cn.sharesdk.system.email.Email;
import cn.sharesdk.system.text.ShortMessage;
import cn.sharesdk.wechat.favorite.WechatFavorite;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.quamevo.app.android.mandaring.R;
import com.quamevo.app.android.mandaring.adapter.AdapterShareApp;
import com.quamevo.app.android.mandaring.model.versionOld.UserInfoModel;
import com.quamevo.app.android.mandaring.protocols.version1.Protocol_getInviteCode;
import com.quamevo.app.android.mandaring.tools.Network;
import com.quamevo.app.android.mandaring.views.CustomDialog;
import com.quamevo.app.android.mandaring.views.CustomProgressDialog;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.HashMap;

/**
 * This screen loads the invite code and share text through Protocol_getInviteCode, then shares
 * through the ShareSDK platform picked in the grid.
 */
public class ActivityShare extends Activity implements Handler.Callback,
		View.OnClickListener, AdapterView.OnItemClickListener, PlatformActionListener,Protocol_getInviteCode.Protocol_getInviteCodeDelegate {
	String shareText;
	String shareImageUrl;
	String shareLink;
	String inviteCode;
	private ImageButton backButton;
	private TextView shareButton;
	TextView shareHint;
	TextView inviteCodeText;
	CustomDialog appMenu;
	GridView appGrid;
	AdapterShareApp appAdapter;
	private Handler handler = new ShareHandler(this);
	/**
	 * Used only to check whether WeChat is installed before the three WeChat options run.
	 */
	private IWXAPI wechatApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
	private CustomProgressDialog progressDialog;
	private IWXAPI shareApi;
	/**
	 * The invite-code answer carries no QR code, so this stays "".
	 */
	String qrCode = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share);
		// The dialog opened here is closed in getInvideCodeFailed; the success path instead passes
		// MSG_SHARE_INFO to the handler.
		showProgress("");
		loadShareInfo();
		// The instance created here, not wechatApi, is the one registered with the app id, and
		// registration repeats on every onCreate.
		shareApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
		shareApi.registerApp("YOUR_WECHAT_APP_ID");
		backButton = (ImageButton) findViewById(R.id.iv_share_back);
		backButton.setOnClickListener(this);
		shareButton = (TextView) findViewById(R.id.share);
		shareHint = (TextView) findViewById(R.id.tv_share_hint);
		inviteCodeText = (TextView) findViewById(R.id.invite_code);
		appGrid = (GridView) findViewById(R.id.share_apps);
		appAdapter = new AdapterShareApp(this);
		appGrid.setSelector(R.drawable.listview_itemclick);
		appGrid.setOnItemClickListener(this);
		// Started after the invite request and stopped in onDestroy; grid taps can only arrive
		// after onCreate returns, so the SDK is started by then.
		ShareSDK.initSDK(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ShareSDK.stopSDK(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_share_back:
			finish();
			break;

		}
	}

	protected void showProgress(String string) {
		// The dialog is created once and reused, and the isShowing check keeps a second call from
		// showing it again.
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(this);
		}
		if (!progressDialog.isShowing()) {
			progressDialog.show();
		}
	}

	protected void dismissProgress() {
		// The null check covers a dismiss before showProgress has ever run.
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	private void loadShareInfo(){
		Protocol_getInviteCode request=new Protocol_getInviteCode();
		request.setDelegate(this);
		UserInfoModel config=UserInfoModel.getInstance();
		// Token and user id are read from the UserInfoModel singleton at the moment the screen is
		// created.
		request.setData(config.token, config.getUserId());
		new Network().send(request, 1);
	}
	@Override
	public void getInvideCodeSuccess(String description, String code, String WXDescription, String sharecircletitle, String sharefriendcon, String sharefriendtitle, String sharecirclecon) {
		// Of the seven answer fields only the WeChat description and the code are kept; the other
		// five are ignored.
		shareText=WXDescription;
		inviteCode=code;
		handler.sendEmptyMessage(MSG_SHARE_INFO);
	}
	/**
	 * Without an invite code only the loading dialog is closed, on the main thread.
	 */
	@Override
	public void getInvideCodeFailed(String error_msg) {
		handler.post(new Runnable() {
			public void run() {
				dismissProgress();
			}
		});
	}
	@Override
	public void onItemClick(AdapterView<?> param, View view, int position,
			long arg3) {

		// Options are told apart by the trimmed label text of the tapped cell, not by position, so
		// a label change in the adapter must be matched here; a label that matches none of the
		// branches does nothing.
		TextView appNameText = (TextView) view.findViewById(R.id.app_name);
		if (appNameText.getText().toString().trim().equals("微信朋友")) {
			if (wechatApi.isWXAppInstalled()) {
				shareToWechat();
			}else {
				// A duration of 0 is Toast.LENGTH_SHORT.
				Toast.makeText(this, "请先安装微信", 0).show();				
			}
		} else if (appNameText.getText().toString().trim().equals("微信朋友圈")) {
			if (wechatApi.isWXAppInstalled()) {
				shareToWechatMoments();
			}else {
				Toast.makeText(this, "请先安装微信", 0).show();							
			}
		} else if (appNameText.getText().toString().trim().equals("微信收藏")) {
			if (wechatApi.isWXAppInstalled()) {
				shareToWechatFavorite();
			}else {
				Toast.makeText(this, "请先安装微信", 0).show();										
			}
		} else if (appNameText.getText().toString().trim().equals("新浪微博")) {
			shareToWeibo();
		} else if (appNameText.getText().toString().trim().equals("QQ好友")) {
			// The QQ好友 option opens the TestWechat activity rather than calling a ShareSDK
			// platform.
			Intent wechat = new Intent(this, TestWechat.class);
			startActivity(wechat);
		} else if (appNameText.getText().toString().trim().equals("QQ空间")) {
			// QQ空间 has no share action
		} else if (appNameText.getText().toString().trim().equals("短信")) {
			shareByShortMessage();
		} else if (appNameText.getText().toString().trim().equals("邮件")) {
			shareByEmail();
		}
	}

	/**
	 * These codes go to ShareHandler (MSG_QR_CODE is not sent, as no QR code is loaded).
	 * MSG_ACTION_CALLBACK messages go through UIHandler to handleMessage below.
	 */
	private static final int MSG_QR_CODE = 201;
	private static final int MSG_SHARE_INFO = 211;

	private void shareByEmail() {

		ShareParams sp = new ShareParams();
		// SHARE_IMAGE is paired with both the text and the logo bitmap, which is decoded from
		// resources again on every tap.
		sp.setShareType(Platform.SHARE_IMAGE);
		// If tapped before getInvideCodeSuccess, inviteCode is null and the text ends in "null". The
		// same holds for the other share methods.
		sp.setText("http://www.app.example/download/ 我的邀请码："+inviteCode);

		sp.setImageData(BitmapFactory.decodeResource(getResources(),
				R.drawable.logo_new));

		Platform email = ShareSDK.getPlatform(Email.NAME);

		email.setPlatformActionListener(this);
		email.share(sp);
	}

	private void shareByShortMessage() {

		ShareParams sp = new ShareParams();
		// Text only: no image is attached for SMS.
		sp.setShareType(Platform.SHARE_TEXT);
		sp.setText("http://www.app.example/download/ 我的邀请码："+inviteCode);

		Platform sm = ShareSDK.getPlatform(ShortMessage.NAME);

		sm.setPlatformActionListener(this);
		sm.share(sp);
	}

	private void shareToWechat() {
		
		ShareParams sp = new ShareParams();
		// Unlike the Moments and Favorite variants, this title is fixed and omits the invite code,
		// so the code reaches friends only if it appears in shareText.
		sp.setTitle("邀请好友，全城热炼，各得50元！");
		sp.setText(shareText);
		sp.setImageData(BitmapFactory.decodeResource(getResources(),
				R.drawable.logo_new));
		sp.setUrl("http://www.app.example/download/");
		sp.setShareType(Platform.SHARE_WEBPAGE);
		Platform wechat = ShareSDK.getPlatform(this, Wechat.NAME);
		wechat.setPlatformActionListener(this);
		wechat.share(sp);

	}

	private void shareToWechatMoments() {

		ShareParams sp = new ShareParams();
		// The title embeds inviteCode, so a code of "ABC" yields "热炼优惠码 ABC，首次支付后咱俩各得50元！".
		sp.setTitle("热炼优惠码 " + inviteCode + "，首次支付后咱俩各得50元！");
		sp.setText(shareText);
		sp.setImageData(BitmapFactory.decodeResource(getResources(),
				R.drawable.logo_new));
		sp.setUrl("http://www.app.example/download/");
		sp.setShareType(Platform.SHARE_WEBPAGE);
		Platform wm = ShareSDK.getPlatform(this, WechatMoments.NAME);

		wm.setPlatformActionListener(this); // 设置分享事件回调
		// 执行图文分享
		wm.share(sp);

	}

	private void shareToWechatFavorite() {

		ShareParams sp = new ShareParams();
		// Same parameters as shareToWechatMoments; only the target platform differs.
		sp.setTitle("热炼优惠码 " + inviteCode + "，首次支付后咱俩各得50元！");
		sp.setText(shareText);
		sp.setImageData(BitmapFactory.decodeResource(getResources(),
				R.drawable.logo_new));
		sp.setUrl("http://www.app.example/download/");
		sp.setShareType(Platform.SHARE_WEBPAGE);
		Platform wm = ShareSDK.getPlatform(this, WechatFavorite.NAME);

		wm.setPlatformActionListener(this); // 设置分享事件回调
		// 执行图文分享
		wm.share(sp);

	}

	private void shareToWeibo() {
		// No share type is set, unlike the other share methods.
		ShareParams sp = new ShareParams();
		sp.setText("http://www.app.example/download/ 我的邀请码："+inviteCode);
		sp.setImageData(BitmapFactory.decodeResource(getResources(),
				R.drawable.logo_new));
		Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
		weibo.setPlatformActionListener(this); // 设置分享事件回调
		// 执行图文分享
		weibo.share(sp);

	}

	@Override
	public void onComplete(Platform platform, int action,
			HashMap<String, Object> res) {
		// Each callback is repacked as MSG_ACTION_CALLBACK with the outcome in arg1 and the
		// ShareSDK action code in arg2, then handed to UIHandler with this activity as the
		// callback.
		Message msg = new Message();
		msg.what = MSG_ACTION_CALLBACK;
		msg.arg1 = MSG_ACTION_CCALLBACK_SUCCESS;
		msg.arg2 = action;
		msg.obj = platform;
		UIHandler.sendMessage(msg, this);
	}

	@Override
	public void onCancel(Platform platform, int action) {
		Message msg = new Message();
		msg.what = MSG_ACTION_CALLBACK;
		msg.arg1 = MSG_ACTION_CCALLBACK_CANCEL;
		msg.arg2 = action;
		msg.obj = platform;
		UIHandler.sendMessage(msg, this);
	}

	@Override
	public void onError(Platform platform, int action, Throwable t) {
		t.printStackTrace();

		Message msg = new Message();
		msg.what = MSG_ACTION_CALLBACK;
		msg.arg1 = MSG_ACTION_CCALLBACK_FAIL;
		msg.arg2 = action;
		// On error obj carries the Throwable instead of the Platform, so code reading obj must
		// check arg1 first.
		msg.obj = t;
		UIHandler.sendMessage(msg, this);
	}

	private static final int MSG_ACTION_CALLBACK = 2;

	private static final int MSG_ACTION_CCALLBACK_SUCCESS = 1;
	private static final int MSG_ACTION_CCALLBACK_FAIL = 2;
	private static final int MSG_ACTION_CCALLBACK_CANCEL = 3;

	public boolean handleMessage(Message msg) {
		// Dispatch is on arg1, the outcome, not on what; cancel and fail reach this method but
		// fall through the switch with no effect.
		switch (msg.arg1) {
		case MSG_ACTION_CCALLBACK_SUCCESS: {
			// 成功
			System.out.println("分享回调成功------------");
		}
			break;
		}

		// Returning false reports the message as not consumed under the Handler.Callback contract.
		return false;
	}

}
