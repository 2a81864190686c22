/*
 * Lets the user pick which gym category to list and saves the choice to GymFilterPrefs on leaving.
 * onCreate builds three GymOption entries, marks the one matching the stored gym type as selected,
 * and hands the list to GymTypeAdapter with a click handler. Tapping the back button makes onClick
 * write the value of the selected option back to the preferences and return RESULT_OK.
 */
package com.quamevo.app.android.mandaring.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;

import com.quamevo.app.android.mandaring.R;
import com.quamevo.app.android.mandaring.data.GymFilterPrefs;
import com.quamevo.app.android.mandaring.data.GymOption;
import com.quamevo.app.android.mandaring.util.AppConfig;
import com.quamevo.app.android.mandaring.views.GymTypeAdapter;

import java.util.ArrayList;

public class ActivitySelectShowType_Gym extends Activity implements
		View.OnClickListener{
	private ImageButton backButton;
	private ListView listView;
	private GymFilterPrefs settings;
	ShowTypeListener listener;
	GymTypeAdapter adapter;
	ArrayList<GymOption> gymTypes;
	private ArrayList<String> typeNames2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_show_type);
		settings = GymFilterPrefs.getInstance();
		backButton = (ImageButton) findViewById(R.id.iv_select_show_type_back);
		backButton.setOnClickListener(this);
		listView = (ListView) findViewById(R.id.listView);
		AppConfig.getInstance().load();
		initGymTypes();
		adapter = new GymTypeAdapter(this, gymTypes, typeNames2);
		listView.setAdapter(adapter);
		adapter.setOnShowTypeClickListener( new ShowTypeClickHandler(this));
	}

	public void initGymTypes() {
		gymTypes = new ArrayList<GymOption>();
		gymTypes.add(new GymOption("全部", "", ""));
		gymTypes.add(new GymOption("VIP场馆", "1", ""));
		gymTypes.add(new GymOption("常规场馆", "0", ""));
		// The three checks are independent. A stored type other than "", "1" or "0" leaves every
		// option unselected, and then onClick writes nothing back, so the stored value stays as it
		// was.
		if (settings.getGymType().equals("")) {
			gymTypes.get(0).setSelected(true);
		}
		if (settings.getGymType().equals("1")) {
			gymTypes.get(1).setSelected(true);
		}
		if (settings.getGymType().equals("0")) {
			gymTypes.get(2).setSelected(true);
		}
	}

	public interface ShowTypeListener {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_select_show_type_back:
			// If more than one option is flagged, the later one in the list wins, since each match
			// overwrites the stored type.
			for(GymOption option : gymTypes){
				if(option.isSelected()){
					settings.setGymType(option.getValue());
				}
			}
			setResult(RESULT_OK, new Intent());
			finish();
			break;
		}
	}
}
