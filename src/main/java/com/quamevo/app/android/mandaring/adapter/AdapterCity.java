/*
 * Supplies rows for a list of cities, each showing the city name in a city_item row that is reused
 * through a view holder. The list comes from the two-argument constructor or from setArrayParks,
 * and the context from the constructor or from setParent. After the no-argument constructor, both
 * setters must be called before the list view asks for a count or a row. While binding each row,
 * the adapter reads the saved city config and compares its city code with the row's code.
 */
package com.quamevo.app.android.mandaring.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quamevo.app.android.mandaring.R;
import com.quamevo.app.android.mandaring.model.versionOld.CityInfoModel;
import com.quamevo.app.android.mandaring.tools.MyLog;
import com.quamevo.app.android.mandaring.uitl.SharePreferenceTools;

import java.util.List;

public class AdapterCity extends BaseAdapter {
    List<CityInfoModel> mCity_Address;
    Context mContext;
    /**
     * Shared holder field, overwritten on every getView call, so it only refers to the row
     * currently being bound.
     */
    ViewHolder holder;

    public void setArrayParks(List<CityInfoModel> array_cityInfo) {
        this.mCity_Address = array_cityInfo;
    }

    /**
     * Returns this so the call can be chained after the no-argument constructor.
     */
    public AdapterCity setParent(Activity activity) {
        this.mContext = activity;
        return this;
    }

    public AdapterCity(List<CityInfoModel> city_address, Context context) {
        mCity_Address = city_address;
        this.mContext = context;
    }

    /**
     * Leaves the list and context null, so getCount and getView need the setters first.
     */
    public AdapterCity() {
    }
    @Override
    public int getCount() {
        return mCity_Address.size();
    }

    @Override
    public Object getItem(int position) {
        return mCity_Address.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates and looks up the TextView only for a new row, storing the holder in the tag so
        // recycled rows skip findViewById.
        if (convertView == null){
            convertView= LayoutInflater.from(mContext).inflate(R.layout.city_item,null);
            holder=new ViewHolder();
            holder.address= (TextView) convertView.findViewById(R.id.tv_city_address);
            convertView.setTag(holder);
        }else {
            holder= (ViewHolder) convertView.getTag();
        }
        MyLog.e("sssssss",""+mCity_Address.toString());
        // "0" is the fallback code when no city config is saved.
        String city_code = "0";
		// A new preference reader is made for each row bound.
		SharePreferenceTools pref = new SharePreferenceTools(mContext);
		if (pref.getCityConfig() != null)
		{
			city_code = pref.getCityConfig().getCity_code();
		}
		if (city_code.equals(mCity_Address.get(position).getCity_code()))
		{
			 holder.address.setText(mCity_Address.get(position).getCity_name());
		}
		else
		{
			holder.address.setText(mCity_Address.get(position).getCity_name());
		}
        
        return convertView;
    }
    

    class ViewHolder{
       TextView address;
    }

}
