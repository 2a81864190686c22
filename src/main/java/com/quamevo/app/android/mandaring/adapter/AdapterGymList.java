/*
 * Lists a city's gyms with name, district label, address, distance and a background image loaded
 * with Glide. setData only stores the list, and the view refreshes once notifyDataSetChanged is
 * called; a null list shows zero rows. getView reuses rows through a ViewHolder and hides the
 * distance label whenever the model has no usable distance.
 */
package com.quamevo.app.android.mandaring.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.quamevo.app.android.mandaring.R;
import com.quamevo.app.android.mandaring.model.versionOld.CityGymModel;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class AdapterGymList extends BaseAdapter{
    ArrayList<CityGymModel> array_fav_gym;

    private Context context;
    private LayoutInflater mLayoutInflater;
    private double img_height;
    private ImageLoader imageloader;
    private DisplayImageOptions options = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .considerExifParams(true)
            .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
            .bitmapConfig(Bitmap.Config.ARGB_8888)
            .build();
    public AdapterGymList(Context context, double h) {
        this.context = context;
        mLayoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        img_height = h;
    }

    public void setData(ArrayList<CityGymModel> pList) {
        array_fav_gym = pList;
    }

    @Override
    public int getCount() {
        return array_fav_gym == null ? 0 : array_fav_gym.size();
    }

    @Override
    public Object getItem(int position) {
        return array_fav_gym.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        if(convertView == null) {
            vh = new ViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.item_gym_list, null);
            vh.gymName = (TextView) convertView.findViewById(R.id.favorite_gym_name);
            vh.gymBaName = (TextView) convertView.findViewById(R.id.favorite_gym_baName);
            vh.gym_bg = (ImageView) convertView.findViewById(R.id.favorite_gym_background);
            vh.relative_distance = (TextView) convertView.findViewById(R.id.relative_distance);
            vh.gym_address = (TextView) convertView.findViewById(R.id.gym_address);
            vh.blur_bg = (ImageView) convertView.findViewById(R.id.blur_bg);
            convertView.setTag(vh);

        } else {
            vh = (ViewHolder) convertView.getTag();
        }



        CityGymModel gym = array_fav_gym.get(position);
        // The pattern prints at least one integer digit and exactly one decimal. After dividing by
        // 1000, a distance of 1500 shows as "1.5 km" and 800 as "0.8 km".
        DecimalFormat df = new DecimalFormat("######0.0");


        vh.gymName.setText(gym.getGymName());
        vh.gymBaName.setText(gym.getBaName() + "商圈");
        vh.gym_address.setText(gym.getGymAddress());

        vh.relative_distance.setText(df.format((gym.getGym_list_distance()/1000)) + " km");


        // NaN fails every comparison, so it needs its own test. A NaN or non-positive distance
        // hides the label, while the text set above is still written. Both branches set visibility
        // because a recycled row may still be GONE from an earlier gym.
        if( isNaN(gym.getGym_list_distance()) || gym.getGym_list_distance() <= 0) {
            vh.relative_distance.setVisibility(View.GONE);
        }else{
            vh.relative_distance.setVisibility(View.VISIBLE);
        }


        // Glide ties the request to the ImageView, so binding a recycled row replaces its earlier
        // load, and the placeholder covers the row until the new image arrives.
        Glide.with(context)
                .load(gym.getGymImg())
                .placeholder(R.drawable.place_holder_small_new)
                .into(vh.gym_bg);

        return convertView;
    }

    class ViewHolder {
        TextView gymName, gymBaName, relative_distance, gym_address;
        ImageView gym_bg, blur_bg;
    }

    /**
     * NaN is the only double not equal to itself, so v != v is true exactly for NaN, the same
     * result as Double.isNaN.
     */
    public boolean isNaN(double v) {
        return (v != v);
    }
}
