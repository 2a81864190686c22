/*
 * Turns a list of past course appointments into rows, each with a left content pane and a
 * fixed-width right pane that holds a delete button. Each row shows the date, course name, teacher
 * name and start time, plus a check-in code and a cancel reason depending on flags and status.
 * Tapping a row opens ActivityOrderInfo, and the rating button opens ActivityRatingCourse. A
 * confirmed delete removes the row at once, keeps it in removedOrder/removedPos and sends a
 * Protocol_deleteHistory request. That request's delegate callbacks post to handler, which
 * refreshes the list or puts the row back.
 */
package com.quamevo.app.android.mandaring.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quamevo.app.android.mandaring.R;
import com.quamevo.app.android.mandaring.activity.ActivityOrderInfo;
import com.quamevo.app.android.mandaring.activity.ActivityRatingCourse;
import com.quamevo.app.android.mandaring.activity.WeakRefHandler;
import com.quamevo.app.android.mandaring.model.versionOld.AppointmentCourseDetailModel;
import com.quamevo.app.android.mandaring.model.versionOld.UserInfoModel;
import com.quamevo.app.android.mandaring.protocols.version1.Protocol_deleteHistory;
import com.quamevo.app.android.mandaring.tools.Network;
import com.quamevo.app.android.mandaring.views.CustomDialog;

import java.util.ArrayList;

public class AdapterFinishedCourses extends BaseAdapter implements Protocol_deleteHistory.Protocol_deleteHistoryDelegate{

	/**
	 * Message codes used only between the delegate callbacks and handler; they only need to differ
	 * from each other.
	 */
	private static final int DELETE_HISTORY_FAILED = 20;
	private static final int DELETE_HISTORY_SUCCESS = 21;
	
    private Context mContext = null;
    private ArrayList<AppointmentCourseDetailModel> orders = new ArrayList<AppointmentCourseDetailModel>();
    /**
     * Width in pixels given to the right pane's LayoutParams in getView.
     */
    private int mRightWidth = 0;
    private onRightItemClickListener mListener = null;
    /**
     * Overwritten on every getView call, so it only refers to the most recently built row.
     */
    private ViewHolder vh;
    private CustomDialog dialog;
    /**
     * Only one removed row is remembered, so a second delete before the first answer arrives
     * replaces it and only the latest can be restored.
     */
    private AppointmentCourseDetailModel removedOrder;
    private int removedPos;

    /**
     * DELETE_HISTORY_SUCCESS refreshes the list; DELETE_HISTORY_FAILED puts the removed row
     * back and shows the server's message. Any other code falls through.
     */
    private WeakRefHandler handler = new WeakRefHandler(this.activity){
    	@Override
    	public void handleMessage(Message msg) {
    		switch (msg.what) {
			case DELETE_HISTORY_SUCCESS:
				notifyDataSetChanged();
				break;
			case DELETE_HISTORY_FAILED:
				if (removedOrder != null) {
					// Math.min keeps the index within 0..size so add cannot throw if the list
					// shrank; e.g. removedPos 5 with 3 rows left reinserts at index 3, the end.
					orders.add(Math.min(removedPos, orders.size()), removedOrder);
					removedOrder = null;
					notifyDataSetChanged();
				}
				// msg.obj is the error string passed to deleteHistoryFailed.
				Toast.makeText(mContext, (String) msg.obj, Toast.LENGTH_SHORT).show();
				break;
			}
		};
	};
    
    Activity activity;
	/**
	 * ctx is used only for the Toast; activity is used to inflate rows, build dialogs and start
	 * screens.
	 */
	public AdapterFinishedCourses(Activity activity, Context ctx, int rightWidth){
		this.activity = activity;
        mContext = ctx;
        mRightWidth = rightWidth;
    }
	
	/**
	 * Keeps the caller's list object itself, so deletes made here also change that list; it does
	 * not call notifyDataSetChanged.
	 */
	public void setData(ArrayList<AppointmentCourseDetailModel> orders){
		this.orders = orders;
	}
	/**
     * 单击事件监听器
     */
    public interface onRightItemClickListener {  
        void onRightItemClick(View v,int position);
    }
    
    @Override
    public int getCount() {
        
        return orders.size();
    }
    
    @Override
    public Object getItem(int position) {
        return orders.get(position);
    }
    
