/*
 * Lists a user's course reservations, one row per AppointmentCourseDetailModel, showing date,
 * course, teacher name, start time, a state label and a check-in code. setArrayParks and setParent
 * must both be called before the list is drawn: getView uses the activity to inflate rows and
 * launch screens, and compares network_flag with live connectivity on each scan tap. A row tap
 * opens ActivityOrderInfo with the order's fields as extras, and the rating button opens
 * ActivityRatingCourse. The scan button fills the shared CourseReserveInfoModel instance and then
 * starts CaptureActivity for a result. Cancellation goes through Protocol_cancelSave, whose
 * delegate callbacks post messages to a Handler that updates the dialog, toast and list.
 */
package com.quamevo.app.android.mandaring.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.quamevo.app.android.mandaring.R;
import com.quamevo.app.android.mandaring.activity.ActivityOrderInfo;
import com.quamevo.app.android.mandaring.activity.ActivityRatingCourse;
import com.quamevo.app.android.mandaring.model.versionOld.AppointmentCourseDetailModel;
import com.quamevo.app.android.mandaring.model.versionOld.CourseReserveInfoModel;
import com.quamevo.app.android.mandaring.protocols.version1.Protocol_cancelSave;
import com.quamevo.app.android.mandaring.tools.AppConstants;
import com.quamevo.app.android.mandaring.tools.Network;
import com.quamevo.app.android.mandaring.tools.Tools;
import com.quamevo.app.android.mandaring.views.CustomDialog;
import com.quamevo.app.android.mandaring.views.CustomProgressDialog;
import com.zbar.lib.CaptureActivity;

import java.util.ArrayList;

public class AdapterAppointmentCourses extends BaseAdapter implements Protocol_cancelSave.ProtocolCancelBookingtDelegate{
	/**
	 * Held by reference, so a removal in the handler also changes the caller's list.
	 */
	ArrayList<AppointmentCourseDetailModel> array_info;
	Activity activity;
	/**
	 * Reused across getView calls and only meaningful within the call that set it.
	 */
	private ViewHolder vh;
	private AppointmentCourseDetailModel _homePageInfo;
	/**
	 * Index that the success handler removes from array_info.
	 */
	private int  cancel_position;
	private CustomProgressDialog progDialog = null;
	/**
	 * Connectivity state given to setParent; a scan tap only proceeds while the live state still
	 * matches it.
	 */
	private boolean network_flag ;
	private CustomDialog dialog ;
	/**
	 * Message codes that cancelBookingSuccess and cancelBookingFailed post to handler.
	 */
	private static final int CANCEL_BOOKING_SUCCESS = 200;
	private static final int CANCEL_BOOKING_FAILED = 201;
	public void setArrayParks(ArrayList<AppointmentCourseDetailModel> array_info)
	{
		this.array_info = array_info;
	}
	/**
	 * Returns this so the call can be chained after construction.
	 */
	public AdapterAppointmentCourses setParent(Activity activity,boolean network_flag)
	{
		this.activity = activity;
		this.network_flag = network_flag;
		return this;
	}
	@Override
	public int getCount() {
		return array_info==null?0:array_info.size();
	}

