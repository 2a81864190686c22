/*
 * Gym search screen: each edit of the name box queries SearchGym_Service and rebuilds the result
 * list, and the text decides whether the history panel or the result panel is shown. The done
 * button calls doSearch, which returns the keyword and the matching gym ids to the calling
 * activity, records the keyword in search history and finishes. Tapping a result or a history row
 * opens ActivityGymDetails unless the stored gym id is negative. onCreate must run initview before
 * updateList, because updateList uses the services and list views that initview creates.
 */
package com.quamevo.app.android.mandaring.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.quamevo.app.android.mandaring.R;
import com.quamevo.app.android.mandaring.adapter.AdapterSearchGym;
import com.quamevo.app.android.mandaring.adapter.AdapterSearchHistory;
import com.quamevo.app.android.mandaring.model.versionOld.CityGymModel;
import com.quamevo.app.android.mandaring.model.versionOld.CoordinateModel;
import com.quamevo.app.android.mandaring.model.versionOld.SearchGymResultModel;
import com.quamevo.app.android.mandaring.service.SearchGym_Service;
import com.quamevo.app.android.mandaring.service.SearchHistory_Service;
import com.quamevo.app.android.mandaring.views.BackAreaView;
import com.quamevo.app.android.mandaring.views.CustomDialog;
import com.quamevo.app.android.mandaring.views.CustomProgressDialog;

import java.util.ArrayList;

public class ActivitySearchGym extends BaseActivity implements OnClickListener, OnItemClickListener{

	private ListView listview, history_listview;
	private AdapterSearchGym adapter;
	private AdapterSearchHistory adapter_history;
	private EditText gym_name;
	private Context mContext;
	private ImageButton search_clean;
	private BackAreaView backAreaView;
	private LinearLayout search_area, history_list_layout, gym_list_layout;
	private SearchGym_Service searchGym_Service;
	private SearchHistory_Service searchHistory_Service;
	private static final int GET_GYMS_SUCCESS = 1;
	private static final int GET_GYMS_FAILED =2;
	/**
	 * Category key passed to SearchHistory_Service and AdapterSearchHistory so that only
	 * gym-search history is read, shown and stored here.
	 */
	private static final int GYM_SEARCH =10001;
	private Button search_done;
	private RelativeLayout rl_search_clean;
	/**
	 * Reassigned on every query; onItemClick indexes it by click position, so it must always be
	 * the list behind the adapter currently set on listview.
	 */
	private ArrayList<CityGymModel> gym_list=new ArrayList<CityGymModel>();
	
	
	private CustomProgressDialog progDialog = null;
	
