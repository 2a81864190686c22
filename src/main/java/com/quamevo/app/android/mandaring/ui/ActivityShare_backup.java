/*
 * Shows a screen for sharing the user's invite code. On creation it shows a loading dialog, asks
 * the server for the code, and wires up the back button and the grid of share targets. The server
 * callbacks store the invite id and code and post message 211 or 201 to a ShareHandler2. Tapping a
 * grid cell picks the share target from the cell's label text. WeChat shares go through the WeChat
 * API object, while Weibo shares go through ShareSDK, whose complete, error and cancel results
 * come back to handleMessage on the UI thread.
 */
package com.quamevo.app.android.mandaring.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.framework.utils.UIHandler;
import cn.sharesdk.sina.weibo.SinaWeibo;

import com.quamevo.app.android.mandaring.R;
import com.quamevo.app.android.mandaring.request.InviteCodeRequest;
import com.quamevo.app.android.mandaring.util.AppConfig;
import com.quamevo.app.android.mandaring.util.RequestExecutor;
import com.quamevo.app.android.mandaring.views.LoadingDialog;
import com.quamevo.app.android.mandaring.views.ShareAppAdapter;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.HashMap;

public class ActivityShare_backup extends Activity implements Handler.Callback, View.OnClickListener, AdapterView.OnItemClickListener, PlatformActionListener, InviteCodeRequest.InviteCodeCallback {
	private ImageButton backButton;
	TextView hintView;
	TextView inviteCodeView;
	GridView appGrid;
	ShareAppAdapter shareDialog;
	
