/*
 * Binds BalanceDetailModel entries to rows that show name, date and amount. Amount text containing
 * "+" is coloured with the red resource, and all other amounts use the subtitle colour. The list
 * and context come from the two-argument constructor, and setData can replace the list later.
 * getCount and getView need both to be set.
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

public class AdapterBalanceDetail extends BaseAdapter {

	ArrayList<BalanceDetailModel> items;
	Context context;
	/**
	 * Field reused across getView calls; it holds only the holder of the row being bound.
	 */
	ViewHolder vh;

	public void setData(ArrayList<BalanceDetailModel> items) {
		this.items = items;
	}

	public AdapterBalanceDetail(ArrayList<BalanceDetailModel> items,
			Context context) {
		super();
		this.items = items;
		this.context = context;
	}

	public AdapterBalanceDetail() {
		super();
	}

	@Override
	public int getCount() {
		// The list must be set before the list view asks for a count.
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Suppresses the warning for Resources.getColor(int) used below.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View view, ViewGroup parent) {

		if (view == null) {
			view = LayoutInflater.from(context).inflate(
					R.layout.item_balance_detail, null);
				vh = new ViewHolder();
				vh.itemName = (TextView) view.findViewById(R.id.itemName);
				vh.itemDate = (TextView) view.findViewById(R.id.itemDate);
				vh.itemAmount = (TextView) view.findViewById(R.id.itemAmount);

			view.setTag(vh);
		} 
		else {
			vh = (ViewHolder) view.getTag();
		}
		BalanceDetailModel detail = items.get(position);
		
		vh.itemName.setText(detail.getItemName());
		vh.itemDate.setText(detail.getItemDate());
		vh.itemAmount.setText(detail.getItemAmount());
		// The test looks for "+" anywhere in the text, so "+20" is coloured red and "-20" gets the
		// subtitle colour.
		if(detail.getItemAmount().contains("+"))
		{
		   vh.itemAmount.setTextColor(context.getResources().getColor(R.color.red));
		}else
		{
			vh.itemAmount.setTextColor(context.getResources().getColor(R.color.text_subtitle_color));
		}
		return view;
	}

	class ViewHolder {
		TextView itemName;
		TextView itemDate;
		TextView itemAmount;
	}
}
