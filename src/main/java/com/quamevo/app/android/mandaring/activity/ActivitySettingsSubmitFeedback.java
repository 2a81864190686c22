/*
 * Lets the user write feedback of up to 200 characters, add contact info and submit both through
 * ProtocolFeedback. findView wires the views and a TextWatcher that keeps the remaining-count
 * label current and trims text past the limit. The commit button leads through commit to
 * postUserFeedback, which checks connectivity, shows a progress dialog and sends the user id,
 * token, text, contact info and app version name. The protocol answers through feedbackSuccess or
 * feedbackFailed, which store the message in result and post to handler; only success closes the
 * screen.
 */
package com.quamevo.app.android.mandaring.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.quamevo.app.android.mandaring.R;
import com.quamevo.app.android.mandaring.model.versionOld.UserInfoModel;
import com.quamevo.app.android.mandaring.protocols.version3.user.ProtocolFeedback;
import com.quamevo.app.android.mandaring.tools.AppConstants;
import com.quamevo.app.android.mandaring.tools.MyLog;
import com.quamevo.app.android.mandaring.tools.Network;
import com.quamevo.app.android.mandaring.tools.Tools;
import com.quamevo.app.android.mandaring.uitl.Utils_6am;
import com.quamevo.app.android.mandaring.views.BackAreaView;
import com.quamevo.app.android.mandaring.views.CustomCancelDialog;
import com.quamevo.app.android.mandaring.views.CustomProgressDialog;
import com.umeng.analytics.MobclickAgent;

