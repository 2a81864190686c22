/*
 * Lists validity-period packages (PkgListModel), showing each one's discounted price, its original
 * price and a check box for the model's selected flag. The list comes from setData and the context
 * from the constructor or setActivity, and both must be set before the list draws. Selection lives
 * in the models, so unselectAll clears every flag without redrawing, and the rows change only on
 * their next bind.
 */
package com.quamevo.app.android.mandaring.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.quamevo.app.android.mandaring.R;
import com.quamevo.app.android.mandaring.model.versionOld.PkgListModel;

import java.util.ArrayList;

public class AdapterSelectValidDate extends BaseAdapter {
	Context mContext;
	ArrayList<PkgListModel> packs;
	ViewHolder vh;

	
	public void setData(ArrayList<PkgListModel> packs){
		this.packs = packs;
	}

	public AdapterSelectValidDate setActivity(Activity activity){
		mContext = activity ;
		return this ;
	}

	public AdapterSelectValidDate(Context context) {
		mContext = context;
	}

	public AdapterSelectValidDate() {
	}

	@Override
	public int getCount() {
		return packs.size(); 
	}

	@Override
	public Object getItem(int index) {
		return packs.get(index);
	}

	@Override
	public long getItemId(int index) {
		return index;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {     

		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_valid_date_package, null);
			vh = new ViewHolder() ;
			vh.valid_date = (TextView) convertView.findViewById(R.id.valid_date) ;
			vh.price = (TextView) convertView.findViewById(R.id.price) ;
			vh.before_discount = (TextView) convertView.findViewById(R.id.before_discount) ;
			vh.fl_discountl = (FrameLayout) convertView.findViewById(R.id.fl_discount) ;
			vh.select = (ImageView) convertView.findViewById(R.id.select) ;
			convertView.setTag(vh) ;

		}else{
			vh = (ViewHolder) convertView.getTag() ;
		}

		vh.valid_date.setText(packs.get(position).getPackageName());
		// Both prices are the stored values divided by 100, with the yuan sign "元" appended.
		vh.price.setText((packs.get(position).getDiscountPrice()/100) + "元");
		vh.before_discount.setText((packs.get(position).getPackagePrice()/100) +"元");
		// The discount frame appears only when the two prices differ; equal prices hide it.
		if(packs.get(position).getDiscountPrice() == packs.get(position).getPackagePrice()){
			vh.fl_discountl.setVisibility(View.GONE);
		}else{
			vh.fl_discountl.setVisibility(View.VISIBLE);
		}
		if(packs.get(position).isSelected()){
			vh.select.setImageResource(R.drawable.check_box_btn_checked);
		}else{
			vh.select.setImageResource(R.drawable.check_box_btn_n);
		}
		return convertView; 
	}
	/**
	 * Assumes packs is set, and does not call notifyDataSetChanged.
	 */
	public void unselectAll(){
		for(PkgListModel ep: packs){
			ep.setSelected(false);
		}
	}
	class ViewHolder {
		TextView valid_date ;
		TextView price ;
		TextView before_discount ;
		FrameLayout fl_discountl ;
		ImageView select ;
	}
}
