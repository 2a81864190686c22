/*
 * Binds notification entries, carried as BalanceDetailModel objects, to message-centre rows:
 * itemName becomes the content and itemDate the time. Rows are recycled through a ViewHolder
 * cached in the view tag, so findViewById runs only when a row is first inflated.
 */
package com.quamevo.app.android.mandaring.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quamevo.app.android.mandaring.R;
import com.quamevo.app.android.mandaring.model.versionOld.BalanceDetailModel;

import java.util.ArrayList;

/**
 * 消息中心的列表：每行是一条通知的内容（itemName）和推送时间（itemDate）。
 */
public class AdapterMessageList extends BaseAdapter {

	private ArrayList<BalanceDetailModel> items;
	private Context context;

	public AdapterMessageList(ArrayList<BalanceDetailModel> items, Context context) {
		super();
		this.items = items;
		this.context = context;
	}

	@Override
	public int getCount() {
		// A null list shows as empty instead of failing.
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder vh;
		if (view == null) {
			// Inflating against parent without attaching keeps the row layout's XML size
			// parameters.
			view = LayoutInflater.from(context).inflate(R.layout.item_message_list, parent, false);
			vh = new ViewHolder();
			vh.messageContent = (TextView) view.findViewById(R.id.messageContent);
			vh.messageDate = (TextView) view.findViewById(R.id.messageDate);
			view.setTag(vh);
		} else {
			vh = (ViewHolder) view.getTag();
		}
		BalanceDetailModel item = items.get(position);
		vh.messageContent.setText(item.getItemName());
		vh.messageDate.setText(item.getItemDate());
		return view;
	}

	/**
	 * Holds the cached child views of one row and is stored as that row's tag.
	 */
	static class ViewHolder {
		TextView messageContent;
		TextView messageDate;
	}
}
