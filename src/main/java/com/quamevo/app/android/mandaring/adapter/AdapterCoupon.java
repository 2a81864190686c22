/*
 * Binds a list of coupons to coupon_item rows, showing the amount, name, description and validity
 * text, and picking a background from the coupon's status and selection. Coupons with status 2 get
 * the unusable background and no click handler. Other coupons get the selected or plain usable
 * background, and while clickFlag is true a tap flips isSelected on the model in the list and
 * redraws. Selection lives in the CouponDetailModel objects themselves, so any holder of the same
 * list sees the change.
 */
package com.quamevo.app.android.mandaring.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quamevo.app.android.mandaring.R;
import com.quamevo.app.android.mandaring.model.version3.CouponDetailModel;

import java.util.ArrayList;

public class AdapterCoupon extends BaseAdapter {

    Context mContext;
    /**
     * Shared holder field, reassigned on every getView call.
     */
    ViewHolder vh;
    ArrayList<CouponDetailModel> coupons;
    /**
     * Defaults to true, so rows are tappable unless setClickFlag(false) makes them display-only.
     */
    private boolean clickFlag = true;
    /**
     * Leaves coupons null, so setData must be called before the list view asks for a count.
     */
    public AdapterCoupon(Activity activity) {
        mContext = activity;
    }

    public AdapterCoupon(ArrayList<CouponDetailModel> course_types, Context context) {
        this.coupons = course_types;
        this.mContext = context;
    }
    
    public void setClickFlag(boolean flag){
    	this.clickFlag = flag;
    }
    
    /**
     * Only swaps the list reference and does not call notifyDataSetChanged itself.
     */
    public void setData(ArrayList<CouponDetailModel> course_types){
        this.coupons = course_types ;
    }

    @Override
    public int getCount() {
        return coupons.size();
    }

    @Override
    public Object getItem(int position) {
        return coupons.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.coupon_item, null);
            vh = new ViewHolder();
            vh.coupon_money = (TextView) convertView
                    .findViewById(R.id.coupon_money);
            vh.coupon_name = (TextView) convertView.findViewById(R.id.coupon_name);
            vh.coupon_description = (TextView) convertView.findViewById(R.id.coupon_description);
            vh.coupon_valid_date = (TextView) convertView.findViewById(R.id.coupon_valid_date);
            vh.coupon_bg = (LinearLayout) convertView.findViewById(R.id.coupon_bg);

            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        CouponDetailModel coupon = coupons.get(position);
        // The ticket money is parsed as an integer string and divided by 100 with integer
        // division, so "2550" shows 25. A non-numeric string throws NumberFormatException.
        vh.coupon_money.setText("" + Integer.parseInt(coupon.getTicketMoney())/100);
        vh.coupon_name.setText(coupon.getCouponName());
        vh.coupon_description.setText(coupon.getCouponDescription());
        vh.coupon_valid_date.setText(coupon.getValidDateDescription());
        // A recycled row may still carry the listener of an earlier coupon, so the listener and
        // clickable state are cleared before a new one may be set.
        convertView.setOnClickListener(null);
        convertView.setClickable(false);
        if(coupon.getStatus() == 2){
        	vh.coupon_bg.setBackgroundResource(R.drawable.coupons_unusable);
        }else{
        	if(coupon.isSelected()){
        		vh.coupon_bg.setBackgroundResource(R.drawable.coupons_usable_selected);
        	}else{
        		vh.coupon_bg.setBackgroundResource(R.drawable.coupons_usable);
        	}
        	// Copied into a final local so the anonymous listener can read the position.
        	final int pos = position;
        	if(clickFlag){
        		convertView.setOnClickListener(new View.OnClickListener() {
        			@Override
        			public void onClick(View v) {
        				// The status is checked again when clicked, so only a coupon that
        				// still has status 1 toggles.
        				if(coupons.get(pos).getStatus() == 1){
        					coupons.get(pos).setIsSelected(!coupons.get(pos).isSelected());
        					notifyDataSetChanged();
        				}
        			}
        		});
        	}
        }
        return convertView;
    }

    class ViewHolder {
    	LinearLayout coupon_bg;
        TextView coupon_money;
        TextView coupon_name;
        TextView coupon_description;
        TextView coupon_valid_date;
    }

}
