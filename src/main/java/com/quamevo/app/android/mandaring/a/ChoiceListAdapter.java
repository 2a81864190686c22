/*
 * Shows a list of strings as single-line TextViews built in code and marks at most one row,
 * mSelectedPos, with the selected background and red text. A click stores the row's position as
 * the selection, redraws the list and then calls the ItemClickListener. Text size and row height
 * are read at every bind, so setTextSize or setItemHeight apply to rows drawn after the next
 * refresh.
 */
package com.quamevo.app.android.mandaring.a;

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
 * 单选文字列表（商圈筛选的左侧分组）：选中行用 selectedRes 作背景，其余用 normalRes（-1 为无背景）；
 * 点击时选中该行并通知 ItemClickListener。
 */
public class ChoiceListAdapter extends BaseAdapter {

	public interface ItemClickListener {
		void onItemClick(View view, int position);
	}

	private Context mContext;
	private List<String> mList;
	private int mSelectedRes;
	private int mNormalRes;
	private float mTextSize = 14;
	/** 行高，单位 dp */
	private int mItemHeight = 48;
	/**
	 * -1 means no row is selected, so every row uses the normal look.
	 */
	private int mSelectedPos = -1;
	private ItemClickListener mItemClickListener;

	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int position = (Integer) v.getTag();
			setSelectedPosition(position);
			if (mItemClickListener != null) {
				mItemClickListener.onItemClick(v, position);
			}
		}
	};

	public ChoiceListAdapter(Context context, List<String> list, int selectedRes, int normalRes) {
		mContext = context;
		mList = list;
		mSelectedRes = selectedRes;
		mNormalRes = normalRes;
	}

	/** 文字大小，单位 sp */
	public void setTextSize(float textSize) {
		mTextSize = textSize;
	}

	/** 行高，单位 dp */
	public void setItemHeight(int height) {
		mItemHeight = height;
	}

	public void setSelectedPosition(int position) {
		mSelectedPos = position;
		notifyDataSetChanged();
	}

	public void setOnItemClickListener(ItemClickListener l) {
		mItemClickListener = l;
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
			int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
					mContext.getResources().getDisplayMetrics());
			view.setGravity(Gravity.CENTER_VERTICAL);
			view.setPadding(padding, 0, padding, 0);
			view.setSingleLine(true);
			view.setOnClickListener(onClickListener);
		}
		// Converts dp to pixels on each bind; for example, the default 48 dp becomes 96 px on a
		// screen with density 2.
		int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, mItemHeight,
				mContext.getResources().getDisplayMetrics());
		view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height));
		view.setTextSize(TypedValue.COMPLEX_UNIT_SP, mTextSize);
		// The tag carries the current position because a recycled view gets a new row on each
		// bind.
		view.setTag(position);
		view.setText(mList.get(position));
		if (position == mSelectedPos) {
			view.setBackgroundResource(mSelectedRes);
			view.setTextColor(0xffe8383d);
		} else {
			// A normalRes of -1 means no background. Resource 0 clears any background left on a
			// recycled row that was selected before.
			if (mNormalRes != -1) {
				view.setBackgroundResource(mNormalRes);
			} else {
				view.setBackgroundResource(0);
			}
			view.setTextColor(0xff333333);
		}
		return view;
	}
}
