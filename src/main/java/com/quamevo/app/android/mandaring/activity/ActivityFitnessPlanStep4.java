/*
 * Runs the fourth plan step, where the user picks one of three training levels (1 low, 2 middle, 3
 * high) and submits the plan. findView draws the level already held in the shared
 * FitnessPlanUserSelectModel. onClick keeps select_position, the marker images, both text views
 * and the background in step as the user taps. Pressing next writes select_position into the model
 * and starts two requests in a fixed order: body data first, then level and goal, the second sent
 * only after the first reports success. Protocol callbacks store their text in result and post a
 * code to handler, which either starts the level request or closes the progress dialog and shows
 * that text.
 */
package com.quamevo.app.android.mandaring.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.quamevo.app.android.mandaring.HomeActivity;
import com.quamevo.app.android.mandaring.R;
import com.quamevo.app.android.mandaring.model.versionOld.FitnessPlanUserSelectModel;
import com.quamevo.app.android.mandaring.model.versionOld.UserInfoModel;
import com.quamevo.app.android.mandaring.protocols.version2.Protocol_updateScheduleLevel;
import com.quamevo.app.android.mandaring.protocols.version2.Protocol_updateTrainBaseInfo;
import com.quamevo.app.android.mandaring.tools.AppConstants;
import com.quamevo.app.android.mandaring.tools.Network;
import com.quamevo.app.android.mandaring.tools.Tools;
import com.quamevo.app.android.mandaring.uitl.Utils_6am;
import com.quamevo.app.android.mandaring.views.CustomCancelDialog;
import com.quamevo.app.android.mandaring.views.CustomDialog;
import com.quamevo.app.android.mandaring.views.CustomProgressDialog;

/**
 * 训练计划第4步
 */
