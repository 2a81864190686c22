/*
 * Builds training-plan rows from TrainItemModel entries: date, weekday, duration in minutes,
 * category name and the day of the month inside a circle. The row whose date equals current_day
 * gets a larger circle and text, and red colors when it also has details. Rows with isDetailShow 1
 * open ActivityFitnessDetails, and rows with isPackgEnd 1 show an extend button that opens
 * ActivityPay. Rows are reused through a ViewHolder tag, so getView sets both branches of every
 * visibility, size and color it changes; otherwise a reused row would keep the old state.
 */
package com.quamevo.app.android.mandaring.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.quamevo.app.android.mandaring.R;
import com.quamevo.app.android.mandaring.activity.ActivityFitnessDetails;
import com.quamevo.app.android.mandaring.activity.ActivityPay;
import com.quamevo.app.android.mandaring.model.versionOld.PricePackageInfoModel;
import com.quamevo.app.android.mandaring.model.versionOld.TrainItemModel;
import com.quamevo.app.android.mandaring.uitl.Utils_6am;

import java.util.ArrayList;

public class AdapterFitnessPlan extends BaseAdapter{

	Context mContext;
	ArrayList<TrainItemModel> trains;
	ViewHolder vh;
	private boolean clickFlag = true;
	/**
	 * Compared with equals against getTrainDate, so it must use exactly the same date format.
	 */
	private String current_day = "";
	
	public void setClickFlag(boolean flag){
		this.clickFlag = flag;
	}
	
	public void setData(ArrayList<TrainItemModel> trains){
		this.trains = trains;
	}
	
	public void setCurrentDay(String current_day){
		this.current_day = current_day;
	}
	
	/**
	 * trains stays null until setData is called, and getCount would throw before then.
	 */
	public AdapterFitnessPlan(Activity activity){
		mContext = activity;
	}
	
	public AdapterFitnessPlan(ArrayList<TrainItemModel> trains, Context mContext){
		this.trains = trains;
		this.mContext = mContext;
	}
	
	@Override
	public int getCount() {
		return trains.size();
	}

