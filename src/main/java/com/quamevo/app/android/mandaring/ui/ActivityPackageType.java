/*
 * Shows a fixed description of the package types: onCreate sets the title and fills three text
 * views with constant strings, and the back button closes the screen.
 */
package com.quamevo.app.android.mandaring.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.quamevo.app.android.mandaring.R;

/**
 * 套餐类型说明界面
 */
public class ActivityPackageType extends Activity implements View.OnClickListener{
	private TextView tvTitle;// 界面标题
	private ImageButton ibBack;// 返回按钮
	private TextView tvIntro, tvNotice, tvPolicy;	//套餐描述文字，套餐注意语文字，赠送规则文字
	private Handler handler= new PackageHandler(this);
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_packageinfo);
		// 设置界面标题
		tvTitle = (TextView) findViewById(R.id.tv_protocol_title);
		// Every text on this screen, the title included, is set here in code rather than coming
		// from a data source.
		tvTitle.setText("套餐类型");		

		// 返回按钮
		ibBack = (ImageButton) findViewById(R.id.iv_protocol_back);
		ibBack.setOnClickListener(this);
		
		tvIntro = (TextView)findViewById(R.id.tv_1);
		String intro_1="99元常规课程套餐 \n无限次炼遍四城800余家健身场馆\n\n"
				+"699元VIP课程套餐（仅限北京)\n尊享五星级酒店健身及游泳\n顶级瑜伽舞蹈场馆及私教工作室";
		tvIntro.setText(intro_1);
		
		tvNotice = (TextView)findViewById(R.id.tv_2);
		String note1 ="每个场馆30天内上课不超过3次\n"+"开课前3小时不能取消\n"+"每个月旷课3次账号会被冻结";
		tvNotice.setText(note1);
		
		tvPolicy = (TextView)findViewById(R.id.tv_3);
		tvPolicy.setText("不做销售,不索要联系方式");
	}
	@Override
	public void onClick(View v) {
		// Only the back button's id is handled; finish closes the screen with the default
		// transition.
		switch (v.getId()) {
		case R.id.iv_protocol_back:
			finish();
			break;
		default:
			break;
		}
	}
	
}
