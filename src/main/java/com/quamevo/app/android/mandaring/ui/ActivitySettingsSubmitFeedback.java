/*
 * Collects free-text feedback and sends it as a FeedbackRequest. Tapping commit gathers the shop
 * id from AppConfig, the trimmed text, a fixed type of 1 and the installed app version, then
 * submitFeedback builds the request with this activity as listener and runs it through
 * RequestExecutor. The request's success and failure callbacks become messages 0 and 1 for the
 * handler instead of touching the UI themselves.
 */
package com.quamevo.app.android.mandaring.ui;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.quamevo.app.android.mandaring.R;
import com.quamevo.app.android.mandaring.request.FeedbackRequest;
import com.quamevo.app.android.mandaring.util.AppConfig;
import com.quamevo.app.android.mandaring.util.RequestExecutor;

public class ActivitySettingsSubmitFeedback extends Activity implements
		View.OnClickListener,FeedbackRequest.FeedbackListener {

	EditText feedbackInput;
	TextView countText;
	private Button commitButton;
	private ImageButton backButton;
	/**
	 * Only used here for the count label, which starts as "0/200".
	 */
	int maxLength=200;
	Handler handler=new FeedbackHandler(this);
	/**
	 * Shows the success toast and closes the screen; package-private, so other classes in this
	 * package can reach it.
	 */
	void showSuccessAndFinish(){
		Toast.makeText(this, "提交反馈成功", Toast.LENGTH_SHORT).show();
		finish();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_suggest);
		initViews();
	}

	private void initViews() {
		feedbackInput = (EditText) findViewById(R.id.et_suggest);
		countText = (TextView) findViewById(R.id.text_num);
		commitButton = (Button) findViewById(R.id.btn_commit_suggest);
		backButton = (ImageButton) findViewById(R.id.btn_suggest_back);
		commitButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		countText.setText(String.valueOf(0) + "/" + maxLength);
		feedbackInput.addTextChangedListener(new FeedbackTextWatcher(this));
	}
	
	private void submitFeedback(int shopId,String content,int type,String version){
		FeedbackRequest request=new FeedbackRequest().setListener(this);
		request.setShopId(shopId);
		request.setContent(content);
		request.setType(type);
		request.setVersion(version);
		new RequestExecutor().execute(request, 1);
	}
	
	private void submit(){
		int shopId=AppConfig.getInstance().shopId;
		String content=feedbackInput.getText().toString().trim();
		int type=1;
		// Fallback kept when the package lookup throws NameNotFoundException; otherwise replaced
		// by the installed versionName.
		String version="1.0.0";
		PackageManager pm = getPackageManager();
		try {
			PackageInfo info = pm.getPackageInfo(getPackageName(), 0);
			version = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		submitFeedback(shopId, content, type, version);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_suggest_back:
			finish();
			break;
		case R.id.btn_commit_suggest:
			submit();
			break;
		}
	}


	@Override
	public void onSubmitSuccess() {
		handler.sendEmptyMessage(0);
	}

	@Override
	public void onSubmitFailure(String msg) {
		// The failure text is dropped; only the code 1 reaches the handler.
		handler.sendEmptyMessage(1);
	}

}