public class ActivitySettingsSubmitFeedback extends BaseActivity implements View.OnClickListener,ProtocolFeedback.ProtocolFeedbackDelegate{
	/**
	 * Message codes the feedback callbacks post to handler: success toasts and finishes the
	 * activity, failure only toasts.
	 */
	static final int GET_PARKLIST_SUCCESS = 0;
	static final int GET_PARKLIST_FAILED = 1;
	/**
	 * Character limit for the feedback text and the base of the remaining-count label, which shows
	 * mNum minus the current length, e.g. 200 - 35 = 165 shown as "165/200".
	 */
	private int mNum = 200;
	private EditText etContent;
	private EditText etContactInfo;
	private TextView tvNum;
	private Button btn_commit_suggest;
	private CustomProgressDialog progDialog = null;
	private CustomCancelDialog cancelDialog; 
	/**
	 * Server message from the latest callback, written before the handler message is posted and
	 * read in handleMessage for the toast.
	 */
	private String result;
	private BackAreaView backAreaView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_suggest);
		findView();
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("FeedbackPage");
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("FeedbackPage");
	}
	
	/**
	 * 显示返回按钮的确认弹窗
	 */
	public void showCancelConfirmDialog() {
		// Only the confirm button finishes the activity; the close and cancel buttons just
		// dismiss, leaving the unsent text in place.
		CustomCancelDialog.Builder customBuilder = new CustomCancelDialog.Builder(this);
		String message = "您的反馈内容还未提交，是否确定返回？";
		customBuilder
		.setTitle("取消确认")
		.setMessage(message)
		.setConfirmButtonText("确定",new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				ActivitySettingsSubmitFeedback.this.finish();
			} })
			.setCloseButton("取消",new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				} })
				.setCancelButtonText("取消",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}});
		cancelDialog =customBuilder.create();
		cancelDialog.show();
	}

	private void findView() {
		etContent = (EditText) findViewById(R.id.et_suggest);
		etContactInfo = (EditText) findViewById(R.id.etContactInfo);
		tvNum = (TextView) findViewById(R.id.text_num);
		btn_commit_suggest = (Button) findViewById(R.id.btn_commit_suggest);
		backAreaView = (BackAreaView) findViewById(R.id.backAreaView);
		backAreaView.setActivity(this);
		btn_commit_suggest.setOnClickListener(this);
		// Starts at the full limit because the field begins empty; afterTextChanged rewrites it on
		// every edit.
		tvNum.setText(String.valueOf(mNum)+"/200");
		etContent.addTextChangedListener(new TextWatcher() {
			// Latest text from onTextChanged, kept so afterTextChanged can compare its length with
			// mNum.
			private CharSequence mTemp;
			private int mSelectionStart;
			private int mSelectionEnd;

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				mTemp = s;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable editable) {
				// An over-limit edit can briefly show a negative count, e.g. 201 characters gives
				// -1; the trim below changes the text again, which re-runs this watcher and
				// refreshes the label.
				int number = mNum - editable.length();
				tvNum.setText(String.valueOf(number)+"/200");
				mSelectionStart = etContent.getSelectionStart();
				mSelectionEnd = etContent.getSelectionEnd();
				MyLog.i("dsa", mSelectionStart + " " + mSelectionEnd);
				// 超过字数上限时删除光标前多出的字符
				if (mTemp.length() > mNum) {
					// Drops the character just before the cursor together with any selected range,
					// so the character that went past the limit is the one removed.
					editable.delete(mSelectionStart-1, mSelectionEnd);
					// setText replaces the content and moves the cursor, so the selection end is
					// saved first and restored afterwards.
					int tempSelection = mSelectionEnd;
					etContent.setText(editable);
					etContent.setSelection(tempSelection);
					etContent.setSelection(tempSelection);
				}
			}
		});
	}
	/**
	 * Sends only when Tools reports a connection; otherwise a long toast shows
	 * AppConstants.net_connect_tip and no dialog or request is made. Empty content is not checked
	 * here and goes out as is.
	 */
	private void postUserFeedback(String content) {
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		boolean flag = Tools.getConnectNetState(connectivityManager);
		if(flag ){
			progDialog = Utils_6am.showProgressDialog(progDialog, this,this);
			ProtocolFeedback protocol = new ProtocolFeedback();
			protocol.setDelegate(this);
			// Stays an empty string if the package lookup throws, so the request still goes out
			// without a version name.
			String version = "";
			try {
				PackageManager pm=getPackageManager();
				PackageInfo pinfo=pm.getPackageInfo(getPackageName(), 16384);
				version = pinfo.versionName;
			} catch (PackageManager.NameNotFoundException e) {
			}
			// The user id becomes a string by concatenation; contact info is trimmed the same way
			// as the content in commit.
			protocol.setData(UserInfoModel.getInstance().getUserId() + "", UserInfoModel.getInstance().token,  content,etContactInfo.getText().toString().trim(),version);
			Network network = new Network();
			network.send(protocol, 1);
		}else{
			Toast.makeText(this, AppConstants.net_connect_tip, Toast.LENGTH_LONG).show();
		}
	}


	private void commit() {
		// Leading and trailing whitespace is removed before the text is sent.
		String content = etContent.getText().toString().trim();
		postUserFeedback(content);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_commit_suggest:
			commit();
			break;
		default:
			break;
		}
	}
	@Override
	public void feedbackSuccess(String msg){
		result = msg;
		handler.sendEmptyMessage(GET_PARKLIST_SUCCESS);
	}

	@Override
	public void feedbackFailed(String errormsg){
		result = errormsg;
		handler.sendEmptyMessage(GET_PARKLIST_FAILED);

	}
	/**
	 * Created with the activity on the main thread, so handleMessage runs there. Both cases
	 * dismiss the progress dialog and toast result, but only success calls finish.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GET_PARKLIST_SUCCESS:
				progDialog = Utils_6am.dissmissProgressDialog(progDialog, ActivitySettingsSubmitFeedback.this);
				Toast.makeText(ActivitySettingsSubmitFeedback.this, result, Toast.LENGTH_SHORT).show();
				finish();
				break;
			case GET_PARKLIST_FAILED:
				progDialog = Utils_6am.dissmissProgressDialog(progDialog, ActivitySettingsSubmitFeedback.this);
				Toast.makeText(ActivitySettingsSubmitFeedback.this, result, Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};

}
