/*
 * Turns each course model into a row of the course list, deriving the text from the model's
 * fields. Duration gains a minutes suffix, the name a VIP tag and the gym name the business-area
 * name. The remaining-places and booking-state labels are shown or hidden according to flags. Rows
 * are recycled through a ViewHolder in the view tag.
 */
package com.quamevo.app.android.mandaring.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quamevo.app.android.mandaring.R;
import com.quamevo.app.android.mandaring.model.versionOld.LeagueClassDetailsInfoModel;

import java.util.ArrayList;

/**
 * 课程列表（旧版 ActivityCourseList）的行：开始时间和时长、课程名、场馆和商圈、剩余名额、VIP 标记和预约状态
 * （is_appointment 1 = 已预约，2 = 与已预约课程时间冲突）。mode 0 为普通课程列表。
 */
public class CourseAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private ArrayList<LeagueClassDetailsInfoModel> mList;
	private int mode;

	public CourseAdapter(Context context, ArrayList<LeagueClassDetailsInfoModel> list, int mode) {
		mInflater = LayoutInflater.from(context);
		mList = list;
		this.mode = mode;
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_league_course, parent, false);
			vh = new ViewHolder();
			vh.startTime = (TextView) convertView.findViewById(R.id.tv_start_time);
			vh.duration = (TextView) convertView.findViewById(R.id.tv_duration);
			vh.courseName = (TextView) convertView.findViewById(R.id.tv_course_name);
			vh.gymName = (TextView) convertView.findViewById(R.id.tv_gym_name);
			vh.surplus = (TextView) convertView.findViewById(R.id.tv_surplus);
			vh.state = (TextView) convertView.findViewById(R.id.tv_course_state);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		LeagueClassDetailsInfoModel course = mList.get(position);
		vh.startTime.setText(course.startTime);
		// A null or empty duration leaves the label blank; "45" becomes "45分钟".
		vh.duration.setText(course.duration == null || course.duration.isEmpty() ? "" : course.duration + "分钟");
		// vipTag 1 appends " VIP"; any other value shows the bare name.
		vh.courseName.setText(course.vipTag == 1 ? course.courseName + " VIP" : course.courseName);
		String gym = course.gymName == null ? "" : course.gymName;
		// The business area is joined after two spaces only when present, so gym "A" and area "B"
		// give "A  B". A missing gym name makes the text start with those spaces.
		if (course.baName != null && !course.baName.isEmpty()) {
			gym = gym + "  " + course.baName;
		}
		vh.gymName.setText(gym);
		// Remaining places appear only when showSNumberFlag is 1 and a quantity exists; otherwise
		// the label is hidden.
		if (course.showSNumberFlag == 1 && course.getSurplusQuantity() != null) {
			vh.surplus.setText("剩余" + course.getSurplusQuantity());
			vh.surplus.setVisibility(View.VISIBLE);
		} else {
			vh.surplus.setVisibility(View.GONE);
		}
		// Every branch sets visibility explicitly, because a recycled row may still show the
		// previous course's state.
		if (course.is_appointment == 1) {
			vh.state.setText("已预约");
			vh.state.setVisibility(View.VISIBLE);
		} else if (course.is_appointment == 2) {
			vh.state.setText("时间冲突");
			vh.state.setVisibility(View.VISIBLE);
		} else {
			vh.state.setVisibility(View.GONE);
		}
		return convertView;
	}

	private static class ViewHolder {
		TextView startTime, duration, courseName, gymName, surplus, state;
	}
}
