/**
 * Stand-in for the wheel widget library's TosAdapterView: the AdapterView-like base of the
 * wheel. It holds the selected position and tells the item-selected listener about changes.
 */
package com.third_party.wheel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;

public abstract class TosAdapterView<T extends Adapter> extends ViewGroup {

	public interface OnItemSelectedListener {
		void onItemSelected(TosAdapterView<?> parent, View view, int position, long id);

		void onNothingSelected(TosAdapterView<?> parent);
	}

	protected int mSelectedPosition = -1;
	private OnItemSelectedListener mOnItemSelectedListener;

	public TosAdapterView(Context context) {
		super(context);
	}

	public TosAdapterView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnItemSelectedListener(OnItemSelectedListener listener) {
		mOnItemSelectedListener = listener;
	}

	public int getSelectedItemPosition() {
		return mSelectedPosition;
	}

	/** Reports the current selection (or that there is none) to the listener. */
	protected void fireSelected(View view, long id) {
		if (mOnItemSelectedListener == null) {
			return;
		}
		if (mSelectedPosition >= 0) {
			mOnItemSelectedListener.onItemSelected(this, view, mSelectedPosition, id);
		} else {
			mOnItemSelectedListener.onNothingSelected(this);
		}
	}
}
