/*
 * Backs the selection dialog's list, with one row per SelectTypeCodeModel showing getTypeName. The
 * list is swapped in with setData, which does not refresh. getCount treats a null list as empty,
 * and rows reuse a ViewHolder kept in the view tag.
 */
package com.quamevo.app.android.mandaring.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quamevo.app.android.mandaring.R;
import com.quamevo.app.android.mandaring.model.versionOld.SelectTypeCodeModel;

import java.util.ArrayList;

/**
 * 选择对话框的列表：one row per item showing its name. Without data (setData(null)) the list is empty.
 */
public class AdapterSelectItem extends BaseAdapter {
	private Context mContext;
	private ArrayList<SelectTypeCodeModel> mList;

	public AdapterSelectItem(Context context) {
		this.mContext = context;
	}

	/**
	 * The adapter keeps the caller's list itself, so later changes to it appear after the next
	 * notifyDataSetChanged.
	 */
	public void setData(ArrayList<SelectTypeCodeModel> list) {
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
			// With a null parent, the row layout's root layout_ parameters are ignored.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_select, null);
			vh = new ViewHolder();
			vh.item_text = (TextView) convertView.findViewById(R.id.item_text);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		vh.item_text.setText(mList.get(position).getTypeName());
		return convertView;
	}

	static class ViewHolder {
		TextView item_text;
	}
}
