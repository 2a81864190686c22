/*
 * Lists purchasable product packages on a selection screen and tracks which one is chosen. Each
 * ProductListModel carries its own selected flag; setSelectedPosition clears every flag, sets the
 * one at the given position, records it in selectedPos and redraws, so at most one row shows the
 * selected background. A product whose name is "-100" is a placeholder row: it is drawn blank on a
 * placeholder background, and isEnabled reports it as not clickable. Selection changes are passed
 * on to an optional OnItemClickListener.
 */
package com.quamevo.app.android.mandaring.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quamevo.app.android.mandaring.R;
import com.quamevo.app.android.mandaring.model.versionOld.ProductListModel;
import com.quamevo.app.android.mandaring.views.RotateTextView;

import java.util.ArrayList;

/**
 * ************************************************
 * 购买时,选择周期Apdater
 * ************************************************
 */
public class AdapterSelectPurchase extends BaseAdapter {

	private LayoutInflater mInflater;
	private View.OnClickListener onClickListener;
	/**
	 * -1 means nothing has been selected yet.
	 */
	private int selectedPos = -1;

	private ArrayList<ProductListModel> combos;

	public AdapterSelectPurchase(Context context,ArrayList<ProductListModel> combos) {
		this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.combos = combos;
		init();
	}

	private void init() {
		// Expects a row view whose tag is the ViewHolder; the holder's productNameExtra carries
		// the row position set in getView, and that is how the clicked row is found.
		onClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ViewHolder viewHolder = (ViewHolder) v.getTag();
				selectedPos = (Integer) viewHolder.productNameExtra.getTag();
				setSelectedPosition(selectedPos);
				if (mOnItemClickListener != null) {
					mOnItemClickListener.onItemClick(v, selectedPos);
				}

			}

		};
	}

	public void setSelectedPosition(int pos) {
		// A null list or a position at or past the end is ignored, which leaves the previous
		// selection untouched.
		if (combos != null && pos < combos.size()) {
			selectedPos = pos;
			removeAllCheck();
			combos.get(pos).setSelected(true);
			notifyDataSetChanged();
		}
	}

	/**
	 * 将所有项设置为非选中状态
	 */
	public void removeAllCheck() {
		// Assumes combos is non-null; setSelectedPosition checks this before calling.
		for (int i=0; i<combos.size();i++) {
			combos.get(i).setSelected(false);
		}
	}

	@Override
	public int getCount() {
		return combos == null ? 0 : combos.size();
	}

	@Override
	public Object getItem(int position) {
		return combos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.purchase_package_item, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.productName = (TextView) convertView.findViewById(R.id.pack_price);
			viewHolder.productAlias = (TextView) convertView.findViewById(R.id.pack_name);
			viewHolder.productNameExtra = (TextView) convertView.findViewById(R.id.combo_name);
			viewHolder.productDesc = (TextView) convertView.findViewById(R.id.combo_description);
			viewHolder.ll_package_select = (LinearLayout) convertView.findViewById(R.id.ll_package_select);
			viewHolder.city_name = (RotateTextView) convertView.findViewById(R.id.city_name);
			viewHolder.city_bg = (ImageView) convertView.findViewById(R.id.city_bg);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The position is stored on a child view so the click listener can recover it even from a
		// recycled row.
		viewHolder.productNameExtra.setTag(Integer.valueOf(position));
		ProductListModel pack = combos.get(position);
		// Placeholder rows get every text cleared and the city badge hidden, so a recycled row
		// keeps nothing from its previous product.
		if(pack.getProductName().equals("-100")){
			viewHolder.ll_package_select.setBackgroundResource(R.drawable.pay_placeholder);
			viewHolder.productNameExtra.setText("");
			viewHolder.productAlias.setText("");
			viewHolder.productName.setText("");
			viewHolder.productDesc.setText("");
			viewHolder.city_name.setText("");
			viewHolder.city_bg.setVisibility(View.GONE);
		}else{
			viewHolder.productNameExtra.setText(pack.getProductNameExtra());
			viewHolder.productAlias.setText(pack.getProductAlias());
			viewHolder.productName.setText(pack.getProductName());
			viewHolder.productDesc.setText(pack.getProductDesc());
			viewHolder.city_name.setText(pack.getCityNameTag());
			// Tilts the city tag 45 degrees over its badge image.
			viewHolder.city_name.setDegrees(45);
			viewHolder.city_bg.setVisibility(View.VISIBLE);

			// The background is chosen from the model's flag on every bind, so a
			// notifyDataSetChanged after setSelectedPosition is enough to move the highlight.
			if(pack.isSelected()){
				viewHolder.ll_package_select.setBackgroundResource(R.drawable.package_selected);
			}else{
				viewHolder.ll_package_select.setBackgroundResource(R.drawable.package_unselected);
			}
		}
		return convertView;
	}

	@Override
	public boolean isEnabled(int position){
		return !combos.get(position).getProductName().equals("-100");
	}

	/**
	 * Linear scan using equals that stops at the first match and returns false for an empty list;
	 * for example, ["A","B"] with "B" returns true after two comparisons.
	 */
	public boolean codes_contain(ArrayList<String> codes, String code) {
		boolean isCombined = false;
		for (String c : codes) {
			if (c.equals(code)) {
				isCombined = true;
				break;
			}
		}
		return isCombined;
	}

	private static class ViewHolder {
		TextView productName;
		TextView productAlias;
		TextView productNameExtra;
		TextView productDesc;
		LinearLayout ll_package_select;
		ImageView city_bg;
		RotateTextView city_name; //城市简称
	}

	/**
	 * Receives the clicked row view and the position read from its tag.
	 */
	public interface OnItemClickListener {
		void onItemClick(View view, int postion);
	}

	private OnItemClickListener mOnItemClickListener;

	public void setOnItemClickListener(OnItemClickListener l) {
		mOnItemClickListener = l;
	}

}
