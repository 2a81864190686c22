/*
 * Shows type items as rows with a check box and keeps each item's checked state on the item
 * itself, so the caller reads the selection from the same objects. The constructor sets the flag
 * of every item to true only when its code is in initialCodes, overwriting any earlier flag. A tap
 * flips only that row, redraws and then calls the listener, which makes the list multi-select.
 */
package com.quamevo.app.android.mandaring.a;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.quamevo.app.android.mandaring.R;
import com.quamevo.app.android.mandaring.model.versionOld.SelectTypeCodeModel;

import java.util.ArrayList;

/**
 * 类别多选列表（课程类别，也用于场馆类型）。构造时把代码在 initialCodes 里的类别标为选中；点击一行
 * 切换它的选中状态，选中状态记在类别对象上。
 */
public class CourseTypeAdapter extends BaseAdapter {

	public interface ItemClickListener {
		void onItemClick(View view, int position);
	}

	private LayoutInflater mInflater;
	private ArrayList<SelectTypeCodeModel> mList;
	private ItemClickListener mItemClickListener;

	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int position = (Integer) v.getTag(R.id.litsview_item_checkable_textview);
			SelectTypeCodeModel item = mList.get(position);
			item.setIsChecked(!item.isChecked());
			notifyDataSetChanged();
			if (mItemClickListener != null) {
				mItemClickListener.onItemClick(v, position);
			}
		}
	};

	public CourseTypeAdapter(Context context, ArrayList<SelectTypeCodeModel> list, ArrayList<String> initialCodes) {
		mInflater = LayoutInflater.from(context);
		// A null list becomes an empty one, so getCount can always return its size.
		mList = list == null ? new ArrayList<SelectTypeCodeModel>() : list;
		for (SelectTypeCodeModel item : mList) {
			// A null initialCodes leaves every item unchecked.
			item.setIsChecked(initialCodes != null && initialCodes.contains(item.getTypeCode()));
		}
	}

	public void setOnItemClickListener(ItemClickListener l) {
		mItemClickListener = l;
	}

	@Override
	public int getCount() {
		return mList.size();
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
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.select_course_type_item, parent, false);
			convertView.setOnClickListener(onClickListener);
		}
		// Rows are recycled, so the position tag is refreshed on each bind. The click listener is
		// set only once, when a row is first inflated.
		convertView.setTag(R.id.litsview_item_checkable_textview, position);
		TextView text = (TextView) convertView.findViewById(R.id.litsview_item_checkable_textview);
		CheckedTextView checkbox = (CheckedTextView) convertView.findViewById(R.id.litsview_item_checkable_checkbox);
		SelectTypeCodeModel item = mList.get(position);
		text.setText(item.getTypeName());
		text.setTextColor(item.isChecked() ? Color.rgb(0xe8, 0x38, 0x3d) : Color.rgb(0x33, 0x33, 0x33));
		checkbox.setChecked(item.isChecked());
		return convertView;
	}
}
