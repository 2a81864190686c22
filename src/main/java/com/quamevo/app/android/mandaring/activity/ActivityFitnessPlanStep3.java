/*
 * Lets the user pick one of three training goals, numbered 1 to 3, and shows that goal's red icon
 * in a row of three, a large white icon, a background image and two text blocks. When the views
 * are built, the stored goal is read from the shared FitnessPlanUserSelectModel singleton. Taps
 * change only the local select_position, and next writes it back to the singleton before opening
 * step 4; back closes the screen without writing. Each icon tap slides the tapped icon and then
 * zooms the large icon, while the background fades out, swaps image and fades back in.
 */
package com.quamevo.app.android.mandaring.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.quamevo.app.android.mandaring.R;
import com.quamevo.app.android.mandaring.model.versionOld.FitnessPlanUserSelectModel;
import com.quamevo.app.android.mandaring.uitl.Utils_6am;

public class ActivityFitnessPlanStep3 extends BaseActivity implements AdapterView.OnItemSelectedListener, View.OnClickListener {

	private Button previous_step, next_step;
	private ImageView select_img,train_bg;
	private TextView train_introduce,train_introduce2;
	private ImageView select_position_1, select_position_2, select_position_3;
	/**
	 * Shared model instance. It is read once in findView and written only by the next button.
	 */
	private FitnessPlanUserSelectModel planSelect;

	/**
	 * Goal currently shown, kept at 1, 2 or 3 by findView and the icon taps. It stays local until
	 * next is pressed.
	 */
	private int select_position;
	
