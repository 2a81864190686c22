/*
 * Lets the user tick course types and returns the names and codes of the ticked ones. onCreate
 * splits the codes passed under "filter_course_type", wires the confirm and back controls, and
 * requests the types for the saved city. On success the handler builds the list from
 * MainApplication.courseTypes, using the parsed codes as the initial selection. On failure it
 * shows the error text in a toast. Confirm joins the ticked types into one name string and one
 * code string and finishes with RESULT_OK.
 */
package com.quamevo.app.android.mandaring.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.quamevo.app.android.mandaring.R;
import com.quamevo.app.android.mandaring.a.CourseTypeAdapter;
import com.quamevo.app.android.mandaring.MainApplication;
import com.quamevo.app.android.mandaring.model.versionOld.CityInfoModel;
import com.quamevo.app.android.mandaring.model.versionOld.SelectTypeCodeModel;
import com.quamevo.app.android.mandaring.protocols.version3.course.ProtocolGetCourseType;
import com.quamevo.app.android.mandaring.tools.Network;
import com.quamevo.app.android.mandaring.uitl.SharePreferenceTools;
import com.quamevo.app.android.mandaring.views.BackAreaView;
import com.quamevo.app.android.mandaring.views.CustomProgressDialog;

import java.util.ArrayList;

public class ActivitySelectCourseType extends BaseActivity implements View.OnClickListener, ProtocolGetCourseType.ProtocolGetCourseTypeDelegate{
	private Button confirmButton;
	private ListView listView;
	private BackAreaView backView;
	private String selectedNames,selectedCodes;
	private CourseTypeAdapter adapter;	
	private ArrayList<SelectTypeCodeModel> courseTypes;
	private ArrayList<String> initialCodes;
	private SelectionListener listener;
	private CustomProgressDialog loadingDialog;
	/**
	 * Set by getCourseTypeFailed before message 1 is sent, so the toast shows the latest error.
	 */
	private String errorMessage="";
	private WeakRefHandler handler=new WeakRefHandler(this){
		@Override
		public void handleMessage(Message msg){
			switch(msg.what){				
				case 0:
					hideLoading();
					listView=(ListView)findViewById(R.id.listView);
					// The rows come from the shared application field, not from the callback
					// argument; the adapter and the confirm handler both work on this one list.
					courseTypes=MainApplication.courseTypes;
					adapter=new CourseTypeAdapter(ActivitySelectCourseType.this,courseTypes,initialCodes);
					listView.setAdapter(adapter);
					adapter.setOnItemClickListener(new CourseTypeAdapter.ItemClickListener(){
						@Override
						public void onItemClick(View view, int position) {
							if(listener!=null){
								courseTypes.get(position).setIsChecked(!courseTypes.get(position).isChecked());
								adapter.notifyDataSetChanged();
							}
						}						
					});
					break;
				case 1:
					hideLoading();
					Toast.makeText(ActivitySelectCourseType.this, errorMessage, Toast.LENGTH_SHORT).show();
					break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_course_type);	       
        
        selectedCodes=getIntent().getStringExtra("filter_course_type");
        
        // The extra must be present, since split is called on it directly.
        String[] temps=selectedCodes.split(",");
        initialCodes=new ArrayList<String>();
        for(String temp:temps){
        	initialCodes.add(temp);
        }
        
        confirmButton=(Button)findViewById(R.id.confirm_button);
        confirmButton.setOnClickListener(this);        
    	
    	backView=(BackAreaView)findViewById(R.id.back_Image_View);
		backView.setActivity(this);		

		loadCourseTypes();
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.confirm_button:
			selectedNames="";
			selectedCodes="";
			// Until a successful load, courseTypes is null, so confirm does nothing: no result is
			// set and the screen stays open.
			if(courseTypes==null)
				break;
			for(int i=0;i<courseTypes.size();i++){
				if(courseTypes.get(i).isChecked()){
					// Each name adds a five-character separator that the substring below trims,
					// and the code string loses its final comma; types X and Y give "X  |  Y" and
					// "x,y".
					selectedNames+=courseTypes.get(i).getTypeName()+"  |  ";	
					selectedCodes+=courseTypes.get(i).getTypeCode()+",";
				}				
			}
			if(selectedNames.length()>0)
				selectedNames=selectedNames.substring(0, selectedNames.length()-5);
			if(selectedCodes.length()>0)
				selectedCodes=selectedCodes.substring(0,selectedCodes.length()-1);
			// When nothing is ticked, the returned name is a prompt text and the code is empty.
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
	
	protected void showLoading(String txt){
		if(loadingDialog==null)
			loadingDialog=CustomProgressDialog.createDialog(this);
		if(!loadingDialog.isShowing()){
			loadingDialog.show();
		}
	}
	
	/**
	 * Dismisses whenever a dialog exists, whether or not it is showing.
	 */
	protected void hideLoading(){
		if(loadingDialog!=null){
			loadingDialog.dismiss();
		}
	}
	
	public void loadCourseTypes(){
		showLoading("");
		ProtocolGetCourseType task=new ProtocolGetCourseType();
		task.setDelegate(this);
		CityInfoModel city=new SharePreferenceTools(this).getCityConfig();
		// A null config falls back to the default city code. Unlike the area screen, an empty city
		// code is passed through as is.
		task.setData(city!=null?city.getCity_code():SharePreferenceTools.DEFAULT_CITY_CODE);
		new Network().send(task, 0);
	}
	@Override
	public void getCourseTypeSuccess(ArrayList<SelectTypeCodeModel> courseTypes) {
		// Only the message id is sent; the handler reads the list from the application field
		// itself.
		handler.sendEmptyMessage(0);		
	}
	@Override
	public void getCourseTypeFailed(String message) {	
		errorMessage=message;
		handler.sendEmptyMessage(1);
	}
}
