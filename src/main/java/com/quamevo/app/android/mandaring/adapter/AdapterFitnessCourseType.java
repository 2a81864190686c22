/*
 * Binds a list of CourseTypeModel entries to rows inflated from item_fitness_course_type and
 * caches each row's name, English name, count and background views in a ViewHolder stored as the
 * row's tag. getCount and getItem read course_types directly. With the Activity constructor,
 * setData must run before the list is shown, or getCount throws NullPointerException.
 */
package com.quamevo.app.android.mandaring.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quamevo.app.android.mandaring.R;
import com.quamevo.app.android.mandaring.model.versionOld.CourseTypeModel;

import java.util.ArrayList;

public class AdapterFitnessCourseType extends BaseAdapter{

	Context context;
	ArrayList<CourseTypeModel> course_types;
	ViewHolder vh;
	
	public void setData(ArrayList<CourseTypeModel> course_types){
		this.course_types = course_types;
	}
	
	public AdapterFitnessCourseType(Activity activity){
		context = activity;
	}
	
	public AdapterFitnessCourseType(ArrayList<CourseTypeModel> course_types, Context mContext){
		this.course_types = course_types;
		context = mContext;
	}
	
	@Override
	public int getCount() {
		return course_types.size();
	}

	@Override
	public Object getItem(int position) {
		return course_types.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row already carries its ViewHolder as its tag, so findViewById runs only when
		// a row is first inflated.
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.item_fitness_course_type, null);
			vh = new ViewHolder();
			vh.name = (TextView) convertView.findViewById(R.id.name);
			vh.eng_name = (TextView) convertView.findViewById(R.id.eng_name);
			vh.count = (TextView) convertView.findViewById(R.id.count);
			vh.course_bg = (ImageView) convertView.findViewById(R.id.course_bg);
			convertView.setTag(vh);
		}else{
			vh = (ViewHolder) convertView.getTag();
		}
		
		CourseTypeModel model = course_types.get(position);
		
		
		
		return convertView;
	}

	class ViewHolder{
		TextView name,eng_name,count;
		ImageView course_bg;
	}
}