	/**
	 * introduce_N is the headline and introduce_NN the detail text for goal N, and they are always
	 * set together.
	 */
	private final String introduce_1 = "科学减少体脂含量。大量有氧运动配合基础力量训练燃烧脂肪";
	private final String introduce_2 = "有氧训练配合更大强度、更高频率的力量训练，塑造肌肉线条";
	private final String introduce_3 = "高强度力量训练配合适当有氧训练，锻炼全身力量，清除赘肉";
	private final String introduce_11 = "　- 有氧训练为主，力量训练为辅，比例约为3:1\n　- 减脂不是“减肥”，而是以更科学的方式达到理想体脂比";
	private final String introduce_22 = "　- 有氧训练和力量训练比例约为1:1\n　- 在已有状态下深度刻画身体线条";
	private final String introduce_33 = "　- 有氧训练和力量训练比例约为1:3\n　- 高强度力量训练增加肌肉维度";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before findView, because every findViewById there looks in this
		// layout.
		setContentView(R.layout.activity_fitness_plan_step3);
		// Fetched before findView, which reads the stored goal from it.
		planSelect = FitnessPlanUserSelectModel.getInstance();
		findView();
	}
	
	/**
	 * Binds the views and registers this activity as the click listener for back, next and all
	 * three icons. It then draws the screen for the stored goal.
	 */
	public void findView() {
		previous_step = (Button) findViewById(R.id.previous_step);
		previous_step.setOnClickListener(this);
		next_step = (Button) findViewById(R.id.next_step);
		next_step.setOnClickListener(this);
		
		train_introduce = (TextView) findViewById(R.id.train_introduce);
		train_introduce2 = (TextView) findViewById(R.id.train_introduce_2);
		
		select_img = (ImageView) findViewById(R.id.select_img);
		train_bg = (ImageView) findViewById(R.id.train_bg);
		select_position_1 = (ImageView) findViewById(R.id.select_position_1);
		select_position_1.setOnClickListener(this);
		select_position_2 = (ImageView) findViewById(R.id.select_position_2);
		select_position_2.setOnClickListener(this);
		select_position_3 = (ImageView) findViewById(R.id.select_position_3);
		select_position_3.setOnClickListener(this);
		// Any stored id other than 2 or 3 is shown as goal 1, and the local value is set to 1 to
		// match, so pressing next without tapping an icon writes goal 1.
		// Only the chosen icon gets its red image here; the other two keep whatever the layout
		// gives them.
		select_position = planSelect.getTrainGoalId();//获取当前选择项
		if(select_position == 2){
			select_position_2.setImageBitmap(Utils_6am.readBitMap_HighQuality(this, R.drawable.train_goal_red_2));
			train_bg.setImageBitmap(Utils_6am.readBitMap_HighQuality(this, R.drawable.train_goal_bg_2));
			select_img.setImageBitmap(Utils_6am.readBitMap_HighQuality(this, R.drawable.train_goal_white_2));
			train_introduce.setText(introduce_2);
			train_introduce2.setText(introduce_22);
		}else if(select_position == 3){
			select_position_3.setImageBitmap(Utils_6am.readBitMap_HighQuality(this, R.drawable.train_goal_red_3));
			train_bg.setImageBitmap(Utils_6am.readBitMap_HighQuality(this, R.drawable.train_goal_bg_3));
			select_img.setImageBitmap(Utils_6am.readBitMap_HighQuality(this, R.drawable.train_goal_white_3));
			train_introduce.setText(introduce_3);
			train_introduce2.setText(introduce_33);
		}else{
			select_position = 1;
			select_position_1.setImageBitmap(Utils_6am.readBitMap_HighQuality(this, R.drawable.train_goal_red_1));
			train_bg.setImageBitmap(Utils_6am.readBitMap_HighQuality(this, R.drawable.train_goal_bg_1));
			select_img.setImageBitmap(Utils_6am.readBitMap_HighQuality(this, R.drawable.train_goal_white_1));
			train_introduce.setText(introduce_1);
			train_introduce2.setText(introduce_11);
		}
	}

	/**
	 * Empty bodies required by AdapterView.OnItemSelectedListener.
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	/**
	 * Rebuilds the whole animation set on every click, including back and next, and only then
	 * branches on the view id. Three fade-outs are each tied to one background bitmap, and three
	 * slides each chain into the shared zoom.
	 */
	@Override
	public void onClick(View v) {
		Animation translateAnimation_left = null,translateAnimation_middle = null,
				translateAnimation_right = null,translateAnimation_zoom,
				alpha1_0_left = null,alpha1_0_middle = null,alpha1_0_right = null,alpha0_1;
		// Assigned only once, because the anonymous listeners below capture both, so both must
		// stay effectively final.
		translateAnimation_zoom = AnimationUtils.loadAnimation(this, R.anim.train_level_select_zoom);
		alpha0_1 = AnimationUtils.loadAnimation(this, R.anim.alpha0_1);
		// Each bitmap is decoded ahead of time and captured by its own fade-out listener, so the
		// right image is ready when that fade ends.
		final Bitmap bp1 = Utils_6am.readBitMap_HighQuality(this, R.drawable.train_goal_bg_1);
		final Bitmap bp2 = Utils_6am.readBitMap_HighQuality(this, R.drawable.train_goal_bg_2);
		final Bitmap bp3 = Utils_6am.readBitMap_HighQuality(this, R.drawable.train_goal_bg_3);
		alpha1_0_left = AnimationUtils.loadAnimation(this, R.anim.alpha1_0);
		// When the fade-out ends, the goal-1 background replaces the old one while it is
		// invisible, and alpha0_1 fades it back in.
		alpha1_0_left.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				train_bg.setImageBitmap(bp1);
				train_bg.startAnimation(alpha0_1);
			}
		});
		alpha1_0_middle = AnimationUtils.loadAnimation(this, R.anim.alpha1_0);
		// Same fade-and-swap as above, for the goal-2 background.
		alpha1_0_middle.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				train_bg.setImageBitmap(bp2);
				train_bg.startAnimation(alpha0_1);
			}
		});
		alpha1_0_right = AnimationUtils.loadAnimation(this, R.anim.alpha1_0);
		// Same fade-and-swap, for the goal-3 background.
		alpha1_0_right.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				train_bg.setImageBitmap(bp3);
				train_bg.startAnimation(alpha0_1);
			}
		});
		translateAnimation_left = AnimationUtils.loadAnimation(this, R.anim.train_level_select_left);
		// When the icon's slide ends, the large icon plays the zoom. Its new white image has
		// already been set in the switch, so the zoom shows the new goal.
		translateAnimation_left.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				select_img.startAnimation(translateAnimation_zoom);
			}
		});
		
		translateAnimation_middle = AnimationUtils.loadAnimation(this, R.anim.train_level_select_middle);
		translateAnimation_middle.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				select_img.startAnimation(translateAnimation_zoom);
			}
		});
		
		translateAnimation_right = AnimationUtils.loadAnimation(this, R.anim.train_level_select_right);
		translateAnimation_right.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				select_img.startAnimation(translateAnimation_zoom);
			}
		});
		switch (v.getId()) {
		// Closes the screen without writing select_position, so choices made here are not kept in
		// the model.
		case R.id.previous_step:
			finish();
			
			break;
		case R.id.next_step:
			Intent intent = new Intent(this,ActivityFitnessPlanStep4.class);
			// Written before startActivity, so the chosen goal is already in the shared model when
			// step 4 starts.
			planSelect.setTrainGoalId(select_position);
			startActivity(intent);
			break;

		// The texts change at once, but the background only changes when alpha1_0_left ends.
		// Unlike findView, all three icons are repainted here, the tapped one red and the other
		// two gray.
		case R.id.select_position_1:
			train_introduce.setText(introduce_1);
			train_introduce2.setText(introduce_11);
			select_position_1.startAnimation(translateAnimation_left);
			select_position = 1;
			select_img.setImageBitmap(Utils_6am.readBitMap_HighQuality(this, R.drawable.train_goal_white_1));
			train_bg.startAnimation(alpha1_0_left);
			select_position_1.setImageBitmap(Utils_6am.readBitMap_HighQuality(this, R.drawable.train_goal_red_1));
			select_position_2.setImageBitmap(Utils_6am.readBitMap_HighQuality(this, R.drawable.train_goal_gray_2));
			select_position_3.setImageBitmap(Utils_6am.readBitMap_HighQuality(this, R.drawable.train_goal_gray_3));
			break;
		// Same steps for goal 2: middle slide, goal-2 fade, red icon 2, and icons 1 and 3 gray.
		case R.id.select_position_2:
			train_introduce.setText(introduce_2);
			train_introduce2.setText(introduce_22);
			select_position_2.startAnimation(translateAnimation_middle);
			select_position = 2;
			select_img.setImageBitmap(Utils_6am.readBitMap_HighQuality(this, R.drawable.train_goal_white_2));
			train_bg.startAnimation(alpha1_0_middle);
			select_position_1.setImageBitmap(Utils_6am.readBitMap_HighQuality(this, R.drawable.train_goal_gray_1));
			select_position_2.setImageBitmap(Utils_6am.readBitMap_HighQuality(this, R.drawable.train_goal_red_2));
			select_position_3.setImageBitmap(Utils_6am.readBitMap_HighQuality(this, R.drawable.train_goal_gray_3));
			break;
		// Same steps for goal 3: right slide, goal-3 fade, red icon 3, and icons 1 and 2 gray.
		case R.id.select_position_3:
			train_introduce.setText(introduce_3);
			train_introduce2.setText(introduce_33);
			select_position_3.startAnimation(translateAnimation_right);
			select_position = 3;
			select_img.setImageBitmap(Utils_6am.readBitMap_HighQuality(this, R.drawable.train_goal_white_3));
			train_bg.startAnimation(alpha1_0_right);
			select_position_1.setImageBitmap(Utils_6am.readBitMap_HighQuality(this, R.drawable.train_goal_gray_1));
			select_position_2.setImageBitmap(Utils_6am.readBitMap_HighQuality(this, R.drawable.train_goal_gray_2));
			select_position_3.setImageBitmap(Utils_6am.readBitMap_HighQuality(this, R.drawable.train_goal_red_3));
			break;
		}
	}
}
