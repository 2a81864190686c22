/*
 * Draws the training-purpose grid from a list of PurposeItem owned by the caller. Selection is
 * read from each item's isSelected on every bind, so toggling an item and calling
 * notifyDataSetChanged is enough to redraw it. The adapter keeps no selection state of its own,
 * and cells reuse a ViewHolder stored in the view tag.
 */
package com.quamevo.app.android.mandaring.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quamevo.app.android.mandaring.R;
import com.quamevo.app.android.mandaring.model.PurposeItem;

import java.util.ArrayList;

/**
 * 训练目的网格：one cell per PurposeItem showing its name; a selected item is drawn in the main
 * colour. The caller toggles the items of the same list and calls notifyDataSetChanged.
 */
public class CourseTypeAdapter2 extends BaseAdapter {
	private Context mContext;
	private ArrayList<PurposeItem> mList;

	public CourseTypeAdapter2(Context context, ArrayList<PurposeItem> list) {
		this.mContext = context;
		this.mList = list;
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
			// Inflated against parent without attaching, so the cell keeps its XML layout
			// parameters.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.purpose_items, parent, false);
			vh = new ViewHolder();
			vh.purpose_name = (TextView) convertView.findViewById(R.id.purpose_name);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		PurposeItem item = mList.get(position);
		vh.purpose_name.setText(item.getName());
		// Both branches set background and text colour, because a recycled cell may still carry
		// the colours of a previously selected item.
		if (item.isSelected()) {
			vh.purpose_name.setBackgroundColor(mContext.getResources().getColor(R.color.main_color));
			vh.purpose_name.setTextColor(mContext.getResources().getColor(R.color.white));
		} else {
			vh.purpose_name.setBackgroundColor(mContext.getResources().getColor(R.color.white));
			vh.purpose_name.setTextColor(mContext.getResources().getColor(R.color.text_title_color));
		}
		return convertView;
	}

	static class ViewHolder {
		TextView purpose_name;
	}
}
