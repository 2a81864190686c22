/*
 * Lets the user toggle training purposes in a grid during registration and then continue to
 * Navigation. initViews builds the purpose list, hands it to CourseTypeAdapter2, and registers
 * this activity for clicks on the grid and the buttons. The adapter and onItemClick share the same
 * purposes list, so a tap changes an item in place and notifyDataSetChanged makes the grid show
 * it.
 */
package com.quamevo.app.android.mandaring.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;

import com.quamevo.app.android.mandaring.Navigation;
import com.quamevo.app.android.mandaring.R;
import com.quamevo.app.android.mandaring.adapter.CourseTypeAdapter2;
import com.quamevo.app.android.mandaring.model.PurposeItem;

import java.util.ArrayList;

public class ActivityRegister_step4 extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	private ImageButton closeButton;
	private Button startButton;
	private ArrayList<PurposeItem> purposes;
	private CourseTypeAdapter2 adapter;
	private GridView gridView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_step4);
		initViews();

	}

	private void initViews() {
		closeButton = (ImageButton) findViewById(R.id.img_close_register);
		closeButton.setOnClickListener(this);

		startButton = (Button) findViewById(R.id.start);
		startButton.setOnClickListener(this);

		// Called with 0 here, so the list ends with the 女 entry.
		purposes = buildPurposes(0);
		gridView = (GridView) findViewById(R.id.exercise_purpose);
		adapter = new CourseTypeAdapter2(this, purposes);
		gridView.setAdapter(adapter);
		gridView.setSelector(R.drawable.listview_itemclick);// 点击item的背景图片
		gridView.setOnItemClickListener(this);
	}

	/**
	 * Both branches add the same eleven purposes in the same order and differ only in the twelfth;
	 * any sex other than 0 or 1 returns an empty list and so an empty grid. Every item starts
	 * unselected.
	 */
	public ArrayList<PurposeItem> buildPurposes(int sex) {
		ArrayList<PurposeItem> pps = new ArrayList<PurposeItem>();
		if (sex == 0) {
			pps.add(new PurposeItem("减肥", false));
			pps.add(new PurposeItem("增肌", false));
			pps.add(new PurposeItem("塑形", false));
			pps.add(new PurposeItem("肩颈调理", false));
			pps.add(new PurposeItem("耐力", false));
			pps.add(new PurposeItem("产后恢复", false));
			pps.add(new PurposeItem("降血压", false));
			pps.add(new PurposeItem("健体", false));
			pps.add(new PurposeItem("肢体柔韧", false));
			pps.add(new PurposeItem("排毒养颜", false));
			pps.add(new PurposeItem("养神", false));
			pps.add(new PurposeItem("女", false));
		} else if (sex == 1) {
			pps.add(new PurposeItem("减肥", false));
			pps.add(new PurposeItem("增肌", false));
			pps.add(new PurposeItem("塑形", false));
			pps.add(new PurposeItem("肩颈调理", false));
			pps.add(new PurposeItem("耐力", false));
			pps.add(new PurposeItem("产后恢复", false));
			pps.add(new PurposeItem("降血压", false));
			pps.add(new PurposeItem("健体", false));
			pps.add(new PurposeItem("肢体柔韧", false));
			pps.add(new PurposeItem("排毒养颜", false));
			pps.add(new PurposeItem("养神", false));
			pps.add(new PurposeItem("男", false));
		}
		return pps;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_close_register:
			finish();
			break;

		case R.id.start:
			Intent navigation = new Intent(ActivityRegister_step4.this,
					Navigation.class);
			// CLEAR_TOP removes the activities above an existing Navigation instance, and finish
			// removes this screen as well.
			navigation.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(navigation);
			finish();

			break;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

		/**
		 * 设置状态反转
		 */
		purposes.get(arg2).setSelected(!purposes.get(arg2).isSelected());

		// The adapter is not told which row changed, so the whole grid is redrawn from purposes to
		// show the toggled state.
		adapter.notifyDataSetChanged();
	}

}
