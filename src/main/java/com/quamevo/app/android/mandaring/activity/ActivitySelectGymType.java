/*
 * Lets the user tick venue types and returns their names and codes. It reuses the course type
 * layout with a new title and reads its starting codes from the same "filter_course_type" extra.
 * GymTypeTask fetches the types for the saved city. When they arrive the list is stored and the
 * handler binds the adapter; on error only the loading dialog is closed. Confirm returns its
 * results under the same extra keys the course type screen uses.
 */
package com.quamevo.app.android.mandaring.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.quamevo.app.android.mandaring.R;
import com.quamevo.app.android.mandaring.a.CourseTypeAdapter;
import com.quamevo.app.android.mandaring.d.a.GymTypeTask;
import com.quamevo.app.android.mandaring.model.versionOld.SelectTypeCodeModel;
import com.quamevo.app.android.mandaring.tools.Network;
import com.quamevo.app.android.mandaring.uitl.SharePreferenceTools;
import com.quamevo.app.android.mandaring.views.BackAreaView;
import com.quamevo.app.android.mandaring.views.CustomProgressDialog;

import java.util.ArrayList;

/**
 * 场馆类型选择
 */
public class ActivitySelectGymType extends BaseActivity implements View.OnClickListener, GymTypeTask.Callback {
	private Button confirmButton;
	private ListView listView;
	private TextView titleText;
	private BackAreaView backView;
	private String selectedNames,selectedCodes;
	private CourseTypeAdapter adapter;
	private SharePreferenceTools locator;
	/**
	 * Starts empty, so a confirm before loading finishes returns no names and no codes;
	 * onGymsLoaded replaces it with the loaded list.
	 */
	private ArrayList<SelectTypeCodeModel> gyms=new ArrayList<SelectTypeCodeModel>();
	private ArrayList<String> initialCodes;
	private SelectionListener listener;
	private CustomProgressDialog loadingDialog;
	private WeakRefHandler handler=new WeakRefHandler(this){
		@Override
		public void handleMessage(Message msg){
			switch(msg.what){				
				case 0:
					hideLoading();				
					// Must run after onGymsLoaded has stored the list, because the adapter is
					// built from the gyms field.
					bindAdapter();
					break;
				case 1:
					hideLoading();
					break;
			}
		}
	};

	protected void showLoading(String txt){
		if(loadingDialog==null)
			loadingDialog=CustomProgressDialog.createDialog(this);
		if(!loadingDialog.isShowing()){
			loadingDialog.show();	
		}
	}
	
	protected void hideLoading(){
		if(loadingDialog!=null){
			loadingDialog.dismiss();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Shares the course type layout; its title text is overwritten below.
		setContentView(R.layout.activity_select_course_type);
		locator=new SharePreferenceTools(this);
		selectedCodes=getIntent().getStringExtra("filter_course_type");
		// The extra must be present, since split is called on it directly.
		String[] temps=selectedCodes.split(",");
		initialCodes=new ArrayList<String>();
		for(String temp:temps){
			initialCodes.add(temp);
		}
		titleText=(TextView)findViewById(R.id.tv_select_course_type);
		titleText.setText("场馆类型");
		confirmButton=(Button)findViewById(R.id.confirm_button);
		confirmButton.setOnClickListener(this);        
		backView=(BackAreaView)findViewById(R.id.back_Image_View);
		backView.setActivity(this);		
		// Looked up here so that bindAdapter can attach the adapter once data arrives.
		listView=(ListView)findViewById(R.id.listView);
		loadGyms();
	}
	
	private void bindAdapter(){
		adapter=new CourseTypeAdapter(this,gyms,initialCodes);
		listView.setAdapter(adapter);
		adapter.setOnItemClickListener(new CourseTypeAdapter.ItemClickListener(){
			@Override
			public void onItemClick(View view, int position) {
				if(listener!=null){
					gyms.get(position).setIsChecked(!gyms.get(position).isChecked());
					adapter.notifyDataSetChanged();
				}
			}						
		});
	}
	
	private void loadGyms(){
		showLoading("获取中");
		GymTypeTask task=new GymTypeTask();
		task.setCallback(this);
		// With no saved city config, a fixed code literal is sent instead.
		task.setCityCode(locator.getCityConfig()!=null?locator.getCityConfig().getCity_code():"010");
		
		Network executor=new Network();
		executor.send(task, 0);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.confirm_button:
			selectedNames="";
			selectedCodes="";
			for(int i=0;i<gyms.size();i++){
				if(gyms.get(i).isChecked()){
					selectedNames+=gyms.get(i).getTypeName()+"  |  ";	
					selectedCodes+=gyms.get(i).getTypeCode()+",";
				}				
			}
			// Trims the trailing five-character separator from the names and the last comma from
			// the codes; types X and Y give "X  |  Y" and "x,y".
			if(selectedNames.length()>0)
				selectedNames=selectedNames.substring(0, selectedNames.length()-5);
			if(selectedCodes.length()>0)
				selectedCodes=selectedCodes.substring(0,selectedCodes.length()-1);
			// When nothing is ticked, the same prompt text as the course type screen is returned,
			// matching the shared result keys.
			if(selectedNames.equals(""))
				selectedNames="选择健身课程";
			Intent i=new Intent();
			i.putExtra("filter_course_type", selectedNames);
			i.putExtra("filter_course_type_code", selectedCodes);
			setResult(Activity.RESULT_OK, i);
			finish();
			break;
		}
	}
	
	
	public interface SelectionListener{
	}
	@Override
	public void onGymsLoaded(ArrayList<SelectTypeCodeModel> gyms) {
		// Stored before the message is posted, so the handler binds the new list.
		this.gyms=gyms;
		handler.sendEmptyMessage(0);
		
	}
	@Override
	public void onError(String message) {
		// The message text is dropped; the handler only hides the dialog.
		handler.sendEmptyMessage(1);		
	}


}
