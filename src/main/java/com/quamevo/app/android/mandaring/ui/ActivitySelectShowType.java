/*
 * Offers three package-type filters and writes the chosen one into the FilterPrefs singleton.
 * loadShowTypes builds the fixed options and marks the one matching the stored show type. On back,
 * onClick copies the selected option's code to FilterPrefs and returns RESULT_OK with an empty
 * intent, so callers read the choice from FilterPrefs.
 */
package com.quamevo.app.android.mandaring.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;

import com.quamevo.app.android.mandaring.R;
import com.quamevo.app.android.mandaring.data.FilterPrefs;
import com.quamevo.app.android.mandaring.data.GymOption;
import com.quamevo.app.android.mandaring.util.AppConfig;
import com.quamevo.app.android.mandaring.views.GymTypeAdapter;

import java.util.ArrayList;

public class ActivitySelectShowType extends Activity implements View.OnClickListener {
	private ShowTypeListener listener;
	private ListView listView;
	private ImageButton backButton;
	ArrayList<GymOption> showTypes;
	GymTypeAdapter showTypeAdapter;
	private ArrayList<String> selectedCodes;
	private FilterPrefs showTypeFilter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_show_type);
		// FilterPrefs must be set before loadShowTypes, which compares its stored show type.
		showTypeFilter = FilterPrefs.getInstance();
		backButton = (ImageButton) findViewById(R.id.iv_select_show_type_back);
		backButton.setOnClickListener(this);
		listView = (ListView) this.findViewById(R.id.listView);
		AppConfig config = AppConfig.getInstance();
		config.initCourseTypes();
		loadShowTypes();
		showTypeAdapter = new GymTypeAdapter(this, showTypes,
				selectedCodes);
		listView.setAdapter(showTypeAdapter);
		showTypeAdapter.setOnItemClickListener(new ShowTypeItemListener(this));
	}

	public void loadShowTypes() {
		showTypes = new ArrayList<GymOption>();
		// Codes are "" for all, then "1" and "0"; the stored value is compared with these to
		// preselect one row.
		showTypes.add(new GymOption("全部", "", ""));
		showTypes.add(new GymOption("VIP课程套餐", "1", ""));
		showTypes.add(new GymOption("常规课程套餐", "0", ""));
		if (showTypeFilter.getShowType().equals("")) {
			showTypes.get(0).setSelected(true);
		}
		if (showTypeFilter.getShowType().equals("1")) {
			showTypes.get(1).setSelected(true);
		}
		if (showTypeFilter.getShowType().equals("0")) {
			showTypes.get(2).setSelected(true);
		}

	}

	public interface ShowTypeListener {

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_select_show_type_back:
			// If several options are selected, the last one in list order is stored; if none is
			// selected, FilterPrefs keeps its previous value.
			for (GymOption option : showTypes) {
				if (option.isSelected())
					showTypeFilter.setShowType(option.getCode());
			}
			setResult(Activity.RESULT_OK, new Intent());
			finish();
			break;
		default:
			break;

		}
	}
}