	String inviteId;
	/**
	 * Null until onInviteCodeLoaded runs, so a share started earlier puts the text "null" after
	 * the label, because Java string concatenation prints null that way.
	 */
	String inviteCode;
	private LoadingDialog loadingDialog;
	private IWXAPI wxApi;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share);
		
		// show loading dialog
		showLoading("");
		// send invite code request
		requestInviteCode();
		
		// The API object is created and registered with the same app id before any shareToWeChat
		// call uses it.
		wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
		wxApi.registerApp("YOUR_WECHAT_APP_ID");
		
		backButton = (ImageButton) findViewById(R.id.iv_share_back);
		backButton.setOnClickListener(this);
		hintView = (TextView)findViewById(R.id.tv_share_hint);
		
		inviteCodeView = (TextView)findViewById(R.id.invite_code);
		appGrid = (GridView) findViewById(R.id.share_apps);
		shareDialog = new ShareAppAdapter(this);
		appGrid.setSelector(R.drawable.listview_itemclick);
		appGrid.setOnItemClickListener(this);
		
		// ShareSDK must be initialised before shareToWeibo calls ShareSDK.getPlatform; it is
		// stopped again in onDestroy.
		ShareSDK.initSDK(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		//结束sharesdk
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
	
	/**
	 * The text argument is not used. The dialog is created once, then reused, and shown only if it
	 * is not already showing, so repeated calls do not stack dialogs.
	 */
	protected void showLoading(String text) {
		if (loadingDialog == null) {
			loadingDialog = LoadingDialog.create(this);
		}
		if (!loadingDialog.isShowing()) {
			loadingDialog.show();
		}
	}
	
	protected void hideLoading() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
	}
	
	/**
	 * The request carries the token and user id from the AppConfig singleton, and the result comes
	 * back through onInviteCodeLoaded or onInviteCodeFailed.
	 */
	private void requestInviteCode() {
		InviteCodeRequest request = new InviteCodeRequest();
		request.setCallback(this);
		
		AppConfig config = AppConfig.getInstance();
		request.setAuth(config.token, config.userId);
		
		RequestExecutor executor = new RequestExecutor();
		executor.execute(request, 1);
	}
	
	@Override
	public void onInviteCodeLoaded(String id, String code, String url) {
		inviteId = id;
		inviteCode = code;
		handler.sendEmptyMessage(211);
	}
	@Override
	public void onInviteCodeFailed(String error) {
		handler.sendEmptyMessage(201);
	}
	
	
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		TextView nameView = (TextView)view.findViewById(R.id.app_name);
		
		if(nameView.getText().toString().trim().equals("微信朋友")) {
			shareToWeChat(0);
			
			
		} 
		else if(nameView.getText().toString().trim().equals("微信朋友圈")) {
			shareToWeChat(1);
			  
		} 
		else if(nameView.getText().toString().trim().equals("新浪微博")) {
			shareToWeibo();
			 
		} 
		else if(nameView.getText().toString().trim().equals("QQ好友")) {
		}
		else if(nameView.getText().toString().trim().equals("QQ空间")) {
		}
	}
	
	
	/**
	 * Any scene other than 0 becomes 1 on req.d. req.a is the current time in milliseconds as a
	 * string. The logo resource is decoded into a new thumbnail bitmap on every call.
	 */
	private void shareToWeChat(int scene) {
		com.c.a.b.e.h webpage = new com.c.a.b.e.h();
		webpage.a = "http://www.download.example/upload/android/app.apk";
		com.c.a.b.e.g msg = new com.c.a.b.e.g(webpage);
		msg.c = "我的邀请码："+inviteCode;
		Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.logo_new);
		msg.a(thumb);
		 
		com.c.a.b.e.d.a_2 req = new com.c.a.b.e.d.a_2();
		req.a = String.valueOf(System.currentTimeMillis());
		req.c = msg;
		req.d = (scene == 0) ? 0 : 1;
		wxApi.sendReq(req); 
	}
	
	
	/**
	 * The share text and the logo bitmap go to the Weibo platform, with this activity as listener,
	 * so the result arrives in onComplete, onError or onCancel.
	 */
	private void shareToWeibo() {
		SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
		sp.setText("我的邀请码："+inviteCode);
		Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.logo_new);
		sp.setImageData(bm);

		Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
		weibo.setPlatformActionListener(this);
		weibo.share(sp);
	}
	

	@Override
	public void onComplete(Platform plat, int action,
			HashMap<String, Object> res) {
		// arg1 encodes the outcome (1 complete, 2 error, 3 cancel), arg2 holds the action code,
		// and obj holds the platform. UIHandler delivers the message to this activity's
		// handleMessage.
		Message msg = new Message();
		msg.arg1 = 1;
		msg.arg2 = action;
		msg.obj = plat;
		UIHandler.sendMessage(msg, this);
	}

	@Override
	public void onCancel(Platform plat, int action) {
		Message msg = new Message();
		msg.arg1 = 3;
		msg.arg2 = action;
		msg.obj = plat;
		UIHandler.sendMessage(msg, this);
	}

	@Override
	public void onError(Platform plat, int action, Throwable t) {
		t.printStackTrace();
		Message msg = new Message();
		msg.arg1 = 2;
		msg.arg2 = action;
		msg.obj = plat;
		UIHandler.sendMessage(msg, this);
	}

	@Override
	public boolean handleMessage(Message msg) {
		Platform plat = (Platform) msg.obj;
		String text = getActionName(msg.arg2);
		switch (msg.arg1) {
		case 1: {
			text = plat.getName() + " completed at " + text;
		}
			break;
		case 2: {
			text = plat.getName() + " caught error at " + text;
		}
			break;
		case 3: {
			text = plat.getName() + " canceled at " + text;
		}
			break;
		}
		return false;
	}

	/**
	 * Maps action codes to names; for example, 9 gives "ACTION_SHARE", and codes with no case,
	 * such as 3 or 4, give "UNKNOWN".
	 */
	public static String getActionName(int action) {
		String text = "UNKNOWN";
		switch (action) {
		case 1: {
			text = "ACTION_AUTHORIZING";
		}
			break;
		case 2: {
			text = "ACTION_GETTING_FRIEND_LIST";
		}
			break;
		case 5: {
			text = "ACTION_SENDING_DIRECT_MESSAGE";
		}
			break;
		case 6: {
			text = "ACTION_FOLLOWING_USER";
		}
			break;
		case 7: {
			text = "ACTION_TIMELINE";
		}
			break;
		case 8: {
			text = "ACTION_USER_INFOR";
		}
			break;
		case 9: {
			text = "ACTION_SHARE";
		}
			break;
		}
		return text;
	}

	/**
	 * Set by a field initializer, so the handler exists before onCreate starts the invite-code
	 * request that posts to it.
	 */
	private Handler handler = new ShareHandler2(this);
}
