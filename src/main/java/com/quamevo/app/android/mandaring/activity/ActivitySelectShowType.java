/*
 * Lets the user choose whether packages are shown as all, VIP only or regular only, working
 * directly on the shared filter settings instance. onCreate builds three fixed options, ticks the
 * one that matches the current setting and binds them to the list. Confirm writes the ticked
 * option's code back into the settings and finishes with an empty result intent, so callers read
 * the choice from the settings rather than from the intent.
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
import com.quamevo.app.android.mandaring.model.versionOld.FilterConditionModelOld;
import com.quamevo.app.android.mandaring.model.versionOld.SelectTypeCodeModel;
import com.quamevo.app.android.mandaring.views.BackAreaView;

import java.util.ArrayList;

/**
 * VIP常规套餐选择
 */
public class ActivitySelectShowType extends BaseActivity implements View.OnClickListener{
	private Button confirmButton;
	private ListView listView;
	private BackAreaView backView;
	private FilterConditionModelOld showTypeSettings;
	private ShowTypeAdapter adapter;	
	private ArrayList<SelectTypeCodeModel> options;
	private ArrayList<String> initialValues;
	private SelectionListener listener;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_show_type);	       
		// The same instance is read when building options and written on confirm.
		showTypeSettings=FilterConditionModelOld.getInstance();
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
	 * getShowVip() starts ticked; a value that matches none leaves all three unticked.
	 */
	public void buildOptions(){
		options=new ArrayList<SelectTypeCodeModel>();
		options.add(new SelectTypeCodeModel("全部",""));
		options.add(new SelectTypeCodeModel("VIP课程套餐","1"));
		options.add(new SelectTypeCodeModel("常规课程套餐","0"));
		
		if(showTypeSettings.getShowVip().equals(""))
			options.get(0).setIsChecked(true);
		if(showTypeSettings.getShowVip().equals("1"))
			options.get(1).setIsChecked(true);
		if(showTypeSettings.getShowVip().equals("0"))
			options.get(2).setIsChecked(true);
	}	
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.confirm_button:
			
			// Each ticked option writes its code in turn, so if several are ticked, the last in
			// list order wins; with none ticked, the setting stays unchanged.
			for(SelectTypeCodeModel item:options){
				if(item.isChecked()){
					showTypeSettings.setShowVip(item.getTypeCode());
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