    @Override
    public long getItemId(int position) {
        return position;
    }
    
	@Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Click listeners read orders.get(pos) when clicked, not when built, so they see whatever
        // row sits at that index then.
        final int pos = position;
        vh = null;
        vh = new ViewHolder();
        
        // A new row is inflated on every call and convertView is not reused, so each row gets
        // fresh holders and listeners.
        convertView = activity.getLayoutInflater().inflate(R.layout.item_finish_course, null);                        
        vh.item_left = (RelativeLayout)convertView.findViewById(R.id.item_left);        
        vh.item_right = (RelativeLayout)convertView.findViewById(R.id.item_right);        
        
        vh.tv_day = ((TextView)convertView.findViewById(R.id.tv_show_day));
        vh.tv_course_name = ((TextView)convertView.findViewById(R.id.tv_course_show_name));
        vh.tv_address = ((TextView)convertView.findViewById(R.id.tv_show_address));
        vh.tv_time = ((TextView)convertView.findViewById(R.id.tv_show_time));
        vh.btn_delete = ((Button)convertView.findViewById(R.id.btn_delete_history));
        vh.finished_label = (TextView) convertView.findViewById(R.id.finished_label);
        vh.rating_course = (Button) convertView.findViewById(R.id.rating_course);
        vh.checkincode = (TextView) convertView.findViewById(R.id.checkincode);
        vh.cancel_reason = (TextView) convertView.findViewById(R.id.cancel_reason);
        
