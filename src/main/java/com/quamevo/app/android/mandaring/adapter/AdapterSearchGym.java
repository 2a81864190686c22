/*
 * Lists CityGymModel gyms by name; tapping a row opens ActivityGymDetails for that gym and then
 * records the gym's name and id in search history through SearchHistory_Service. The adapter is
 * set up either with the two-argument constructor or with the no-argument one followed by
 * setParent and setArrayParks. Either path has to run before rows are drawn, since getCount,
 * getView and the click handler use the list, context and service directly.
 */
package com.quamevo.app.android.mandaring.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quamevo.app.android.mandaring.R;
import com.quamevo.app.android.mandaring.activity.ActivityGymDetails;
import com.quamevo.app.android.mandaring.model.versionOld.CityGymModel;
import com.quamevo.app.android.mandaring.model.versionOld.CoordinateModel;
import com.quamevo.app.android.mandaring.service.SearchHistory_Service;

import java.util.List;

public class AdapterSearchGym extends BaseAdapter {

    Context mContext;
    List<CityGymModel> gym_list;
    /**
     * Reassigned on each getView call, so it holds only the holder of the row bound last.
     */
    ViewHolder vh;

    public void setArrayParks(List<CityGymModel> arrayParks) {
        this.gym_list = arrayParks;
    }

    SearchHistory_Service searchHistory_Service;


    /**
     * Also creates the search history service, so after the no-argument constructor it must be
     * called before any row is tapped.
     */
    public AdapterSearchGym setParent(Activity context) {
        this.mContext = context;
        searchHistory_Service = new SearchHistory_Service(context);
        return this;
    }

    public AdapterSearchGym(List<CityGymModel> arrayParks, Context mContext) {
        this.gym_list = arrayParks;
        this.mContext = mContext;
        searchHistory_Service = new SearchHistory_Service(mContext);

    }

    public AdapterSearchGym() {
    }

    @Override
    public int getCount() {
        return gym_list.size();
    }

    @Override
    public Object getItem(int position) {
        return gym_list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        if (convertView == null) {

            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_search_gym, null);
            vh = new ViewHolder();
            vh.gym_name = (TextView) convertView.findViewById(R.id.search_gym_name);
            vh.gym_details = (ImageView)convertView.findViewById(R.id.go_gym_details);

            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        final int posi = position;
        vh.gym_name.setText(gym_list.get(position).getGymName());
        vh.gym_name.setFocusable(false);


        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final Intent gym_intent = new Intent(mContext, ActivityGymDetails.class);
                // The gym id goes as a String extra under gymId and is read at tap time from the
                // list as it then stands.
                gym_intent.putExtra("gymId", String.valueOf(gym_list.get(posi).getGymId()));
                mContext.startActivity(gym_intent);

                // History is written after the details screen is requested, with only the location
                // name and gym id set on the point.
                CoordinateModel point = new CoordinateModel();
                point.setLocationName(gym_list.get(posi).getGymName());
                point.setGymId(gym_list.get(posi).getGymId());
                searchHistory_Service.insert(point);

            }
        });
        return convertView;
    }


    class ViewHolder {
        TextView gym_name;
        ImageView gym_details;
    }
}
