package com.quamevo.app.android.mandaring.service;

import android.content.Context;

import com.third_party.cycleViewPager.ADInfo;

import java.util.ArrayList;

/**
 * Holds the banner list of the old home screen (Navigation), replaced on each banner reply.
 * Kept in memory only; nothing reads it back yet.
 */
public class ResultAdapter {

	private Context mContext;
	private ArrayList<ADInfo> mList = new ArrayList<ADInfo>();

	public ResultAdapter(Context context) {
		mContext = context;
	}

	public void clear() {
		mList.clear();
	}

	public void setData(ArrayList<ADInfo> list) {
		mList.clear();
		mList.addAll(list);
	}
}
