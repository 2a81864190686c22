/*
 * Supplies rows for a list of CourseDetailModel, inflating item_similar_course and keeping its six
 * child views in a ViewHolder on the row's tag so that recycled rows skip findViewById.
 */
package com.quamevo.app.android.mandaring.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quamevo.app.android.mandaring.R;
import com.quamevo.app.android.mandaring.model.version3.CourseDetailModel;

import java.util.ArrayList;

public class AdapterSimilarCourse extends BaseAdapter {
	
	
	ArrayList<CourseDetailModel> array_courseInfo;
	
	private LayoutInflater mLayoutInflater;
	
	/**
	 * Keeps the caller's list by reference, so later changes to that list appear after
	 * notifyDataSetChanged.
	 */
	public AdapterSimilarCourse(Context context,ArrayList<CourseDetailModel> courseInfo){
		array_courseInfo = courseInfo;
        mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public int getCount() {
		// A null list counts as empty.
		return array_courseInfo==null?0:array_courseInfo.size();
	}

	@Override
	public Object getItem(int position) {
		return array_courseInfo.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		// A holder is built only when a new row is inflated; a recycled row takes its holder from
		// its tag.
		if(view==null){
			ViewHolder vh = new ViewHolder();
			view = mLayoutInflater.inflate(R.layout.item_similar_course, null);
			vh.courseImg = (ImageView) view.findViewById(R.id.courseImg);
			vh.courseName = (TextView) view.findViewById(R.id.courseName);
			vh.courseDate = (TextView) view.findViewById(R.id.courseDate);
			vh.courseGym = (TextView) view.findViewById(R.id.courseGym);
			vh.coursePrice = (TextView) view.findViewById(R.id.coursePrice);
			vh.relativeDistance = (TextView) view.findViewById(R.id.relativeDistance);
			view.setTag(vh);
		}else{
			ViewHolder vh = (ViewHolder) view.getTag();
			
		}
		
		CourseDetailModel model = array_courseInfo.get(position);
		
		
		return view;
	}
	
	class ViewHolder{
		ImageView courseImg;
		TextView courseName;
		TextView courseDate;
		TextView courseGym;
		TextView coursePrice;
		TextView relativeDistance;
	}
}
