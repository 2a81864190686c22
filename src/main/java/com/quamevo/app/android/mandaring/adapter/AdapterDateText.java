/*
 * Single-choice text list whose rows are plain TextViews built in code rather than inflated. Each
 * row's position sits in its tag. A shared click listener reads the tag, records the selection,
 * redraws the list and then forwards the click to OnItemClickListener. The selection lives only in
 * mSelectedPos, and getView marks the matching row as selected so the selector background shows
 * it.
 */
package com.quamevo.app.android.mandaring.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * 文字单选列表（ViewDateAndTime 的日期列）：每行一段文字，选中行处于 selected 状态，
 * 背景用构造时给的选择器；点击时记下选中行并通知 OnItemClickListener。
 */
public class AdapterDateText extends BaseAdapter {

	public interface OnItemClickListener {
		void onItemClick(View view, int position);
	}

	private Context mContext;
	private List<String> mList;
	private int mSelectorRes;
	private float mTextSize = 14;
	/**
	 * -1 means no row is selected.
	 */
	private int mSelectedPos = -1;
	private OnItemClickListener mOnItemClickListener;

	/**
	 * One listener serves all rows; which row was clicked comes from the tag set in getView, not
	 * from the listener.
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int position = (Integer) v.getTag();
			setSelectedPosition(position);
			if (mOnItemClickListener != null) {
				mOnItemClickListener.onItemClick(v, position);
			}
		}
	};

	public AdapterDateText(Context context, List<String> list, int selectorRes) {
		mContext = context;
		mList = list;
		mSelectorRes = selectorRes;
	}

	/** 文字大小，单位 sp */
	public void setTextSize(float textSize) {
		mTextSize = textSize;
	}

	public void setSelectedPosition(int position) {
		mSelectedPos = position;
		notifyDataSetChanged();
	}

	/**
	 * Skips the redraw, so the caller must call notifyDataSetChanged before the change appears.
	 */
	public void setSelectedPositionNoNotify(int position) {
		mSelectedPos = position;
	}

	public int getSelectedPosition() {
		return mSelectedPos;
	}

	public void setOnItemClickListener(OnItemClickListener l) {
		mOnItemClickListener = l;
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
		TextView view = (TextView) convertView;
		if (view == null) {
			view = new TextView(mContext);
			// The 48dp row height and 12dp side padding are converted to pixels for the current
			// display density.
			int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48,
					mContext.getResources().getDisplayMetrics());
			int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
					mContext.getResources().getDisplayMetrics());
			view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height));
			view.setGravity(Gravity.CENTER_VERTICAL);
			view.setPadding(padding, 0, padding, 0);
			view.setSingleLine(true);
			view.setTextColor(0xff333333);
			view.setBackgroundResource(mSelectorRes);
			view.setOnClickListener(onClickListener);
		}
		// Text size, tag, text and selected state are set on every bind, because a recycled row
		// may still carry another position's values or an older text size.
		view.setTextSize(TypedValue.COMPLEX_UNIT_SP, mTextSize);
		view.setTag(position);
		view.setText(mList.get(position));
		view.setSelected(position == mSelectedPos);
		return view;
	}
}
