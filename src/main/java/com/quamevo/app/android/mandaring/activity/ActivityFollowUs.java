/*
 * Shows a screen with a fixed hint about following a WeChat service account, and closes when the
 * close area or the close image is tapped.
 */
package com.quamevo.app.android.mandaring.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quamevo.app.android.mandaring.R;

//显示微信公众号的界面
public class ActivityFollowUs extends BaseActivity implements View.OnClickListener {
	
	private RelativeLayout closeLayout;
	private ImageButton image_close;
	private Button follow;
	private TextView mHint;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_follow_us);
		
		closeLayout=(RelativeLayout)findViewById(R.id.verify_activity_close_register);
		closeLayout.setOnClickListener(ActivityFollowUs.this);
		image_close=(ImageButton)findViewById(R.id.img_close_register);
		image_close.setOnClickListener(ActivityFollowUs.this);
		follow=(Button)findViewById(R.id.follow);
		follow.setOnClickListener(ActivityFollowUs.this);

		// The hint is set in code as one string with line breaks between its three numbered
		// points.
		mHint=(TextView)findViewById(R.id.wechat_public_hint);
		mHint.setText("关注悦动健身微信服务号，您可以享受：\n"
				+ "1.更及时的消息推送\n"
				+ "2.更便捷的约课体验\n"
				+ "3.第一时间获取最新活动信息");
		
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		// The tappable layout and the image button share one branch, so either one ends the
		// activity.
		case R.id.verify_activity_close_register:
		case R.id.img_close_register:
			ActivityFollowUs.this.finish();
			break;
		}
		
	}

}
