/*
 * Base for the app's plain activities. On every resume it checks three static flags in
 * MainApplication that this class never raises. Each flag is reset to 0 once handled, so it acts
 * on one resume only. The logout flag clears cached and singleton login data and asks whether to
 * log in again. The web-view flag opens ActivityShowWebview with the stored title and URL. The
 * push flag opens the stored push URL through an ACTION_VIEW intent.
 */
package com.quamevo.app.android.mandaring.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.MotionEvent;

import com.quamevo.app.android.mandaring.MainApplication;
import com.quamevo.app.android.mandaring.model.versionOld.UserInfoModel;
import com.quamevo.app.android.mandaring.tools.AccessUserInfoKeeper;
import com.quamevo.app.android.mandaring.views.CustomDialog;

import java.util.List;

public class BaseActivity extends Activity {
	
	private CustomDialog logout_dialog;
	@Override
	protected void onResume() {
		super.onResume();
		// Subclasses that call super.onResume first, such as ActivityUserInfo, run their own
		// resume work after this data has been cleared.
		if(MainApplication.logout_flag==1){
			// 清空登录信息缓存
			AccessUserInfoKeeper.clearUserInfo(this);
			// 清空单例用户信息
			UserInfoModel usi = UserInfoModel.getInstance();
			usi.clearInstance();
			
			showDialog();
			// The flag is reset after the dialog is shown, so each raised flag produces one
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
			Intent uri_intent = new Intent(Intent.ACTION_VIEW, uri);
			// The URL is opened in a new task by whichever app handles it.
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
				.setMessage("检测到您在其他地方登录，是否重新登录？")
				.setCloseButton("否",
						new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						})
				.setButtonText("是",
						new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// "是" opens ActivityRegister but leaves the current activity on
								// the back stack.
								dialog.dismiss();
								Intent login_intent = new Intent(
										BaseActivity.this,
										ActivityRegister.class);
								startActivity(login_intent);
							}
						});
		logout_dialog = customBuilder.create();
		logout_dialog.show();
	}
	
	/**
	 * getRunningTasks(1) returns at most the top task. The method returns true only when that
	 * task's top activity belongs to this package, and an empty list gives false. Both outcomes
	 * are logged under the "advertisement" tag.
	 */
	public boolean isAppOnForeground(){
		ActivityManager activityManager = (ActivityManager)this.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> tasksInfo = activityManager.getRunningTasks(1);
		if(tasksInfo.size()>0){
			 if(this.getPackageName().equals(tasksInfo.get(0).topActivity.getPackageName())){
				 Log.d("advertisement", " true "+tasksInfo.get(0).topActivity.getPackageName());
				 return true;
			 }
		}
		Log.d("advertisement", " false "+(tasksInfo.size()>0 ? tasksInfo.get(0).topActivity.getPackageName() : ""));
		return false;
	}
}
