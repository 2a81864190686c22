/*
 * Keyword-search hint list. setData swaps in the results, and getView shows each result's name
 * plus its count followed by a fixed suffix; for example, count 3 gives "3个结果". Row views are
 * reused through a ViewHolder held in the view tag.
 */
package com.quamevo.app.android.mandaring.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quamevo.app.android.mandaring.R;
import com.quamevo.app.android.mandaring.model.version3.SearchResultModel;

import java.util.ArrayList;

/**
 * 关键字搜索的提示列表：each row shows the name of a hit and how many results it leads to.
 */
public class AdapterSearchResult extends BaseAdapter {
	private Context mContext;
	private ArrayList<SearchResultModel> mList;

	public AdapterSearchResult(Context context) {
		this.mContext = context;
	}

	/**
	 * Only replaces the list; the caller must call notifyDataSetChanged for the view to update.
	 */
	public void setData(ArrayList<SearchResultModel> list) {
		this.mList = list;
	}

	@Override
	public int getCount() {
		// Before the first setData the list is null, and the adapter reports zero rows.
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
			// Inflated with a null parent, so the row layout's own layout_ parameters are not
			// applied.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_search_hint, null);
			vh = new ViewHolder();
			vh.itemName = (TextView) convertView.findViewById(R.id.itemName);
			vh.count = (TextView) convertView.findViewById(R.id.count);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		SearchResultModel result = mList.get(position);
		vh.itemName.setText(result.getName());
		vh.count.setText(result.getCount() + "个结果");
		return convertView;
	}

	static class ViewHolder {
		TextView itemName;
		TextView count;
	}
}
