/*
 * Shows introduction text passed in the introduce extra, in a window without a title bar and with
 * two close controls. findView sets the text only when the extra is present, otherwise the
 * layout's own text stays, and both llClose and ivClose end the activity through onClick.
 */
package com.quamevo.app.android.mandaring.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quamevo.app.android.mandaring.R;

/**
 * 显示简介
 *
 */
public class ActivityShowIntroduce extends BaseActivity implements View.OnClickListener{
	private TextView content;
	private LinearLayout llClose;
	private ImageView ivClose;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView; Android throws if a window feature is requested after
		// content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_intro_detail);
		findView();
	}
	private void findView(){
		content = (TextView)findViewById(R.id.content);
		if(getIntent().getStringExtra("introduce") != null){
			content.setText(getIntent().getStringExtra("introduce"));
		}
		llClose = (LinearLayout) findViewById(R.id.llClose);
		llClose.setOnClickListener(this);
		ivClose = (ImageView) findViewById(R.id.ivClose);
		ivClose.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.llClose:
		case R.id.ivClose:
			finish();
			break;

		default:
			break;
		}
		
	}
}
