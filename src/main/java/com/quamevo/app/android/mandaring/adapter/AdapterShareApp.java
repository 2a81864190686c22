/*
 * Supplies three fixed share targets, each drawn as an icon and a label from a ShareAppModel that
 * the constructor fills in.
 */
package com.quamevo.app.android.mandaring.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quamevo.app.android.mandaring.R;
import com.quamevo.app.android.mandaring.model.versionOld.ShareAppModel;

import java.util.ArrayList;

public class AdapterShareApp extends BaseAdapter{

	private Context context;
	private ArrayList<ShareAppModel> shareapps;


	/**
	 * context must be an Activity, because getView casts it to get the layout inflater.
	 */
	public AdapterShareApp(Context context){
		this.context = context;
		shareapps = new ArrayList<ShareAppModel>();
		initShareApps();
	}
	@Override
	public int getCount() {
		return shareapps.size();
	}

	@Override
	public Object getItem(int position) {
		return shareapps.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A fresh view is inflated on every call; convertView is never reused.
		View view = ((Activity)context).getLayoutInflater().inflate(R.layout.share_app_items, null) ;

		ImageView app_icon = (ImageView) view.findViewById(R.id.app_icon) ;
		TextView app_name = (TextView) view.findViewById(R.id.app_name) ;
		app_icon.setImageResource(shareapps.get(position).getApp_icon());
		app_name.setText(shareapps.get(position).getApp_name());
		return view ; 
	}

	/**
	 * Positions 0, 1 and 2 follow this insertion order; calling the method again appends duplicate
	 * entries.
	 */
	public void initShareApps(){
		shareapps.add(new ShareAppModel("微信朋友",R.drawable.wechat)) ;
		shareapps.add(new ShareAppModel("微信朋友圈",R.drawable.friends)) ;
		shareapps.add(new ShareAppModel("短信",R.drawable.message)) ;
	}

}
