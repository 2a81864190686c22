/*
 * Shows the course types from AppConfig as a multi-select list and returns the chosen names and
 * codes. onCreate splits the incoming comma-separated codes so the adapter can preselect those
 * rows. On back, onClick reads each type's selected flag and sets the result before finishing.
 */
package com.quamevo.app.android.mandaring.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;

import com.filter.adapter.CourseTypeAdapter;
import com.quamevo.app.android.mandaring.R;
import com.quamevo.app.android.mandaring.data.CourseType;
import com.quamevo.app.android.mandaring.util.AppConfig;

import java.util.ArrayList;

public class ActivitySelectCourseType extends Activity implements
		View.OnClickListener {
	private ListView listView;
	private ImageButton backButton;
	CourseTypeAdapter courseAdapter;
	ArrayList<CourseType> courseTypes;
	CourseTypeListener listener;
	private String selectedNames;
	private String selectedCodes;
	private ArrayList<String> filterCodes;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_course_type);
		selectedCodes = getIntent().getStringExtra("filter_course_type");
		// Splitting "" gives one empty element, so filterCodes is never empty.
		String[] codes = selectedCodes.split(",");
		filterCodes = new ArrayList<String>();
		for (String c : codes) {
			filterCodes.add(c);
		}
		backButton = (ImageButton) findViewById(R.id.iv_select_course_type_back);
		backButton.setOnClickListener(this);

		listView = (ListView) this.findViewById(R.id.listView);
		AppConfig config = AppConfig.getInstance();
		config.initCourseTypes();
		courseTypes = config.getCourseTypes();
		courseAdapter = new CourseTypeAdapter(this, courseTypes,
				filterCodes);
		listView.setAdapter(courseAdapter);
		courseAdapter.setOnItemClickListener(new CourseTypeItemListener(this));
	}

	public interface CourseTypeListener {

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_select_course_type_back:
			selectedNames = "";
			selectedCodes = "";
			// Selection is read from each CourseType's own flag, not from filterCodes.
			for (int i = 0; i < courseTypes.size(); i++) {
				if (courseTypes.get(i).isSelected()) {
					selectedNames += courseTypes.get(i).getName() + "  |  ";
					selectedCodes += courseTypes.get(i).getCode() + ",";
				}
			}
			// Removing the 5 chars of the last "  |  ". For example, "A  |  B  |  " becomes
			// "A  |  B".
			if (selectedNames.length() > 0)
				selectedNames = selectedNames.substring(0,
						selectedNames.length() - 5);
			if (selectedCodes.length() > 0)
				selectedCodes = selectedCodes.substring(0,
						selectedCodes.length() - 1);

			// With no selection, a prompt is returned as the name and the code string stays empty.
			if (selectedNames.equals(""))
				selectedNames = "选择健身课程";
			Intent intent = new Intent();
			// Names go back under the same key the codes arrived in, while codes go under
			// "filter_course_type_code".
			intent.putExtra("filter_course_type", selectedNames);
			intent.putExtra("filter_course_type_code", selectedCodes);
			setResult(Activity.RESULT_OK, intent);
			finish();
			break;
		default:
			break;
		}
	}
}
