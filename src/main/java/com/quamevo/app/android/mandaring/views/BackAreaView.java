package com.quamevo.app.android.mandaring.views;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.quamevo.app.android.mandaring.R;

/**
 * 标题栏左侧的返回区域（返回箭头 + "返回"）。Tapping it finishes the activity given by setActivity.
 */
public class BackAreaView extends LinearLayout {
	private Activity activity;
	private View backArea;

	public BackAreaView(Context context) {
		super(context);
		init(context);
	}

	public BackAreaView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		LayoutInflater.from(context).inflate(R.layout.back_area_view, this, true);
		backArea = findViewById(R.id.back_area);
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
		setup();
	}

	/**
	 * (Re)binds the click of the back area to finishing the activity.
	 */
	public void setup() {
		backArea.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (activity != null) {
					activity.finish();
				}
			}
		});
	}
}
