package com.quamevo.app.android.mandaring.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.quamevo.app.android.mandaring.R;
import com.quamevo.app.android.mandaring.a.ShowTypeAdapter;
import com.quamevo.app.android.mandaring.c.CoachFilterItem;
import com.quamevo.app.android.mandaring.c.UserInfo;
import com.quamevo.app.android.mandaring.c.FilterPreferences;
import com.quamevo.app.android.mandaring.views.BackAreaView;

import java.util.ArrayList;

/**
 * VIP常规场馆选择
 */

public class ActivitySelectShowType_Gym extends BaseActivity implements View.OnClickListener{
	private Button confirmButton;
	private ListView listView;
	private BackAreaView backView;
	/**
	 * A separate store from FilterPrefs, so the gym and course show types are kept apart.
	 */
	private FilterPreferences gymSettings;
	private ShowTypeAdapter adapter;	
	private ArrayList<CoachFilterItem> options;
	private ArrayList<String> initialValues;
	private SelectionListener listener;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_show_type);	       
		gymSettings=FilterPreferences.getInstance();

        confirmButton=(Button)findViewById(R.id.confirm_button);
        confirmButton.setOnClickListener(this);
    	
    	backView=(BackAreaView)findViewById(R.id.back_Image_View);
		backView.setActivity(this);	
		listView=(ListView)findViewById(R.id.listView);
		
		UserInfo user=UserInfo.getInstance();
		user.refresh();
		buildOptions();
		adapter=new ShowTypeAdapter(this,options,initialValues);
		listView.setAdapter(adapter);
		adapter.setOnItemClickListener(new ShowTypeAdapter.ItemClickListener(){
			@Override
			public void onItemClick(View view, int position) {
				if(listener!=null){
					options.get(position).setSelected(!options.get(position).isSelected());
					adapter.notifyDataSetChanged();
				}
			}						
		});		
	}
	
	/**
	 * Fixed options "", "1" and "0". The option matching the stored value is preselected, and any
	 * other value selects none.
	 */
	public void buildOptions(){
		options=new ArrayList<CoachFilterItem>();
		options.add(new CoachFilterItem("全部","",""));
		options.add(new CoachFilterItem("VIP场馆","1",""));
		options.add(new CoachFilterItem("常规场馆","0",""));
		
		if(gymSettings.getShowType().equals(""))
			options.get(0).setSelected(true);
		if(gymSettings.getShowType().equals("1"))
			options.get(1).setSelected(true);
		if(gymSettings.getShowType().equals("0"))
			options.get(2).setSelected(true);
	}	
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.confirm_button:
			
			// The last selected option in list order is stored. With none selected the stored
			// value is kept.
			for(CoachFilterItem item:options){
				if(item.isSelected()){
					gymSettings.setShowType(item.getValue());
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
