/*
 * Loads gym types for the user's city, shows them as a multi-select list, and returns the chosen
 * names and codes. It reuses the course-type layout and intent keys, retitling the screen.
 * onCreate parses the preselected codes and starts the request behind a loading dialog.
 * onGymTypesLoaded stores the list and sends handler message 0, onError sends message 1, and
 * bindAdapter builds the list from gymTypes and filterCodes.
 */
package com.quamevo.app.android.mandaring.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.filter.adapter.GymTypeSelectAdapter;
import com.quamevo.app.android.mandaring.R;
import com.quamevo.app.android.mandaring.data.GymType;
import com.quamevo.app.android.mandaring.request.GymTypeRequest;
import com.quamevo.app.android.mandaring.request.GymTypeRequest.GymTypeListener;
import com.quamevo.app.android.mandaring.uitl.AccountHelper;
import com.quamevo.app.android.mandaring.util.RequestExecutor;
import com.quamevo.app.android.mandaring.views.LoadingDialog;

import java.util.ArrayList;

public class ActivitySelectGymType extends Activity implements
		View.OnClickListener, GymTypeListener {
	private GymTypeSelectListener listener;
	private ListView listView;
	private ImageButton backButton;
	private TextView titleText;
	private String selectedNames;
	private String selectedCodes;
	private ArrayList<String> filterCodes;
	private LoadingDialog loadingDialog;
	private AccountHelper accountHelper;
	/**
	 * Replaced by onGymTypesLoaded and empty until then, so pressing back before loading returns
	 * no selection.
	 */
	ArrayList<GymType> gymTypes = new ArrayList<GymType>();
	GymTypeSelectAdapter gymTypeAdapter;

	private Handler handler = new GymTypeHandler(this);

	public interface GymTypeSelectListener {
	}

	protected void showLoading(String info) {
		if (loadingDialog == null)
			loadingDialog = LoadingDialog.create(this);
		if (!loadingDialog.isShowing()) {
			loadingDialog.show();
		}
	}

	protected void hideLoading() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_course_type);// 复用课程类型布局
		accountHelper = new AccountHelper(this);
		selectedCodes = getIntent().getStringExtra("filter_course_type");
		// An empty extra becomes a single empty code, so filterCodes always has at least one
		// entry.
		String[] codes = selectedCodes.split(",");
		filterCodes = new ArrayList<String>();
		for (String c : codes) {
			filterCodes.add(c);
		}
		titleText = (TextView) findViewById(R.id.tv_select_course_type);
		titleText.setText("场馆类型");
		backButton = (ImageButton) findViewById(R.id.iv_select_course_type_back);
		backButton.setOnClickListener(this);
		listView = (ListView) this.findViewById(R.id.listView);
		requestGymTypes();
	}

	/**
	 * Needs gymTypes from onGymTypesLoaded; if it runs before that, the list shows no rows.
	 */
	final void bindAdapter() {
		gymTypeAdapter = new GymTypeSelectAdapter(this, gymTypes, filterCodes);
		listView.setAdapter(gymTypeAdapter);
		gymTypeAdapter.setOnItemClickListener(new GymTypeItemListener(this));
	}

	private void requestGymTypes() {
		showLoading("获取中");
		GymTypeRequest courseTypeRequest = new GymTypeRequest();
		courseTypeRequest.setListener(this);
		// Fixed default code, used when AccountHelper has no city.
		String cityCode = "010";
		if (accountHelper.getCity() != null) {
			cityCode = accountHelper.getCity().code;
		}
		courseTypeRequest.setCityCode(cityCode);
		new RequestExecutor().execute(courseTypeRequest, 1);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_select_course_type_back:
			selectedNames = "";
			selectedCodes = "";
			// Selection comes from each GymType's flag. For example, selected types A and B with
			// codes 1 and 2 become "A  |  B" after the 5-character trim, with codes "1,2".
			for (int i = 0; i < gymTypes.size(); i++) {
				if (gymTypes.get(i).isSelected()) {
					selectedNames += gymTypes.get(i).getName() + "  |  ";
					selectedCodes += gymTypes.get(i).getCode() + ",";
				}
			}
			if (selectedNames.length() > 0)
				selectedNames = selectedNames.substring(0,
						selectedNames.length() - 5);
			if (selectedCodes.length() > 0)
				selectedCodes = selectedCodes.substring(0,
						selectedCodes.length() - 1);

			if (selectedNames.equals(""))
				selectedNames = "选择健身课程";
			Intent intent = new Intent();
			intent.putExtra("filter_course_type", selectedNames);
			intent.putExtra("filter_course_type_code", selectedCodes);
			setResult(Activity.RESULT_OK, intent);
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onGymTypesLoaded(ArrayList<GymType> result) {
		// The list is stored before message 0 is sent, so the handler finds it already in place.
		gymTypes = result;
		handler.sendEmptyMessage(0);

	}

	@Override
	public void onError(String reason) {
		handler.sendEmptyMessage(1);
	}
}