	private WeakRefHandler handler = new WeakRefHandler(this) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			default:
				break;
			}
		};
	};
	private CustomDialog dialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.activity_search_gym);
		initview();
		// Must follow initview: updateList dereferences searchGym_Service, listview,
		// history_listview and search_clean, which stay null until initview assigns them.
		updateList();
		
	}
	
	private void updateList() {
		
		gym_name=(EditText) findViewById(R.id.search_gym_name);
		
		// Makes the soft keyboard show a search key instead of the default action.
		gym_name.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		gym_name.setOnEditorActionListener(new OnEditorActionListener() {
        	 
             @Override
             public boolean onEditorAction(TextView v, int action, KeyEvent event) {

                 // The search key and Enter are consumed here so the keyboard takes no default
                 // action, but no search starts; doSearch runs only from the done button.
                 if (action == EditorInfo.IME_ACTION_SEARCH) {

                     return true; 

                 } else if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {

                     return true; 

                 } 
                 return false;
             }
         });
		gym_name.addTextChangedListener(new TextWatcher() {
	
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) 
			{
				
				// Trimming means whitespace-only input counts as empty, so the clear button stays
				// hidden for "   ".
				String name = gym_name.getText().toString().trim();
				
				
				   if (!name.isEmpty()) 
				   {
					  search_clean.setVisibility(View.VISIBLE);
				   }
				   
				   else if (name.isEmpty()) 
				     {
						 search_clean.setVisibility(View.GONE);
                      } 
				   
				// A fresh adapter is built on each keystroke, and gym_list is reassigned in the
				// same step so that click positions in onItemClick line up with the rows just
				// shown.
				gym_list = searchGym_Service.query_gyms(name);
				adapter = new AdapterSearchGym(gym_list, mContext);
				listview.setAdapter(adapter);
				listview.setOnItemClickListener(ActivitySearchGym.this);
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) 
			{
				
			}
			
			@Override
			public void afterTextChanged(Editable arg0) 
			{
				// Empty text shows the history panel and hides the results, so clearing the box
				// brings history back; any other text does the reverse.
				String name = gym_name.getText().toString().trim();
				if (name.isEmpty()) 
				{
					history_list_layout.setVisibility(View.VISIBLE);
					gym_list_layout.setVisibility(View.GONE);
				} 
				else 
				{
					history_list_layout.setVisibility(View.GONE);
					gym_list_layout.setVisibility(View.VISIBLE);
				}
				
			}
		});

		// Fills the result list once before any typing, with whatever the service returns for an
		// empty name.
		String name = "";
		gym_list = searchGym_Service.query_gyms(name);
		adapter = new AdapterSearchGym(gym_list, this);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(this);
	
		// keys backs both the history adapter and the history branch of onItemClick; every reload
		// below replaces it together with the adapter.
		keys = searchHistory_Service.queryAll(GYM_SEARCH);
		
		Log.d("history","keys size"+keys.size());
		  adapter_history = new AdapterSearchHistory(keys, this,GYM_SEARCH);
		  history_listview.setAdapter(adapter_history);
		  history_listview.setOnItemClickListener(this);
		 
		    // The footer row asks for confirmation in a dialog; only the confirm button clears the
		    // stored history.
		    View footerview  = LayoutInflater.from(this).inflate(R.layout.history_footerview, null);
			footerview.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) 
				{
					CustomDialog.Builder customBuilder = new CustomDialog.Builder(ActivitySearchGym.this);
					customBuilder
							.setTitle("温馨提示")
							.setMessage("您是否确认清空历史记录？")
							.setCloseButton("取消",
									new android.content.DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
												int which) {

											dialog.dismiss();
										}
									})
							.setButtonText("确定",
									new android.content.DialogInterface.OnClickListener() 
							{
										public void onClick(DialogInterface dialog,
												int which) 
										{
											// After the table update, keys and the adapter are
											// rebuilt from the database so the list and
											// onItemClick see the same emptied data.
											searchHistory_Service.updateSEARCH_GYMTable();
											keys = searchHistory_Service.queryAll(GYM_SEARCH);
											 adapter_history = new AdapterSearchHistory(keys, ActivitySearchGym.this,GYM_SEARCH);
											  history_listview.setAdapter(adapter_history);
											dialog.dismiss();
										}
									});
					dialog = customBuilder.create();
					dialog.show();
				}
			});
			history_listview.addFooterView(footerview);
		
	}

	private void initview() {
		backAreaView = (BackAreaView) findViewById(R.id.back_Image_View);
		backAreaView.setActivity(this);
		
		search_clean = (ImageButton) findViewById(R.id.search_clean);
		search_clean.setOnClickListener(this);
		
		rl_search_clean = (RelativeLayout) findViewById(R.id.rl_search_clean);
		rl_search_clean.setOnClickListener(this);
		
		search_area = (LinearLayout) findViewById(R.id.search_area);
		// Alpha 200 of 255 leaves the search bar background slightly see-through.
		search_area.getBackground().setAlpha(200);
	
		 searchGym_Service = new SearchGym_Service(this);
		listview = (ListView) findViewById(R.id.search_gym_list);
	
		searchHistory_Service = new SearchHistory_Service(this);
		history_listview = (ListView) findViewById(R.id.search_history);
		
		search_done = (Button) findViewById(R.id.search_done);
		search_done.setOnClickListener(this);
		
		history_list_layout = (LinearLayout) findViewById(R.id.history_list_layout);
		gym_list_layout = (LinearLayout) findViewById(R.id.gym_list_layout);

	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reloaded on each return to the screen, so history entries written while this activity
		// was hidden show up.
		keys = searchHistory_Service.queryAll(GYM_SEARCH);
		Log.d("history","keys size"+keys.size());
		  adapter_history = new AdapterSearchHistory(keys, this,GYM_SEARCH);
		  history_listview.setAdapter(adapter_history);
	}
	public void doSearch()
	{
		SearchGymResultModel searchResultModel = SearchGymResultModel.getInstance();
		String result_name=gym_name.getText().toString().trim();
		
		// An empty or whitespace-only keyword shows a toast and keeps the screen open; nothing is
		// returned or recorded.
		if (result_name.isEmpty()) {
			Toast.makeText(this, "请输入搜索关键字", Toast.LENGTH_SHORT).show();
		} else
		{
			
			Intent intent = new Intent();
			intent.putExtra("search_result_name",result_name);
			// Carries a comma-joined id string built by getResultGyms, next to the plain keyword.
			intent.putExtra("search_result",getResultGyms(result_name));
			setResult(RESULT_OK, intent);
			
			
			if (!result_name.isEmpty())
			{
		   
				CoordinateModel coordinate_model=new CoordinateModel();
			    coordinate_model.setLocationName(result_name);
			    CityGymModel gym_model=new CityGymModel();
			    // -100 is kept when no gym has exactly this name; the history row then holds a
			    // negative id, and onItemClick shows a toast for it instead of opening details.
			    gym_model.setGymId(-100);
			    if(searchGym_Service.search_gym_by_name(result_name)!=null)
			    {
			    gym_model=searchGym_Service.search_gym_by_name(result_name); 
			    }
			    coordinate_model.setGymId(gym_model.getGymId());
			    searchHistory_Service.insert(coordinate_model);
			}

		  InputMethodManager inputMethodManager=(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);    
			// Hides the keyboard before finish so it does not stay up over the returning activity.
			inputMethodManager.hideSoftInputFromWindow(ActivitySearchGym.this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			finish();
		}
	}

	@Override
	public void onClick(View v) 
	{
		switch (v.getId()) 
		{
		// Both clear controls empty the text, which fires the TextWatcher and switches back to the
		// history panel.
		case R.id.rl_search_clean:
		case R.id.search_clean:
			 gym_name.setText("");
			break;
		case R.id.search_done:
			                   doSearch();
			break;
		default:
			break;
		}
	}
	
	  /**
	   * Queries gyms by the keyword and joins their ids: ids 3, 7 and 12 give "3,7,12," and the
	   * trailing comma is cut to "3,7,12". A single id 5 gives "5," of length 2 and becomes "5".
	   * No matches leave "".
	   */
	  private String getResultGyms(String result_name) 
	{
		
		String result_Ids="";
		
		  ArrayList<CityGymModel> result_list = new ArrayList<CityGymModel>();
		  
		  result_list=searchGym_Service.query_gyms(result_name);
		  
		  for (CityGymModel gym : result_list) {  
			  result_Ids+=gym.getGymId()+",";
		  }
		  
		  if (result_Ids.length()>1) 
		  {
			  result_Ids=result_Ids.substring(0, result_Ids.length()-1);
		  }
		  
		  return result_Ids;
	}
	/**
	 * Search-history entries for GYM_SEARCH, in the order of the history adapter's rows.
	 */
	private ArrayList<CoordinateModel> keys = new ArrayList<CoordinateModel>();  
	/**
	 * Reads the gym id at the clicked position from gym_list for the search results, or from keys,
	 * the history entries, for the history list. A negative id shows a toast instead of opening
	 * the gym details.
	 */
	@Override
	public void onItemClick(AdapterView<?> view, View arg1, int position, long arg3) 
	{
		Intent gym_intent = new Intent(mContext, ActivityGymDetails.class);
		// The clicked list is told apart by identity: listview reads from gym_list, any other list
		// (the history list) reads from keys.
		gym_intent.putExtra("gymId",String.valueOf(view == listview ? gym_list.get(position).getGymId() : keys.get(position).getGymId()));
		if ((view == listview ? gym_list.get(position).getGymId() : keys.get(position).getGymId())<0)
		{
			Toast.makeText(this, "该场馆已经下架", Toast.LENGTH_LONG).show();
		} 
		else 
		{
		mContext.startActivity(gym_intent);	
		}
	
	}

}
