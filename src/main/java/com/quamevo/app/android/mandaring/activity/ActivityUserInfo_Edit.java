/*
 * Edits the user's nickname, birth month and gender and saves them through ProtocolModifyUserInfo.
 * onCreate fills the fields from the launching intent's extras, which come in two shapes: a string
 * birthday with a "1"/"2" gender, or an integer age with a 0/1 gender. Saving checks the
 * birth-month format and connectivity, shows a progress dialog and sends the request. The delegate
 * callbacks store the server text in result and post to the handler, which dismisses the dialog,
 * toasts result and closes the page only on success.
 */
package com.quamevo.app.android.mandaring.activity;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Toast;

import com.pkmmte.view.CircularImageView;
import com.quamevo.app.android.mandaring.R;
import com.quamevo.app.android.mandaring.model.versionOld.UserInfoModel;
import com.quamevo.app.android.mandaring.protocols.version3.user.ProtocolModifyUserInfo;
import com.quamevo.app.android.mandaring.tools.AppConstants;
import com.quamevo.app.android.mandaring.tools.Network;
import com.quamevo.app.android.mandaring.tools.Tools;
import com.quamevo.app.android.mandaring.uitl.SharePreferenceTools;
import com.quamevo.app.android.mandaring.uitl.Utils_6am;
import com.quamevo.app.android.mandaring.views.CustomProgressDialog;
import com.quamevo.app.android.mandaring.views.HeaderTitleView;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 编辑个人资料：昵称、出生年月、性别，用 ProtocolModifyUserInfo 保存，成功后关闭。
 * Extras: nickName, age（生日文本 "yyyy-MM…"，或旧资料页的整数年龄）, gender（"1" 男 / "2" 女，或旧资料页的 0 男 / 1 女）, headImg。
 */
public class ActivityUserInfo_Edit extends BaseActivity implements View.OnClickListener,
		ProtocolModifyUserInfo.ProtocolModifyUserInfoDelegate {

	/**
	 * Codes posted by the delegate callbacks; only MODIFY_SUCCESS closes the page.
	 */
	private static final int MODIFY_SUCCESS = 1;
	private static final int MODIFY_FAILED = 2;

	private EditText etNickname, etBirthday;
	private RadioButton rbMale, rbFemale;
	private CustomProgressDialog progDialog;
	/**
	 * The text to toast, written by the delegate callback before it posts to the handler and read
	 * in handleMessage.
	 */
	private String result;

	private WeakRefHandler handler = new WeakRefHandler(this) {
		@Override
		public void handleMessage(Message msg) {
			// Dismisses the dialog shown in save for both outcomes, before the toast.
			progDialog = Utils_6am.dissmissProgressDialog(progDialog, ActivityUserInfo_Edit.this);
			Toast.makeText(ActivityUserInfo_Edit.this, result, Toast.LENGTH_SHORT).show();
			if (msg.what == MODIFY_SUCCESS) {
				finish();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_userinfo_edit);
		HeaderTitleView header = (HeaderTitleView) findViewById(R.id.head_title_view);
		header.setActivity(this);
		header.setTitle("编辑资料");
		etNickname = (EditText) findViewById(R.id.et_nickname);
		etBirthday = (EditText) findViewById(R.id.et_birthday);
		rbMale = (RadioButton) findViewById(R.id.rb_male);
		rbFemale = (RadioButton) findViewById(R.id.rb_female);
		Button btnSave = (Button) findViewById(R.id.btn_save);
		btnSave.setOnClickListener(this);

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// ActivityUserInfo sends the nickname as "nickName", SettingsFragment as "name".
			Object nickName = extras.containsKey("nickName") ? extras.get("nickName") : extras.get("name");
			etNickname.setText(nickName == null ? "" : nickName.toString());
			// 生日文本只取年月；整数年龄无法换成年月，留空
			Object age = extras.get("age");
			// Example: "1990-05-12" matches and the field shows "1990-05". An Integer age fails
			// the instanceof check and the field stays empty.
			if (age instanceof String && ((String) age).matches("\\d{4}-\\d{2}.*")) {
				etBirthday.setText(((String) age).substring(0, 7));
			}
			Object gender = extras.get("gender");
			// An Integer gender of 0 checks male and any other value checks female. A String "1"
			// or "2" checks one button; any other value leaves both unchecked, which save then
			// sends as an empty gender.
			if (gender instanceof Integer) {
				rbMale.setChecked((Integer) gender == 0);
				rbFemale.setChecked((Integer) gender != 0);
			} else if ("1".equals(gender)) {
				rbMale.setChecked(true);
			} else if ("2".equals(gender)) {
				rbFemale.setChecked(true);
			}
			String headImg = extras.getString("headImg");
			if (headImg != null && !headImg.isEmpty()) {
				ImageLoader.getInstance().displayImage(headImg,
						(CircularImageView) findViewById(R.id.edit_avatar));
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_save) {
			String birthday = etBirthday.getText().toString().trim();
			// An empty birthday is allowed and sent as empty. Otherwise it must be exactly
			// yyyy-MM, so "1990-5" or "1990-05-12" are rejected before any request is made.
			if (!birthday.isEmpty() && !birthday.matches("\\d{4}-\\d{2}")) {
				Toast.makeText(this, "出生年月请按 1990-05 的格式填写", Toast.LENGTH_SHORT).show();
				return;
			}
			save(etNickname.getText().toString().trim(), birthday);
		}
	}

	private void save(String nickname, String birthday) {
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		// Without a connection only the tip is toasted; no dialog is shown, so nothing needs
		// dismissing.
		if (Tools.getConnectNetState(connectivityManager)) {
			progDialog = Utils_6am.showProgressDialog(progDialog, this, this);
			// Female wins if checked, then male, otherwise an empty string.
			String gender = rbFemale.isChecked() ? "2" : (rbMale.isChecked() ? "1" : "");
			ProtocolModifyUserInfo _protocol = new ProtocolModifyUserInfo();
			_protocol.setDelegate(this);
			// 头像不在这里修改，headImg 传空
			_protocol.setData(UserInfoModel.getInstance().getUserId(),
					UserInfoModel.getInstance().token, "1", birthday, gender, nickname, "");
			SharePreferenceTools pref = new SharePreferenceTools(this);
			// A null city config sends an empty city code.
			_protocol.setCityCode(pref.getCityConfig() == null ? "" : pref.getCityConfig().city_code);
			new Network().send(_protocol, 1);
		} else {
			Toast.makeText(this, AppConstants.net_connect_tip, Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void modifyUserInfoSuccess(String msg) {
		// An empty success message is replaced by the default text, so the toast is not blank.
		result = msg.isEmpty() ? "保存成功" : msg;
		handler.sendEmptyMessage(MODIFY_SUCCESS);
	}

	@Override
	public void modifyUserInfoFailed(String msg) {
		result = msg;
		handler.sendEmptyMessage(MODIFY_FAILED);
	}
}
