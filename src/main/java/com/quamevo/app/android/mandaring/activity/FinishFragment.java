/*
 * Inflates the static finished-orders tab layout for ActivityMyOrderList; like the favourites tab,
 * it keeps no state.
 */
package com.quamevo.app.android.mandaring.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quamevo.app.android.mandaring.R;

/**
 * ActivityMyOrderList 的 "已经结束" 标签片段。
 */
public class FinishFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.activity_orderlist_finish, container, false);
	}
}
