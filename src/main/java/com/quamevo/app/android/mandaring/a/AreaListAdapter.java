/*
 * Backs a multi-select list of business areas whose selection is the list of codes passed in. That
 * list is held by reference and returned as is by getSelectedCodes, so the caller and this adapter
 * see the same changes. A tap runs toggle, redraws, and only then calls the ItemClickListener, so
 * the listener sees the updated codes. getView recomputes each row's checked state from the codes
 * and copies it into the area's isSelected flag. The select-all row's code is never stored.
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
import com.quamevo.app.android.mandaring.model.versionOld.BusinessAreaModel;

import java.util.ArrayList;

/**
 * 商圈多选列表（商圈筛选的右侧）。已选商圈的代码记在 selectedCodes 里（构造时传入的初始选择，
 * 由本类直接修改）；点击一行切换选中，代码为 "-1" 的 "全部/全选" 行一次选中或取消当前列表的全部商圈。
 */
public class AreaListAdapter extends BaseAdapter {

	public interface ItemClickListener {
		void onItemClick(View view, int position);
	}

	/** "全部" 行的代码 */
	private static final String CODE_ALL = "-1";

	private LayoutInflater mInflater;
	private ArrayList<BusinessAreaModel> mList;
	private ArrayList<String> mSelectedCodes;
	private ItemClickListener mItemClickListener;

	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int position = (Integer) v.getTag(R.id.litsview_item_checkable_textview);
			toggle(position);
			notifyDataSetChanged();
			if (mItemClickListener != null) {
				mItemClickListener.onItemClick(v, position);
			}
		}
	};

	public AreaListAdapter(Context context, ArrayList<BusinessAreaModel> list, ArrayList<String> selectedCodes) {
		mInflater = LayoutInflater.from(context);
		mList = list;
		// A null selection starts as a fresh empty list, which is then not shared with the caller.
		mSelectedCodes = selectedCodes == null ? new ArrayList<String>() : selectedCodes;
	}

	public void setOnItemClickListener(ItemClickListener l) {
		mItemClickListener = l;
	}

	/** 已选商圈代码（不含 "全部" 行） */
	public ArrayList<String> getSelectedCodes() {
		return mSelectedCodes;
	}

	private void toggle(int position) {
		BusinessAreaModel area = mList.get(position);
		if (CODE_ALL.equals(area.getBACode())) {
			// Example with rows [-1, A, B] and codes [A]: B is missing, so select is true and both
			// A and B end up in the codes. A second tap finds all selected and removes both.
			boolean select = !isAllSelected();
			for (BusinessAreaModel item : mList) {
				if (!CODE_ALL.equals(item.getBACode())) {
					setSelected(item, select);
				}
			}
		} else {
			setSelected(area, !mSelectedCodes.contains(area.getBACode()));
		}
	}

	private void setSelected(BusinessAreaModel area, boolean select) {
		// Removing before adding keeps each code in the list at most once, even when the area was
		// already selected.
		mSelectedCodes.remove(area.getBACode());
		if (select) {
			mSelectedCodes.add(area.getBACode());
		}
		area.setIsSelected(select);
	}

	/** 当前列表的商圈是否都已选（列表里没有商圈时为 false） */
	private boolean isAllSelected() {
		boolean any = false;
		for (BusinessAreaModel item : mList) {
			if (!CODE_ALL.equals(item.getBACode())) {
				any = true;
				if (!mSelectedCodes.contains(item.getBACode())) {
					return false;
				}
			}
		}
		// any stays false when the list holds only the select-all row or nothing, so that row then
		// shows unchecked.
		return any;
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
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.business_area_item, parent, false);
			// The click listener is set once per inflated row. Because rows are recycled, the
			// position is stored as a tag on each bind.
			convertView.setOnClickListener(onClickListener);
		}
		convertView.setTag(R.id.litsview_item_checkable_textview, position);
		TextView text = (TextView) convertView.findViewById(R.id.litsview_item_checkable_textview);
		CheckedTextView checkbox = (CheckedTextView) convertView.findViewById(R.id.litsview_item_checkable_checkbox);
		BusinessAreaModel area = mList.get(position);
		boolean checked;
		if (CODE_ALL.equals(area.getBACode())) {
			checked = isAllSelected();
		} else {
			checked = mSelectedCodes.contains(area.getBACode());
			area.setIsSelected(checked);
		}
		text.setText(area.getBAName());
		text.setTextColor(checked ? Color.rgb(0xe8, 0x38, 0x3d) : Color.rgb(0x33, 0x33, 0x33));
		checkbox.setChecked(checked);
		return convertView;
	}
}
