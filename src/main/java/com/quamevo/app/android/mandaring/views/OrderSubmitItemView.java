/*
 * Builds a compound row view that inflates a name/info layout into itself and exposes the two
 * texts, plus a free-form type id, through getters and setters. Each constructor stores the
 * context, takes an inflater from it and calls init. The text setters depend on the views that
 * init looks up, so init must run first.
 */
package com.quamevo.app.android.mandaring.views;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quamevo.app.android.mandaring.R;
import com.quamevo.app.android.mandaring.model.versionOld.SelectTypeCodeModel;

import java.util.ArrayList;

public class OrderSubmitItemView extends RelativeLayout{

	private TextView itemName;
	private RelativeLayout itemRl;
	private TextView itemInfo;
	private LayoutInflater inflater;
	private View view;
	private Context context;
	private Activity activity;
	private String typeId;
	
	private SelectItemDialog itemDialog;
	
	private ArrayList<SelectTypeCodeModel> items;
	
	public OrderSubmitItemView(Context context) {
		super(context);
		this.context = context;
		inflater = LayoutInflater.from(context);
		init(context);
	}

	public OrderSubmitItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		inflater = LayoutInflater.from(context);
		init(context);
	}
	
	public OrderSubmitItemView(Context context, AttributeSet attrs, int defStyle) {
	      super(context, attrs);
		this.context = context;
		inflater = LayoutInflater.from(context);
	      init(context);
	   }

	/**
	 * Inflates the layout without a parent and then adds it as a child, so the row sits inside
	 * this RelativeLayout.
	 */
	private void init(Context context){
		view = inflater.inflate(R.layout.item_order_submit, null);
		itemRl = (RelativeLayout)view.findViewById(R.id.itemRl);
		itemName = (TextView)view.findViewById(R.id.itemName);
		itemInfo = (TextView)view.findViewById(R.id.itemInfo);
		addView(view);
	}
	
	public void setName(String name){
		itemName.setText(name);
	}
	
	public String getName(){
		// The returned text is trimmed, so a name set as " Tea " reads back as "Tea".
		return itemName.getText().toString().trim();
	}
	
	public void setInfo(String info){
		itemInfo.setText(info);
	}
	
	public String getInfo(){
		return itemInfo.getText().toString().trim();
	}
	
	public void setTypeId(String id){
		this.typeId = id;
	}
	
	/**
	 * Returns whatever setTypeId stored, or null if it was never called.
	 */
	public String getTypeId(){
		return typeId;
	}
}
