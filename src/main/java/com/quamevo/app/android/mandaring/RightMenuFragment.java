/*
 * Side menu with three shortcuts, each opening its own screen: ActivityCity, ActivityKeywordSearch
 * or ActivityAroundGymSearch. The click handler picks the target by view id.
 */
package com.quamevo.app.android.mandaring;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quamevo.app.android.mandaring.activity.ActivityAroundGymSearch;
import com.quamevo.app.android.mandaring.activity.ActivityCity;
import com.quamevo.app.android.mandaring.activity.ActivityKeywordSearch;

/**
 * MainActivity 的右侧菜单: 切换城市、搜索、附近场馆的快捷入口。
 */
public class RightMenuFragment extends Fragment implements View.OnClickListener {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.main_rigth_fragment, container, false);
		view.findViewById(R.id.right_menu_city).setOnClickListener(this);
		view.findViewById(R.id.right_menu_search).setOnClickListener(this);
		view.findViewById(R.id.right_menu_around).setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		// The current activity is not finished, so back returns to it. A click from any other id
		// does nothing.
		switch (v.getId()) {
		case R.id.right_menu_city:
			startActivity(new Intent(getActivity(), ActivityCity.class));
			break;
		case R.id.right_menu_search:
			startActivity(new Intent(getActivity(), ActivityKeywordSearch.class));
			break;
		case R.id.right_menu_around:
			startActivity(new Intent(getActivity(), ActivityAroundGymSearch.class));
			break;
		default:
			break;
		}
	}
}
