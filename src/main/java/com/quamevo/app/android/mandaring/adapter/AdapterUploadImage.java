/*
 * Backs the upload-image grid: each cell shows one Bitmap from the list given to setData, in list
 * order, up to and including the last entry the caller supplies. setData does not refresh the
 * grid, and a null list gives no cells.
 */
package com.quamevo.app.android.mandaring.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.quamevo.app.android.mandaring.R;

import java.util.ArrayList;

/**
 * 评价页上传图片的网格：已选的图片，最后一格是 "添加图片"（由调用方放在列表末尾）。
 */
public class AdapterUploadImage extends BaseAdapter {

	private ArrayList<Bitmap> mList;
	private LayoutInflater mLayoutInflater;

	public AdapterUploadImage(Context context, Activity activity) {
		// The activity is preferred for inflation so that its theme applies; the plain context is
		// used only when activity is null.
		mLayoutInflater = LayoutInflater.from(activity != null ? activity : context);
	}

	public void setData(ArrayList<Bitmap> list) {
		this.mList = list;
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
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
		ImageView imageView;
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.item_upload_image, null);
		}
		// There is no holder, so the ImageView is looked up on every bind, whether the cell is new
		// or recycled.
		imageView = (ImageView) convertView.findViewById(R.id.imageView);
		imageView.setImageBitmap(mList.get(position));
		return convertView;
	}
}
