/*
 * Inflates the static favourites tab layout for ActivityMyOrderList; the fragment holds no state
 * and loads no data itself.
 */
package com.quamevo.app.android.mandaring.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quamevo.app.android.mandaring.R;

/**
 * ActivityMyOrderList 的 "我的收藏" 标签片段。
 */
public class FavoriteFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.activity_orderlist_favorite, container, false);
	}
}
