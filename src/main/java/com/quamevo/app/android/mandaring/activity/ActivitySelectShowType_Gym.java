/*
 * Lets the user choose whether venues are shown as all, VIP only or regular only, editing the
 * shared venue filter instance in place. onCreate builds three fixed options, ticks the one
 * matching the current vip flag and binds them to the list. Confirm stores the ticked option's
 * code in the flag and finishes with an empty result intent, so callers read the choice from the
 * shared instance.
 */
package com.quamevo.app.android.mandaring.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.quamevo.app.android.mandaring.R;
import com.quamevo.app.android.mandaring.a.ShowTypeAdapter;
import com.quamevo.app.android.mandaring.model.versionOld.FilterCondition_GymModel;
import com.quamevo.app.android.mandaring.model.versionOld.SelectTypeCodeModel;
import com.quamevo.app.android.mandaring.views.BackAreaView;

import java.util.ArrayList;

/**
 * VIP常规场馆选择
 */

public class ActivitySelectShowType_Gym extends BaseActivity implements View.OnClickListener{
	private Button confirmButton;
	private ListView listView;
	private BackAreaView backView;
	private FilterCondition_GymModel gymSettings;
	private ShowTypeAdapter adapter;	
	private ArrayList<SelectTypeCodeModel> options;
	private ArrayList<String> initialValues;
	private SelectionListener listener;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_show_type);	       
		// The same instance is read when building options and written on confirm.
		gymSettings=FilterCondition_GymModel.getInstance();

        confirmButton=(Button)findViewById(R.id.confirm_button);
        confirmButton.setOnClickListener(this);
    	
    	backView=(BackAreaView)findViewById(R.id.back_Image_View);
		backView.setActivity(this);	
		listView=(ListView)findViewById(R.id.listView);
		
		buildOptions();
		adapter=new ShowTypeAdapter(this,options,initialValues);
		listView.setAdapter(adapter);
		adapter.setOnItemClickListener(new ShowTypeAdapter.ItemClickListener(){
			@Override
			public void onItemClick(View view, int position) {
				if(listener!=null){
					options.get(position).setIsChecked(!options.get(position).isChecked());
					adapter.notifyDataSetChanged();
				}
			}						
		});		
	}
	
	/**
	 * The codes are "" for all, "1" for VIP and "0" for regular. The option whose code equals
	 * getVip_flag() starts ticked; a flag matching none leaves every option unticked.
	 */
	public void buildOptions(){
		options=new ArrayList<SelectTypeCodeModel>();
		options.add(new SelectTypeCodeModel("全部",""));
		options.add(new SelectTypeCodeModel("VIP场馆","1"));
		options.add(new SelectTypeCodeModel("常规场馆","0"));
		
		if(gymSettings.getVip_flag().equals(""))
			options.get(0).setIsChecked(true);
		if(gymSettings.getVip_flag().equals("1"))
			options.get(1).setIsChecked(true);
		if(gymSettings.getVip_flag().equals("0"))
			options.get(2).setIsChecked(true);
	}	
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.confirm_button:
			
			// Each ticked option overwrites the flag in turn, so the last ticked one in list order
			// wins; with none ticked, the flag stays unchanged.
			for(SelectTypeCodeModel item:options){
				if(item.isChecked()){
					gymSettings.setVip_flag(item.getTypeCode());
				}					
			}
			setResult(Activity.RESULT_OK, new Intent());
			finish();
			break;
		}
	}
	public interface SelectionListener{
	}
}
