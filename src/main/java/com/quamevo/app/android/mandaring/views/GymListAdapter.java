package com.quamevo.app.android.mandaring.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.quamevo.app.android.mandaring.R;
import com.quamevo.app.android.mandaring.model.versionOld.CityGymModel;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * 场馆列表 adapter of ui/ActivityGymList_client: name, business area, address, the display distance
 * (km, hidden when 0) and the gym image, itemWidth pixels high. Shows the caller's list as it
 * changes; the caller calls notifyDataSetChanged.
 */
public class GymListAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<CityGymModel> mList;
	private double itemWidth;

	public GymListAdapter(Context context, ArrayList<CityGymModel> list, double itemWidth) {
		this.mContext = context;
		this.mList = list;
		this.itemWidth = itemWidth;
	}

	@Override
	public int getCount() {
		return mList.size();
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
			vh = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_gym_list, null);
			vh.gymName = (TextView) convertView.findViewById(R.id.favorite_gym_name);
			vh.gymBaName = (TextView) convertView.findViewById(R.id.favorite_gym_baName);
			vh.gymAddress = (TextView) convertView.findViewById(R.id.gym_address);
			vh.distance = (TextView) convertView.findViewById(R.id.relative_distance);
			vh.gymImage = (ImageView) convertView.findViewById(R.id.favorite_gym_background);
			vh.gymImage.getLayoutParams().height = (int) itemWidth;
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		CityGymModel gym = mList.get(position);
		vh.gymName.setText(gym.getGymName());
		vh.gymBaName.setText(gym.getBaName() + "商圈");
		vh.gymAddress.setText(gym.getGymAddress());
		// 距离以米计, 显示为公里
		if (gym.getShow_rl_distance() > 0) {
			vh.distance.setText(new DecimalFormat("######0.0").format(gym.getShow_rl_distance() / 1000) + " km");
			vh.distance.setVisibility(View.VISIBLE);
		} else {
			vh.distance.setVisibility(View.GONE);
		}
		Glide.with(mContext).load(gym.getGymImg()).placeholder(R.drawable.place_holder_small_new)
				.into(vh.gymImage);
		return convertView;
	}

	class ViewHolder {
		TextView gymName, gymBaName, gymAddress, distance;
		ImageView gymImage;
	}
}