        convertView.setTag(vh);
        AppointmentCourseDetailModel _homePageInfo = orders.get(position);
        // The text is always filled in; showCheckinFlag == 1 alone decides whether it is visible.
        vh.checkincode.setText("签到码："+_homePageInfo.checkinCode);
        if(_homePageInfo.showCheckinFlag == 1){
        	vh.checkincode.setVisibility(View.VISIBLE);
        }else{
        	vh.checkincode.setVisibility(View.GONE);
        }
        // commentsFlag is compared as the string "1"; a null value here throws
        // NullPointerException.
        if(_homePageInfo.commentsFlag.equals("1")){
        	vh.rating_course.setClickable(false);
        	vh.rating_course.setText("已评价");
        }else{
        	vh.rating_course.setClickable(true);
        	vh.rating_course.setText("评价");
        	vh.rating_course.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					Intent rating = new Intent(activity, ActivityRatingCourse.class);
		        	rating.putExtra("orderId", orders.get(pos).orderId);
		        	rating.putExtra("isPtCourseTag", orders.get(pos).isPtCourseTag);
		        	rating.putExtra("instructorId", orders.get(pos).instructorId);
		        	activity.startActivity(rating);
				}
			});
        }
        // The rating button starts hidden and only status 2 shows it, so the listener above
        // matters only for those rows.
        vh.rating_course.setVisibility(View.GONE);
        // Statuses 1, 4 and 5 get the same label; any other status except 2 keeps the layout's
        // default label text.
        if(_homePageInfo.status == 1){
        	vh.finished_label.setText("已取消");
        }else if(_homePageInfo.status == 2){
        	vh.finished_label.setText("已签到");
        	vh.rating_course.setVisibility(View.VISIBLE);
        }else if(_homePageInfo.status == 4||_homePageInfo.status == 5){
        	vh.finished_label.setText("已取消");
        }
        // Only status 5 shows orderRemark as the cancel reason; other rows clear it and hide it.
        if(_homePageInfo.status == 5){
        	vh.cancel_reason.setVisibility(View.VISIBLE);
        	vh.cancel_reason.setText(_homePageInfo.orderRemark);
        }else{
        	vh.cancel_reason.setVisibility(View.GONE);
        	vh.cancel_reason.setText("");
        }
        convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent orderinfo = new Intent(activity, ActivityOrderInfo.class);
				orderinfo.putExtra("courseId", orders.get(pos).courseId);
				orderinfo.putExtra("orderDate", orders.get(pos).orderDate);
				orderinfo.putExtra("cancelID", orders.get(pos).orderId);
				orderinfo.putExtra("status", orders.get(pos).status);
				orderinfo.putExtra("checkinCode", orders.get(pos).checkinCode);
				orderinfo.putExtra("showCheckinFlag", orders.get(pos).showCheckinFlag);
				orderinfo.putExtra("commentsFlag", orders.get(pos).commentsFlag);
				orderinfo.putExtra("courseName", orders.get(pos).courseName);
				orderinfo.putExtra("gymName", orders.get(pos).teacherName);
				orderinfo.putExtra("gymId", orders.get(pos).teacherId);
				orderinfo.putExtra("startTime", orders.get(pos).startTime);
				orderinfo.putExtra("duration", orders.get(pos).duration);
				orderinfo.putExtra("isPtCourseTag", orders.get(pos).isPtCourseTag);
				orderinfo.putExtra("instructorId", orders.get(pos).instructorId);
				
				activity.startActivity(orderinfo);
			}
		});
        // The left pane fills the row, while the right pane is fixed at mRightWidth pixels.
        LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        vh.item_left.setLayoutParams(lp1);
        
        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(mRightWidth,
	            LinearLayout.LayoutParams.MATCH_PARENT);
        
        vh.item_right.setLayoutParams(lp2);
        final Button btn = vh.btn_delete;

        btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Asks for confirmation first; the close button only dismisses, so nothing is
				// removed or sent.
				CustomDialog.Builder customBuilder = new CustomDialog.Builder(activity);
				customBuilder.setTitle("温馨提示")
				.setMessage("您是否确认删除该条记录？")
				.setCloseButton("取消", new android.content.DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).setButtonText("确定", new android.content.DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The row is removed and the list refreshed before the server request is
						// sent, so the record disappears at once; a failed answer puts it back.
						AppointmentCourseDetailModel detail = orders.get(pos);
						btn.setVisibility(View.GONE);
						// remove(Object) drops the first element equal to detail.
						orders.remove(detail);
						removedOrder = detail;
						removedPos = pos;
						// The request is sent before the refresh, but its answer arrives only
						// through the delegate methods below.
						deleteHistoryOrder(detail.orderId);	
						notifyDataSetChanged();
						dialog.dismiss();
					}
				});
				dialog = customBuilder.create();
				dialog.show();
			}
		});
        
        // orderDate must have at least three '-'-separated parts, or a[2] throws; a year-month-day
        // value is shown as "month-day".
        String[] a = _homePageInfo.orderDate.split("-");
        vh.tv_day.setText(a[1]+"-"+a[2]);
        vh.tv_course_name.setText(_homePageInfo.courseName);
        vh.tv_course_name.setTextColor(activity.getResources().getColor(R.color.black_80));
        vh.tv_address.setText(_homePageInfo.teacherName);
        vh.tv_time.setText(_homePageInfo.startTime);
     
        return convertView;
    }
    
    /**
     * 删除历史记录接口
     */
	private void deleteHistoryOrder(int orderId) {
		// Passes the token and user id from the UserInfoModel singleton, and sets this adapter as
		// delegate so the server answer reaches deleteHistorySuccess or deleteHistoryFailed.
		Protocol_deleteHistory _protocol = new Protocol_deleteHistory();
		_protocol.setDelegate(this);
		UserInfoModel info = UserInfoModel.getInstance();
		String token = info.token;
		String studentId = info.getUserId();
		_protocol.setData(token, studentId, orderId);
		Network _helper = new Network();
		_helper.send(_protocol, 1);
	}


	/**
	 * Holds one row's views and is stored as the row's tag, though getView never reads the tag
	 * back.
	 */
	static class ViewHolder{
		TextView tv_day,tv_address,tv_time,tv_course_name,finished_label;
		RelativeLayout item_left,item_right;
		Button rating_course;
		Button btn_delete;
		TextView checkincode;
		TextView cancel_reason;
	}
	
	/**
	 * 设置监听方法
	 */
	public void setOnRightItemClickListener(onRightItemClickListener listener){
		mListener = listener;
	}

	@Override
	public void deleteHistorySuccess() {
		// The delegate callbacks only post messages; the list and views are changed inside
		// handler.handleMessage.
		handler.sendEmptyMessage(DELETE_HISTORY_SUCCESS);
	}

	@Override
	public void deleteHistoryFailed(String errorMessage) {
		// The error text travels as msg.obj and becomes the Toast text in handler.
		handler.obtainMessage(DELETE_HISTORY_FAILED, errorMessage).sendToTarget();
	}
	
}
