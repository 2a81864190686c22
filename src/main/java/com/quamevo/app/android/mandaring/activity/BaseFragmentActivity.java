/*
 * Gives FragmentActivity screens the same one-shot resume handling as BaseActivity for the logout,
 * web-view and push flags in MainApplication, each reset to 0 after it is handled. The difference
 * is the re-login dialog: both of its buttons finish the current screen after dismissing. As a
 * result, a fragment screen whose login data was just cleared does not stay open.
 */
package com.quamevo.app.android.mandaring.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;

import com.quamevo.app.android.mandaring.MainApplication;
import com.quamevo.app.android.mandaring.model.versionOld.UserInfoModel;
import com.quamevo.app.android.mandaring.tools.AccessUserInfoKeeper;
import com.quamevo.app.android.mandaring.views.CustomDialog;

public class BaseFragmentActivity extends FragmentActivity {
	
	private CustomDialog logout_dialog;
	@Override
	protected void onResume() {
		super.onResume();
		// Login data is cleared before the dialog appears, so the choice below only decides
		// whether ActivityRegister is opened.
		if(MainApplication.logout_flag==1){
			// 清空登录信息缓存
			AccessUserInfoKeeper.clearUserInfo(this);
			// 清空单例用户信息
			UserInfoModel usi = UserInfoModel.getInstance();
			usi.clearInstance();
			
			showDialog();
			// The flag is reset after the dialog is shown, so later resumes do not repeat the
			// dialog.
			MainApplication.logout_flag = 0;
		}
		if(MainApplication.show_webView_flag==1){
			Intent web_intent = new Intent(this,ActivityShowWebview.class);
			web_intent.putExtra("title", MainApplication.web_title);
			web_intent.putExtra("web_url", MainApplication.web_url);
			startActivity(web_intent);
			MainApplication.show_webView_flag=0;
		}
		if(MainApplication.push_flag==1){
			Uri uri = Uri.parse(MainApplication.push_url);
			// The stored push URL is parsed and handed to whichever app handles ACTION_VIEW for
			// it.
			Intent uri_intent = new Intent(Intent.ACTION_VIEW, uri);
			uri_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(uri_intent);
			MainApplication.push_flag=0;
		}
		
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return super.dispatchTouchEvent(ev);
	}

	public void showDialog() {
		CustomDialog.Builder customBuilder = new CustomDialog.Builder(this);
		customBuilder
				.setTitle("温馨提示")
				.setMessage("检测到您在其他地方登陆，是否重新登陆？")
				.setCloseButton("否",
						new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								// Unlike BaseActivity, declining also closes this screen.
								BaseFragmentActivity.this.finish();//退出当前界面
							}
						})
				.setButtonText("是",
						new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								Intent login_intent = new Intent(
										BaseFragmentActivity.this,
										ActivityRegister.class);
								// The screen finishes only after starting ActivityRegister, so the
								// register screen replaces it instead of sitting above it.
								startActivity(login_intent);
								BaseFragmentActivity.this.finish();//退出当前界面
							}
						});
		logout_dialog = customBuilder.create();
		logout_dialog.show();
	}
}
