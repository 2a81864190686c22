/*
 * Settings screen with four rows: push settings, clearing the app cache, an about page and the
 * service agreement. findView labels each InfoSelectView row, shows the current cache size on the
 * cache row and registers this activity as every row's click listener. onClick then picks an
 * action by view id. Push settings open only for a logged-in user; otherwise a dialog offers a way
 * to log in. Clearing the cache asks for confirmation first and then refreshes the size shown.
 */
package com.quamevo.app.android.mandaring.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.quamevo.app.android.mandaring.R;
import com.quamevo.app.android.mandaring.uitl.DataCleanManager;
import com.quamevo.app.android.mandaring.uitl.Utils_6am;
import com.quamevo.app.android.mandaring.views.CustomDialog;
import com.quamevo.app.android.mandaring.views.HeaderTitleView;
import com.quamevo.app.android.mandaring.views.InfoSelectView;

/**
 * 设置
 */
public class ActivityMySetting extends BaseActivity implements View.OnClickListener {
	/** 标题栏 */
	private HeaderTitleView headerTitleView;
	// 推送设置
	private InfoSelectView notificationSetting;
	// 清除缓存
	private InfoSelectView cleanMemory;
	// 关于热炼
	private InfoSelectView aboutApp;
	// 服务协议
	private InfoSelectView protocolService;
	/**
	 * Holds whichever CustomDialog was created last, the clear-cache confirmation or the login
	 * prompt; each new dialog replaces the reference.
	 */
	private CustomDialog dialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_setting);
		findView();

	}

	public void findView() {
		headerTitleView = (HeaderTitleView) findViewById(R.id.headTitleView);
		headerTitleView.setTitle("设置");
		headerTitleView.setActivity(this);
		// 推送设置
		notificationSetting = (InfoSelectView) findViewById(R.id.notificationSetting);
		notificationSetting.setName("推送设置");
		notificationSetting.setOnClickListener(this);
		// 清除缓存
		cleanMemory = (InfoSelectView) findViewById(R.id.cleanMemory);
		cleanMemory.setName("清除缓存");
		// Measuring the cache size can throw; the exception is only printed, and the row then
		// keeps whatever info text it already had.
		try {
			cleanMemory.setInfo(DataCleanManager.getTotalCacheSize(this));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// setIv(View.GONE) on the cache row only; the other rows keep their default image
		// visibility.
		cleanMemory.setIv(View.GONE);
		// 关于热炼
		aboutApp = (InfoSelectView) findViewById(R.id.aboutApp);
		aboutApp.setName("关于热炼");
		// 服务协议
		protocolService = (InfoSelectView) findViewById(R.id.protocolService);
		protocolService.setName("服务协议");
		// 清除缓存点击监听
		cleanMemory.setOnClickListener(this);
		// 关于热炼
		aboutApp.setOnClickListener(this);
		// 服务协议
		protocolService.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Push settings need a logged-in user; anyone else gets the login prompt instead of the
		// settings screen.
		case R.id.notificationSetting:
			if (Utils_6am.isLogined()) {
				Intent noti_intent = new Intent(this,ActivityNotificationSetting.class);
				startActivity(noti_intent);
			}else{
				showLoginDialog();
			}
			break;
		case R.id.cleanMemory:
			 // 弹出提示框
		    CustomDialog.Builder customBuilder = new CustomDialog.Builder(this);
		    customBuilder
		    .setTitle("温馨提示")
		    .setMessage("确认清除APP内缓存？")
		    .setButtonText("确认",new DialogInterface.OnClickListener() {
		     @Override
		    public void onClick(DialogInterface dialog, int which) {
		        // Internal cache is cleared first, then external cache, and only then is the size
		        // measured again, so the row shows what is left after both deletions.
		        DataCleanManager.cleanInternalCache(ActivityMySetting.this);
				DataCleanManager.cleanExternalCache(ActivityMySetting.this);
				try {
					// Measuring the size can throw here as well; if it does, the old size stays on
					// screen but the dialog is still dismissed.
					cleanMemory.setInfo(DataCleanManager.getTotalCacheSize(ActivityMySetting.this));
				} catch (Exception e) {
					e.printStackTrace();
				}
		        dialog.dismiss();
		    }
		    }).setCloseButton("取消",new android.content.DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
		    // The dialog is created only after both buttons are set on the builder, so the created
		    // dialog has both actions.
		    dialog=customBuilder.create();
		    dialog.show();
			break;
		case R.id.aboutApp:
			Intent web_intent = new Intent(this,ActivityShowWebview.class);
			// The title and page address travel to the web view screen as the "title" and
			// "web_url" extras.
			web_intent.putExtra("title", "关于热炼");
			web_intent.putExtra("web_url", "http://static.app.example/about/aboutApp.html");
			startActivity(web_intent);
			break;
		case R.id.protocolService:
			Intent intent = new Intent(this, ActivityServiceProtocol.class);
			startActivity(intent);
			break;
		default:
			break;

		}
	}
	
	private void showLoginDialog(){
		// 弹出提示框
		CustomDialog.Builder customBuilder = new CustomDialog.Builder(ActivityMySetting.this);
		customBuilder
		.setTitle("温馨提示")
		.setMessage("您还尚未登录，请先登录")
		.setCloseButton("", new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		})
		.setButtonText(getResources().getString(R.string.login),new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The prompt is dismissed before the register screen starts, so returning from
				// that screen does not bring the prompt back.
				dialog.dismiss();
				Intent _intetn = new Intent(ActivityMySetting.this,ActivityRegister.class);
				startActivity(_intetn);
			}
		});
		dialog=customBuilder.create();
		dialog.show();
	}

}