	@Override
	public Object getItem(int position) {
		return array_info.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view  = convertView;
		// Cleared first so a holder left from an earlier row is never reused by mistake.
		vh = null;
		if(view == null)
		{
			vh = new ViewHolder();
			view = activity.getLayoutInflater().inflate(R.layout.item_reserve_course, null);
			vh.tv_day = (TextView) view.findViewById(R.id.tv_show_day);
			vh.tv_course_name = (TextView) view.findViewById(R.id.tv_course_show_name);
			vh.tv_address = (TextView) view.findViewById(R.id.tv_show_address);
			vh.tv_time = (TextView) view.findViewById(R.id.tv_show_time);
			vh.tv_show_state = (TextView) view.findViewById(R.id.tv_show_state);
			vh.tv_reservationCode = (TextView) view.findViewById(R.id.reservation_code_textview);
			vh.scan_code = (Button) view.findViewById(R.id.scan_code);
			vh.sign_state = (TextView) view.findViewById(R.id.sign_state);
			vh.rating_course =(Button) view.findViewById(R.id.rating_course);
			view.setTag(vh);

		}else
		{
			vh = (ViewHolder) view.getTag();
		}
		
		// Final copy captured by the listeners below. They read array_info.get(pos) at click time,
		// so they act on whatever item sits at that index when tapped.
		final int pos = position;
		AppointmentCourseDetailModel details = array_info.get(pos);
		
		// commentsFlag is compared as a string: "1" labels the button as rated and makes it
		// unclickable, and any other value keeps it clickable with a listener that opens the
		// rating screen.
		if(details.commentsFlag.equals("1"))  //0 未评论，1评论
		{
			
			  vh.rating_course.setClickable(false);
			  vh.rating_course.setText("已评价");
		}
		else
		{
			vh.rating_course.setClickable(true);
	        vh.rating_course.setText("评价");
			vh.rating_course.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					Intent rating = new Intent(activity,ActivityRatingCourse.class);
					rating.putExtra("orderId",array_info.get(pos).orderId);
					activity.startActivity(rating);
					
				}
			});

		}
		
		
		// Each status branch sets all four visibilities so that a recycled row does not keep the
		// previous row's layout. Only status 3 shows the check-in code and the scan button, and
		// only status 2 shows the rating button.
		if(details.status  == 0)
		{
			vh.tv_show_state.setText("预约待确认中");
			vh.tv_reservationCode.setVisibility(View.INVISIBLE);
			vh.scan_code.setVisibility(View.GONE);
			vh.sign_state.setVisibility(View.GONE);
			vh.rating_course.setVisibility(View.GONE);
		}else if(details.status == 1 || details.status == 4)
		{
			vh.tv_show_state.setText("预约未成功");
			vh.tv_reservationCode.setVisibility(View.INVISIBLE);
			vh.scan_code.setVisibility(View.GONE);
			vh.sign_state.setVisibility(View.GONE);
			vh.rating_course.setVisibility(View.GONE);
		}else if(details.status == 3){
			vh.tv_show_state.setText("待签到");
			vh.tv_reservationCode.setVisibility(View.VISIBLE);
			vh.scan_code.setVisibility(View.VISIBLE);
			vh.sign_state.setVisibility(View.GONE);
			vh.rating_course.setVisibility(View.GONE);
		}else if(details.status == 2)
		{
			vh.tv_show_state.setText("已签到");

			vh.tv_reservationCode.setVisibility(View.INVISIBLE);
			vh.scan_code.setVisibility(View.GONE);
			vh.sign_state.setVisibility(View.GONE);
			vh.rating_course.setVisibility(View.VISIBLE);
		}
		
		// The whole row opens the order details. teacherName and teacherId are passed under the
		// "gymName" and "gymId" keys, and orderId under "cancelID".
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent orderinfo = new Intent(activity,ActivityOrderInfo.class);
				orderinfo.putExtra("courseId", array_info.get(pos).courseId);
				orderinfo.putExtra("orderDate",array_info.get(pos).orderDate);
				orderinfo.putExtra("cancelID",array_info.get(pos).orderId);
				orderinfo.putExtra("status",array_info.get(pos).status);
				orderinfo.putExtra("checkinCode",array_info.get(pos).checkinCode);
				orderinfo.putExtra("showCheckinFlag", array_info.get(pos).showCheckinFlag);
				orderinfo.putExtra("commentsFlag",array_info.get(pos).commentsFlag);
				orderinfo.putExtra("courseName",array_info.get(pos).courseName);
				orderinfo.putExtra("gymName", array_info.get(pos).teacherName);
				orderinfo.putExtra("gymId",array_info.get(pos).teacherId);
				orderinfo.putExtra("startTime",array_info.get(pos).startTime);
				orderinfo.putExtra("duration",array_info.get(pos).duration);
				orderinfo.putExtra("isPtCourseTag",array_info.get(pos).isPtCourseTag);
				orderinfo.putExtra("instructorId",array_info.get(pos).instructorId);
				activity.startActivity(orderinfo);
		     }
		});
 
		vh.scan_code.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				 // If connectivity has changed since setParent, a dialog is shown whose button
				 // finishes the host activity instead of starting the scan.
				 ConnectivityManager connectivityManager = (ConnectivityManager)activity.getSystemService(Context.CONNECTIVITY_SERVICE);
				boolean flag =  Tools.getConnectNetState(connectivityManager);
				if(flag != network_flag)
				{
					CustomDialog.Builder customBuilder = new CustomDialog.Builder(activity);
					customBuilder
					.setTitle("警告")
					.setMessage("检测到您的网络状态发生改变，请您退出页面重新进入后操作.")
					.setButtonText("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int which) {
							activity.finish();
		  					dialog.dismiss();
						}
					});
					dialog = customBuilder.create();
					dialog.show();
				}
				  else
				  {
						// Loads this order into the shared CourseReserveInfoModel instance in
						// cancel mode before opening the scanner. orderDate is used as both the
						// order date and the course date, and courseId must parse as an int or
						// Integer.parseInt throws.
						AppointmentCourseDetailModel model = array_info.get(pos);
						CourseReserveInfoModel courseReserveInfo = CourseReserveInfoModel.getInstance();
						courseReserveInfo.setCourseId(Integer.parseInt(model.courseId));
						courseReserveInfo.setGymId(model.teacherId);
						courseReserveInfo.setOrderDate(model.orderDate);
						courseReserveInfo.setCourseDate(model.orderDate);
						courseReserveInfo.setCancelMode(true);
						courseReserveInfo.setCancelOrderId(model.orderId);
						courseReserveInfo.setReserve_state(1);
						courseReserveInfo.setMyCourse("yes");
						courseReserveInfo.setSign_code(model.checkinCode);  //签到码

						Intent intent = new Intent(activity, CaptureActivity.class);
						// The result is delivered to the host activity's onActivityResult under
						// request code 601.
						activity.startActivityForResult(intent, 601);
				  }
				  
				   
		     }
		});
 
		_homePageInfo = array_info.get(position);
		// orderDate is split on "-" and only parts 1 and 2 are shown, so "YYYY-MM-DD" becomes
		// "MM-DD". A value with fewer than two hyphens throws ArrayIndexOutOfBoundsException.
		String[] date_show = _homePageInfo.orderDate.split("-"); 
		vh.tv_day.setText(date_show[1]+"-"+date_show[2]);
		vh.tv_course_name.setText(_homePageInfo.courseName); 
		vh.tv_address.setText(_homePageInfo.teacherName);
		vh.tv_time.setText(_homePageInfo.startTime);
		// Runs after the status block, so a flag of 0 hides the scan button even for status 3.
		if(_homePageInfo.showCheckinFlag == 0)  //0不显示二维码，1 显示二维码 //如果是0，不显示二维码
		{
			
			vh.scan_code.setVisibility(View.GONE);
		}
		// An empty or single-space code shows the placeholder text; otherwise the code is shown
		// after the label prefix.
		if(_homePageInfo.checkinCode.equals("") || _homePageInfo.checkinCode.equals(" ")){
			vh.tv_reservationCode.setText("签到码仅在当天显示");
		}else{
		    vh.tv_reservationCode.setText(String.format("签到码:%s",_homePageInfo.checkinCode));
		}
		return view;
	}
	class ViewHolder
 {
	TextView tv_day;
	TextView tv_course_name;
	TextView tv_address;
	TextView tv_time;
	TextView tv_show_state;
	TextView tv_reservationCode;
	Button scan_code;
	TextView sign_state;
	Button rating_course;

}
	
	/**
	 * Returns silently when the token is null or empty. The request is sent only when the device
	 * is connected and orderId is not -1; otherwise a toast shows AppConstants.net_connect_tip.
	 */
	private void requestCancelOrder(String token,String studentId,int orderId)
	{
		if(token == null || token.equals(""))
			return;
		 ConnectivityManager connectivityManager = (ConnectivityManager)activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		  boolean flag =  Tools.getConnectNetState(connectivityManager);
		  if(flag  && orderId != -1)
		  {
			  showProgressDialog("取消预约课程中......");
			  Protocol_cancelSave protocol_cancel = new Protocol_cancelSave();
			  protocol_cancel.setData(token,studentId,orderId);
			  protocol_cancel.setDelegate(this);
			  Network network = new Network(); 
			  network.send(protocol_cancel, 1);
		  }else
		  {
			  Toast.makeText(activity, AppConstants.net_connect_tip, Toast.LENGTH_SHORT).show();
		  }
		
	}
	/**
	 * Delegate callbacks post here so that dialog, toast and list changes run on the thread whose
	 * Looper the Handler was created with, which is the thread that built the adapter.
	 */
	private Handler handler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			switch (msg.what) {
			case CANCEL_BOOKING_SUCCESS:
				dissmissProgressDialog();
				Toast.makeText(activity,"取消预约成功", Toast.LENGTH_SHORT).show();
				// Removes the item first and then notifies, so the list redraws without the
				// cancelled row.
				array_info.remove(cancel_position);
				AdapterAppointmentCourses.this.notifyDataSetChanged();
				break;
			case CANCEL_BOOKING_FAILED:
				dissmissProgressDialog();
				// msg.obj holds the error string attached by cancelBookingFailed.
				Toast.makeText(activity, msg.obj.toString(), Toast.LENGTH_SHORT).show();
				break;

			default:
				break;
			}
		}
	
	};
	
	/**
	 * Creates the dialog once and reuses it afterwards; show is skipped if the dialog is already
	 * visible.
	 */
	protected void showProgressDialog(String content) { 
          if(progDialog==null){
			progDialog = CustomProgressDialog.createDialog(activity);
			
		  }
         if(!progDialog.isShowing()){
           progDialog.show();
          }
	}
	
	
	
	protected void dissmissProgressDialog() {
		if(progDialog!=null){
            progDialog.dismiss();
		}
	}
	@Override
	public void cancelBookingSuccess(String message) {
		// Only the message code is posted; the success text is not passed on.
		handler.sendEmptyMessage(CANCEL_BOOKING_SUCCESS);
	}
	@Override
	public void cancelBookingFailed(String errorMessage) {
		// Message.obtain targets handler, so sendToTarget queues the error for handleMessage.
		Message msg = Message.obtain(handler, CANCEL_BOOKING_FAILED);
		msg.obj = errorMessage;
		msg.sendToTarget();
	}
}