public class ActivityFitnessPlanStep4 extends BaseActivity implements AdapterView.OnItemSelectedListener, View.OnClickListener,
		Protocol_updateTrainBaseInfo.Protocol_updateTrainBaseDelegate, Protocol_updateScheduleLevel.Protocol_updateScheduleLevelDelegate {
	/**
	 * 修改训练基本信息成功
	 */
	public static final int UPDATE_TRAIN_BASEINFO_SUCCESS = 0;
	/**
	 * 修改训练基本信息失败
	 */
	public static final int UPDATE_TRAIN_BASEINFO_FAILED = 1;
	/**
	 * Codes for the level request's outcome, used like the two above as Message.what values
	 * switched on in handler, so all four values must stay distinct.
	 */
	public static final int UPDATE_SCHEDULELEVEL_SUCCESS = 2;
	public static final int UPDATE_SCHEDULELEVEL_FAILED = 3;
	/**
	 * Text from the latest protocol callback, written just before the matching message is posted
	 * so that handleMessage can put it in the dialog.
	 */
	private String result;
	private CustomCancelDialog cancelDialog;

	/**
	 * Shared plan selection filled by earlier steps; this screen reads the stored level and body
	 * data from it and writes the chosen level back.
	 */
	private FitnessPlanUserSelectModel planSelect;
	
	private Button previous_step, next_step;

	// 当前训练等级描述
	private TextView train_introduce , train_introduce2 ;
	
	private ImageView select_img ;
	
	private ImageView train_bg ;

	// 训练等级选中区域
	private ImageView select_position_1 ,select_position_2,select_position_3;
	/**
	 * Guidance text per level, shown in train_introduce; low, middle and high belong to positions
	 * 1, 2 and 3.
	 */
	private final String introduce_low = "- 每周应完成1-2次训练\n- 配以家庭自重训练巩固以及适量拉伸放松\n- 进行初级训练1-2月后建议提高至进阶训练计划";
	private final String introduce_middle = "- 每周应训练2-3次\n- 配以家庭自重训练巩固以及适量拉伸放松\n- 进行进阶训练1月后建议提高至高级训练计划";
	private final String introduce_high = "- 每周应训练3-4次\n- 配以家庭自重训练巩固以及适量拉伸放松\n- 高级训练者应根据自身感知和经验逐渐找到最适合自己的训练频次和时间表";
	
	
	/**
	 * Second text per level, shown in train_introduce2 beside the matching guidance above.
	 */
	private final String introduce_low2 = "“上下班路上的行走是我全部的运动量了！”\n“平时也就周末的爬爬山，出去玩玩儿！”\n对，说的就是你们这些人！";
	private final String introduce_middle2 = "“每周跑个两三次，轻松刷爆朋友圈！”\n“每周也都在练，但总是感觉哪里不对！”\n别着急，你的训练计划该进阶了！";
	private final String introduce_high2 = "“哎！今天斜方肌炼的量不够！”\n“明天核心力量得换一些动作试试了！”\n什么，听不懂？那你别选这个，再看看前两个吧！";

	public ActivityFitnessPlanStep4() {
		super();
	}

	/**
	 * The layout must be set before findView looks up views, and planSelect must be assigned first
	 * because findView reads the stored level from it.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fitness_plan_step4);
		this.planSelect = FitnessPlanUserSelectModel.getInstance();
		findView();
	}

	public void findView() {
		
		previous_step = (Button) findViewById(R.id.previous_step);
		previous_step.setOnClickListener(this);
		
		next_step = (Button) findViewById(R.id.next_step);
		next_step.setOnClickListener(this);

		train_introduce = (TextView) findViewById(R.id.train_introduce);
		train_introduce2 = (TextView) findViewById(R.id.train_introduce_2);

		select_img = (ImageView)findViewById(R.id.select_img);
		
		train_bg = (ImageView)findViewById(R.id.train_bg);
		
		select_position_1 = (ImageView)findViewById(R.id.select_position_1);
		select_position_1.setOnClickListener(this);
		
		select_position_2 = (ImageView)findViewById(R.id.select_position_2);
		select_position_2.setOnClickListener(this);
		
		select_position_3 = (ImageView)findViewById(R.id.select_position_3);
		select_position_3.setOnClickListener(this);
		
		// Holds the stored level. Values other than 2 or 3 (including an unset one) are drawn as
		// the low level below and set to 1 to match, so next without choosing writes level 1.
		select_position = planSelect.getTrainLevelId() ;
		
		// Only the stored level's marker is swapped for its red image here; the other two markers
		// keep whatever the layout gives them, unlike onClick, which sets all three.
		if (select_position == 2) {
			select_position_2.setImageBitmap(Utils_6am.readBitMap_HighQuality(this, R.drawable.train_level_red_middle));
			train_bg.setImageBitmap(Utils_6am.readBitMap_HighQuality(this, R.drawable.train_level_bg_2));
			select_img.setImageBitmap(Utils_6am.readBitMap_HighQuality(this, R.drawable.train_level_white_middle));
			
			train_introduce.setText(introduce_middle);
			train_introduce2.setText(introduce_middle2);
		} else if (select_position == 3) {
			select_position_3.setImageBitmap(Utils_6am.readBitMap_HighQuality(this, R.drawable.train_level_red_high));
			train_bg.setImageBitmap(Utils_6am.readBitMap_HighQuality(this, R.drawable.train_level_bg_3));
			select_img.setImageBitmap(Utils_6am.readBitMap_HighQuality(this, R.drawable.train_level_white_high));
			
			train_introduce.setText(introduce_high);
			train_introduce2.setText(introduce_high2);
		} else {
			select_position = 1;
			select_position_1.setImageBitmap(Utils_6am.readBitMap_HighQuality(this, R.drawable.train_level_red_low));
			train_bg.setImageBitmap(Utils_6am.readBitMap_HighQuality(this, R.drawable.train_level_bg_1));
			select_img.setImageBitmap(Utils_6am.readBitMap_HighQuality(this, R.drawable.train_level_white_low));
			
			train_introduce.setText(introduce_low);
			train_introduce2.setText(introduce_low2);
		}
		
	}

	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

	}

	public void onNothingSelected(AdapterView<?> parent) {

	}
	
	/**
	 * Currently chosen level, 1 to 3, set in findView and by each level tap, and copied into
	 * planSelect only when next is pressed.
	 */
	private int select_position;
	/**
	 * Handles all five clickable views. Every click, previous and next included, first loads the
	 * three background bitmaps and builds the animations, because the listeners below capture them
	 * as final locals.
	 */
	public void onClick(View v) {
		//动画
		//1.整体透明度
		final Animation alpha0_1 = AnimationUtils.loadAnimation(this, R.anim.alpha0_1) ;
		//2.图片缩放
		final Animation translateAnimation_zoom = AnimationUtils.loadAnimation(this, R.anim.train_level_select_zoom) ;
		
		//背景渐变
		final Bitmap bp1 = Utils_6am.readBitMap_HighQuality(this, R.drawable.train_level_bg_1);
		final Bitmap bp2 = Utils_6am.readBitMap_HighQuality(this, R.drawable.train_level_bg_2);
		final Bitmap bp3 = Utils_6am.readBitMap_HighQuality(this, R.drawable.train_level_bg_3);
		
		// Background swap per level: train_bg fades out with alpha1_0, and only when that ends
		// does it receive the new level's bitmap and fade back in with alpha0_1, so the picture
		// never changes while fully visible.
		final Animation alpha1_0_left = AnimationUtils.loadAnimation(this, R.anim.alpha1_0) ;
		alpha1_0_left.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation) {
			
			}
			public void onAnimationRepeat(Animation animation) {
				
			}
			public void onAnimationEnd(Animation animation) {
				train_bg.setImageBitmap(bp1) ;
				train_bg.startAnimation(alpha0_1) ;
			}
		}) ;
		
		final Animation alpha1_0_middle = AnimationUtils.loadAnimation(this, R.anim.alpha1_0) ;
		alpha1_0_middle.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation) {
				
			}
			public void onAnimationRepeat(Animation animation) {
				
			}
			public void onAnimationEnd(Animation animation) {
				train_bg.setImageBitmap(bp2) ;
				train_bg.startAnimation(alpha0_1) ;
			}
		}) ;
		
		final Animation alpha1_0_right = AnimationUtils.loadAnimation(this, R.anim.alpha1_0) ;
		alpha1_0_right.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation) {

			}
			public void onAnimationRepeat(Animation animation) {
				
			}
			public void onAnimationEnd(Animation animation) {
				train_bg.setImageBitmap(bp3) ;
				train_bg.startAnimation(alpha0_1) ;
			}
		}) ;
		
		// Marker motion per level: the tapped marker plays its own translate animation, and when
		// that ends select_img plays the shared zoom animation.
		final Animation translateAnimation_left = AnimationUtils.loadAnimation(this, R.anim.train_level_select_left) ;
		translateAnimation_left.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation) {
				
			}
			public void onAnimationRepeat(Animation animation) {}
			public void onAnimationEnd(Animation animation) {
				select_img.startAnimation(translateAnimation_zoom);
			}
		}) ;
		final Animation translateAnimation_middle = AnimationUtils.loadAnimation(this, R.anim.train_level_select_middle) ;
		translateAnimation_middle.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation) {
				
			}
			public void onAnimationRepeat(Animation animation) {}
			public void onAnimationEnd(Animation animation) {
				select_img.startAnimation(translateAnimation_zoom);
			}
		}) ;
		final Animation translateAnimation_right = AnimationUtils.loadAnimation(this, R.anim.train_level_select_right) ;
		translateAnimation_right.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation) {
				
			}
			public void onAnimationRepeat(Animation animation) {}
			public void onAnimationEnd(Animation animation) {
				select_img.startAnimation(translateAnimation_zoom);
			}
		}) ;
		
		
		switch (v.getId()) {
		// Leaves without saving; select_position is not written to planSelect on this path.
		case R.id.previous_step:
			this.finish();
			break;
		case R.id.next_step:
			// Order matters: the level must be in planSelect before the chain starts, because
			// updateTrainLevel later reads it back from the model, not from select_position.
			planSelect.setTrainLevelId(select_position);
			// Starts only the first request; the level request is sent from handler once this one
			// succeeds.
			updateTrainBaseInfo();
			break;
		// Each level case runs the same steps: set both texts, start the marker and background
		// animations, record the level, set select_img's white image at once, then mark the tapped
		// marker red and the other two gray. Tapping position 2, for example, leaves
		// select_position at 2, shows the middle texts and ends with bg_2 faded in.
		case R.id.select_position_1:
			train_introduce.setText(introduce_low);
			train_introduce2.setText(introduce_low2);
			select_position_1.startAnimation(translateAnimation_left);
			select_position = 1 ;
			
			select_img.setImageBitmap(Utils_6am.readBitMap_HighQuality(this, R.drawable.train_level_white_low));
			train_bg.startAnimation(alpha1_0_left) ;
			
			select_position_1.setImageBitmap(Utils_6am.readBitMap_HighQuality(this, R.drawable.train_level_red_low));
			select_position_2.setImageBitmap(Utils_6am.readBitMap_HighQuality(this, R.drawable.train_level_gray_middle));
			select_position_3.setImageBitmap(Utils_6am.readBitMap_HighQuality(this, R.drawable.train_level_gray_high));
			
			break;
		case R.id.select_position_2:
			train_introduce.setText(introduce_middle);
			train_introduce2.setText(introduce_middle2);
			select_position_2.startAnimation(translateAnimation_middle);
			select_position = 2 ;
			
			select_img.setImageBitmap(Utils_6am.readBitMap_HighQuality(this, R.drawable.train_level_white_middle));
			train_bg.startAnimation(alpha1_0_middle) ;
			
			select_position_1.setImageBitmap(Utils_6am.readBitMap_HighQuality(this, R.drawable.train_level_gray_low));
			select_position_2.setImageBitmap(Utils_6am.readBitMap_HighQuality(this, R.drawable.train_level_red_middle));
			select_position_3.setImageBitmap(Utils_6am.readBitMap_HighQuality(this, R.drawable.train_level_gray_high));
			break;
		case R.id.select_position_3:
			train_introduce.setText(introduce_high);
			train_introduce2.setText(introduce_high2);
			select_position_3.startAnimation(translateAnimation_right);
			select_position = 3 ;
			
			select_img.setImageBitmap(Utils_6am.readBitMap_HighQuality(this, R.drawable.train_level_white_high));
			train_bg.startAnimation(alpha1_0_right) ;
			
			select_position_1.setImageBitmap(Utils_6am.readBitMap_HighQuality(this, R.drawable.train_level_gray_low));
			select_position_2.setImageBitmap(Utils_6am.readBitMap_HighQuality(this, R.drawable.train_level_gray_middle));
			select_position_3.setImageBitmap(Utils_6am.readBitMap_HighQuality(this, R.drawable.train_level_red_high));
			
			break;

		default:
			break;
		}
	}

	public void showNotificationDialog() {
		CustomCancelDialog.Builder builder = new CustomCancelDialog.Builder(this);
		builder.setTitle("温馨提示").setMessage("是否打开消息推送。开课提醒、锻炼监督等让你锻炼更加科学").setConfirmButtonText("是", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
				Uri uri = Uri.fromParts("package", "com.quamevo.app.android.mandaring", null);
				intent.setData(uri);
				ActivityFitnessPlanStep4.this.startActivity(intent);
			}
		}).setCancelButtonText("否", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).setCloseButton("否", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		cancelDialog = builder.create();
		cancelDialog.setCanceledOnTouchOutside(false);
		cancelDialog.show();
	}

	/**
	 * 修改训练基本信息
	 */
	private void updateTrainBaseInfo() {
		// Checks connectivity first; with no connection only a toast appears and no progress
		// dialog is opened. When connected, the progress dialog opens and the gender, height,
		// weight and business code from planSelect are sent for the current user.
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		boolean flag = Tools.getConnectNetState(connectivityManager);
		if (flag) {
			// 显示等待框
			progDialog = Utils_6am.showProgressDialog(progDialog, this, this);
			Protocol_updateTrainBaseInfo _protocol = new Protocol_updateTrainBaseInfo();
			_protocol.setDelegate(this);
			// The user id and token come from the shared UserInfoModel; both requests send them.
			String memberId = UserInfoModel.getInstance().getUserId();
			String token = UserInfoModel.getInstance().token;
			_protocol.setData(memberId, token, this.planSelect.getGender(), this.planSelect.getHeight(), this.planSelect
					.getWeight(), this.planSelect.getBusinessCode());
			Network _network = new Network();
			_network.send(_protocol, 1);
		} else {
			Toast.makeText(this, AppConstants.net_connect_tip, Toast.LENGTH_LONG).show();
		}
	}

	// 保存训练等级
	private void updateTrainLevel() {
		// Called from handler while the first request's progress dialog is still open, so
		// showProgressDialog receives that same dialog reference.
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		boolean flag = Tools.getConnectNetState(connectivityManager);
		if (flag) {
			// 显示等待框
			progDialog = Utils_6am.showProgressDialog(progDialog, this, this);
			Protocol_updateScheduleLevel _protocol = new Protocol_updateScheduleLevel();
			_protocol.setDelegate(this);
			String memberId = UserInfoModel.getInstance().getUserId();
			String token = UserInfoModel.getInstance().token;
			// Sends the level that next stored in planSelect, together with the goal chosen on an
			// earlier step.
			_protocol.setData(memberId, token, this.planSelect.getTrainLevelId(), this.planSelect.getTrainGoalId());
			Network _network = new Network();
			_network.send(_protocol, 1);
		} else {
			// Closes the dialog left open by the first request, since no callback will arrive to
			// close it on this path.
			progDialog = Utils_6am.dissmissProgressDialog(progDialog, this);
			Toast.makeText(this, AppConstants.net_connect_tip, Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Each delegate callback stores its text and then posts only the what code; handleMessage
	 * reads result, so it must be assigned before sending.
	 */
	public void updateScheduleLevelSuccess(String msg) {
		result = msg;
		handler.sendEmptyMessage(UPDATE_SCHEDULELEVEL_SUCCESS);
	}

	public void updateScheduleLevelFailed(String errorMessage) {
		result = errorMessage;
		handler.sendEmptyMessage(UPDATE_SCHEDULELEVEL_FAILED);
	}

	public void updateTrainBaseInfoSuccess(String msg) {
		result = msg;
		handler.sendEmptyMessage(UPDATE_TRAIN_BASEINFO_SUCCESS);
	}

	/**
	 * Posts the level-failure code, whose handler branch closes the progress dialog and shows
	 * result in a one-button dialog.
	 */
	public void updateTrainBaseInfoFailed(String errorMessage) {
		result = errorMessage;
		handler.sendEmptyMessage(UPDATE_SCHEDULELEVEL_FAILED);
	}

	/**
	 * Progress dialog shared by both requests; the helper calls return the dialog to keep, so the
	 * field is reassigned on every open and close.
	 */
	private CustomProgressDialog progDialog = null;

	/**
	 * Most recent message dialog, replaced each time handler shows one.
	 */
	private CustomDialog dialog;

	/**
	 * Runs the request chain one step per posted code; every branch except the base-info success
	 * one closes progDialog and shows result.
	 */
	private WeakRefHandler handler = new WeakRefHandler(this) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATE_TRAIN_BASEINFO_SUCCESS:// 修改训练基本信息成功
				// Second request of the chain. The progress dialog is left open here and is
				// dismissed once the level request reports back or finds no connection.
				updateTrainLevel();
				break;
			case UPDATE_TRAIN_BASEINFO_FAILED: {// 修改训练基本信息失败
				progDialog = Utils_6am.dissmissProgressDialog(progDialog, ActivityFitnessPlanStep4.this);

				CustomDialog.Builder customBuilder = new CustomDialog.Builder(ActivityFitnessPlanStep4.this);
				customBuilder.setTitle("温馨提示").setMessage(result).setButtonText("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
				dialog = customBuilder.create();
				dialog.show();
			}

				break;
			// Both requests succeeded, so the progress dialog is closed before the returned
			// message is shown.
			case UPDATE_SCHEDULELEVEL_SUCCESS:
				progDialog = Utils_6am.dissmissProgressDialog(progDialog, ActivityFitnessPlanStep4.this);
				CustomDialog.Builder customBuilder = new CustomDialog.Builder(ActivityFitnessPlanStep4.this);
				customBuilder.setTitle("温馨提示").setMessage(result).setButtonText("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								// Pressing the button opens HomeActivity with Navi set to 2; with
								// FLAG_ACTIVITY_CLEAR_TOP, if HomeActivity is already in this
								// task, the activities above it, this screen included, are closed.
								Intent go_main = new Intent(ActivityFitnessPlanStep4.this, HomeActivity.class);
								go_main.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								go_main.putExtra("Navi", 2);
								startActivity(go_main);
							}
						});
				dialog = customBuilder.create();
				dialog.show();
				break;
			// Failure of either request ends here; the user stays on this screen and pressing next
			// again restarts the chain from the base-info request.
			case UPDATE_SCHEDULELEVEL_FAILED:
				progDialog = Utils_6am.dissmissProgressDialog(progDialog, ActivityFitnessPlanStep4.this);
				CustomDialog.Builder customBuilder_1 = new CustomDialog.Builder(ActivityFitnessPlanStep4.this);
				customBuilder_1.setTitle("温馨提示").setMessage(result).setButtonText("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				dialog = customBuilder_1.create();
				dialog.show();
				break;
			}
		}
	};
}