	@Override
	public Object getItem(int position) {
		return trains.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_fitness_plan, null);
			vh = new ViewHolder();
			vh.btn_extend = (Button) convertView.findViewById(R.id.btn_extend);
			vh.plan_date = (TextView) convertView.findViewById(R.id.plan_date);
			vh.plan_week = (TextView) convertView.findViewById(R.id.plan_week);
			vh.plan_clock = (ImageView) convertView.findViewById(R.id.plan_clock);
			vh.plan_duration = (TextView) convertView.findViewById(R.id.plan_duration);
			vh.plan_name = (TextView) convertView.findViewById(R.id.plan_name);
			vh.extend_hint = (TextView) convertView.findViewById(R.id.extend_hint);
			vh.is_checked = (TextView) convertView.findViewById(R.id.is_checked);
			vh.plan_month_day = (TextView) convertView.findViewById(R.id.plan_month_day);
			vh.iv_go_detail = (ImageView) convertView.findViewById(R.id.iv_go_detail);
			convertView.setTag(vh);
		}else{
			vh = (ViewHolder) convertView.getTag();
		}
		
		TrainItemModel train = trains.get(position);
		vh.plan_date.setText(train.getTrainDate());
		vh.plan_week.setText(train.getWeek());
		vh.plan_duration.setText(train.getDuration()+"分钟");
		vh.plan_name.setText(train.getTrainCategoryName());
		// Takes the third '-'-separated part as the day of the month, so a year-month-day date
		// shows just the day; fewer than three parts throws.
		vh.plan_month_day.setText(train.getTrainDate().split("-")[2]);
		// A duration of 0 hides both the minutes text and the clock icon.
		if(train.getDuration() == 0){
			vh.plan_duration.setVisibility(View.GONE);
			vh.plan_clock.setVisibility(View.GONE);
		}else{
			vh.plan_duration.setVisibility(View.VISIBLE);
			vh.plan_clock.setVisibility(View.VISIBLE);
		}
		final int pos = position;
		// The view's own LayoutParams are changed and set back: the current day gets Dp2Px(28)
		// with text size 15, and other days get Dp2Px(24) with size 13.
		ViewGroup.LayoutParams params = vh.plan_month_day.getLayoutParams();
		if(train.getTrainDate().equals(current_day)){
			params.width = (int) Utils_6am.Dp2Px(mContext,28);
			params.height = (int) Utils_6am.Dp2Px(mContext,28);
			vh.plan_month_day.setLayoutParams(params);
			vh.plan_month_day.setTextSize(15);
		}else{
			params.width = (int) Utils_6am.Dp2Px(mContext,24);
			params.height = (int) Utils_6am.Dp2Px(mContext,24);
			vh.plan_month_day.setLayoutParams(params);
			vh.plan_month_day.setTextSize(13);
		}
		// Only rows flagged 1 get a click listener and the arrow icon; other rows are made
		// unclickable and drawn all gray.
		if(train.getIsDetailShow() == 1){
			vh.iv_go_detail.setVisibility(View.VISIBLE);
			convertView.setClickable(true);
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Reads trains.get(pos) at click time and passes the duration already
					// formatted with the minutes suffix.
					Intent go_detail = new Intent(mContext, ActivityFitnessDetails.class);
					go_detail.putExtra("trainCategoryId", trains.get(pos).getTrainCategoryId());
					go_detail.putExtra("trainDate", trains.get(pos).getTrainDate());
					go_detail.putExtra("trainCategoryName", trains.get(pos).getTrainCategoryName());
					go_detail.putExtra("trainDuration", trains.get(pos).getDuration()+"分钟");
					mContext.startActivity(go_detail);
				}
			});
			// The current day uses red (255, 64, 64) with the red circle and clock; other detail
			// rows use the cyan circle and gray (167, 167, 167).
			if(train.getTrainDate().equals(current_day)){
				vh.plan_month_day.setBackgroundResource(R.drawable.fitness_circle_red);
				vh.plan_date.setTextColor(Color.rgb(255, 64, 64));
				vh.plan_week.setTextColor(Color.rgb(255, 64, 64));
				vh.plan_duration.setTextColor(Color.rgb(255, 64, 64));
				vh.plan_name.setTextColor(Color.rgb(255, 64, 64));
				vh.plan_clock.setImageResource(R.drawable.clock_red);
			}else{
				vh.plan_month_day.setBackgroundResource(R.drawable.fitness_circle_cyan);
				vh.plan_date.setTextColor(Color.rgb(167, 167, 167));
				vh.plan_week.setTextColor(Color.rgb(167, 167, 167));
				vh.plan_duration.setTextColor(Color.rgb(167, 167, 167));
				vh.plan_name.setTextColor(Color.rgb(167, 167, 167));
				vh.plan_clock.setImageResource(R.drawable.clock_gray);
			}
		}else{
			convertView.setClickable(false);
			vh.plan_month_day.setBackgroundResource(R.drawable.fitness_circle_gray);
			vh.iv_go_detail.setVisibility(View.GONE);
			vh.plan_date.setTextColor(Color.rgb(167, 167, 167));
			vh.plan_week.setTextColor(Color.rgb(167, 167, 167));
			vh.plan_duration.setTextColor(Color.rgb(167, 167, 167));
			vh.plan_name.setTextColor(Color.rgb(167, 167, 167));
			vh.plan_clock.setImageResource(R.drawable.clock_gray);
		}
		if(train.getIsPackgEnd() == 1){
			vh.btn_extend.setVisibility(View.VISIBLE);
			vh.extend_hint.setVisibility(View.VISIBLE);
		}else{
			vh.btn_extend.setVisibility(View.GONE);
			vh.extend_hint.setVisibility(View.GONE);
		}
		if(train.getIsMark() == 1){//是否已经打卡
			vh.is_checked.setVisibility(View.VISIBLE);
		}else{
			vh.is_checked.setVisibility(View.GONE);
		}
		// The listener is attached to every row but can only be clicked where isPackgEnd made the
		// button visible; it sets the PricePackageInfoModel singleton's gift flag to 0 before
		// starting ActivityPay.
		vh.btn_extend.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				PricePackageInfoModel.getInstance().setGift_flag(0);
				Intent pay = new Intent(mContext, ActivityPay.class);
				mContext.startActivity(pay);
			}
		});
		
		return convertView;
	}

	/**
	 * Cached child views of one row, stored as the row's tag and read back when a row is reused.
	 */
	class ViewHolder{
		Button btn_extend;
		TextView plan_date,plan_week,plan_duration,plan_name,extend_hint,is_checked,plan_month_day;
		ImageView plan_clock,iv_go_detail;
	}
}
