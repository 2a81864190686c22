/*
 * Shows saved search-history entries as list rows, one per CoordinateModel, each with its location
 * name and a delete control. Rows are recycled through a ViewHolder kept on the row's tag. A
 * deletion goes through SearchHistory_Service: the entry is removed by its location name, the list
 * is replaced by a fresh queryAll for the adapter's type, and notifyDataSetChanged redraws the
 * rows. When the no-argument constructor is used, setParent supplies the context and service and
 * setArrayParks supplies the list, and both must happen before the list is shown.
 */
package com.quamevo.app.android.mandaring.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quamevo.app.android.mandaring.R;
import com.quamevo.app.android.mandaring.model.versionOld.CoordinateModel;
import com.quamevo.app.android.mandaring.service.SearchHistory_Service;

import java.util.ArrayList;

public class AdapterSearchHistory extends BaseAdapter {
	private Context mContext;
	private ArrayList<CoordinateModel> points ;
	private ViewHolder vh ;
	/**
	 * Passed to queryAll to reload the list after a deletion; it stays 0 when the adapter comes
	 * from the no-argument constructor.
	 */
	private int type;
	private SearchHistory_Service searchHistory_Service ;

	public void setArrayParks(ArrayList<CoordinateModel> points){
		this.points = points ;
	}

	public AdapterSearchHistory setParent(Activity activity){
		mContext = activity ;
		searchHistory_Service = new SearchHistory_Service(mContext);
		return this ;
	}

	public AdapterSearchHistory(ArrayList<CoordinateModel> points, Context context,int type) {
		this.points = points;
		this.mContext = context;
		this.type = type; 
		searchHistory_Service = new SearchHistory_Service(mContext);
	}

	public AdapterSearchHistory() {
	}

	@Override
	public int getCount() {
		// points must already be set; there is no null check here.
		return points.size(); 
	}

	@Override
	public Object getItem(int index) {
		return points.get(index);
	}

	@Override
	public long getItemId(int index) {
		return index;
	}



	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {     

		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_search_history, null);
			vh = new ViewHolder() ;
			vh.keyword = (TextView) convertView.findViewById(R.id.keyword) ;
			vh.delete_key = (ImageButton) convertView.findViewById(R.id.delete_key);
			vh.rl_delete_area = (RelativeLayout) convertView.findViewById(R.id.rl_delete_area) ;
			convertView.setTag(vh) ;

		}else{
			vh = (ViewHolder) convertView.getTag() ;
		}
		final int posi = position;
		vh.keyword.setText(points.get(position).getLocationName()) ;
		// Keeping the children non-focusable lets the ListView still receive clicks on the row
		// itself.
		vh.keyword.setFocusable(false);
		vh.delete_key.setFocusable(false);
		vh.rl_delete_area.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The position is fixed when the row is bound; the reload and redraw that follow
				// rebind every row with its new position.
				searchHistory_Service.delete(points.get(posi).getLocationName());
				points = searchHistory_Service.queryAll(type);
				notifyDataSetChanged();
			}
		});
		
		// Runs the same deletion as the delete area, so tapping either the button or the area
		// around it removes the entry.
		vh.delete_key.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				searchHistory_Service.delete(points.get(posi).getLocationName());
				points = searchHistory_Service.queryAll(type);
				notifyDataSetChanged();
			}
		});

		return convertView; 
	}

	class ViewHolder {
		TextView keyword ;
		ImageButton delete_key ;
		RelativeLayout rl_delete_area ;
	}
}
