/*
 * Lets the user change their name. A text watcher enables the submit button only while the field
 * has text. A click trims the text and sends it as the nickname in a Protocol_UpdateSelfMessage
 * request, but only when a network connection is present. The delegate callbacks do not touch the
 * views themselves: they post a message code to mHandler. On success the handler hides the
 * keyboard and finishes the activity; on failure it shows the server's error text.
 */
package com.quamevo.app.android.mandaring.activity;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.quamevo.app.android.mandaring.R;
import com.quamevo.app.android.mandaring.model.versionOld.UserInfoModel;
import com.quamevo.app.android.mandaring.protocols.version1.Protocol_UpdateSelfMessage;
import com.quamevo.app.android.mandaring.tools.AppConstants;
import com.quamevo.app.android.mandaring.tools.Network;
import com.quamevo.app.android.mandaring.tools.Tools;
import com.quamevo.app.android.mandaring.views.HeaderTitleView;

public class ActivityModifyUsername extends BaseActivity implements
        View.OnClickListener, Protocol_UpdateSelfMessage.ProtocolUpdateSelfMessageDelegate {

    private HeaderTitleView header_title;
    private EditText username;// 设置用户名
    private Button btn_submit;
    /**
     * Message codes passed from the two delegate callbacks to mHandler; any new outcome needs both
     * a constant here and a case in handleMessage.
     */
    private static final int MSG_MODIFY_SUCCESS = 0x01;
    private static final int MSG_MODIFY_FAILED = 0x02;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modifyname);
        this.findView();
        this.setListener();

    }

    private void findView() {
        btn_submit = (Button) findViewById(R.id.btn_modify_username);
        // The field starts empty, so the button starts disabled until the watcher sees text.
        btn_submit.setEnabled(false);
        username = (EditText) findViewById(R.id.et_username);
        username.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
                // The check uses the untrimmed text, so input of only spaces still enables the
                // button. For example, "  " has length 2 and enables it, while onClick trims it to
                // "" and shows the empty-name toast instead of sending.
                if (!username.getText().toString().equals("")) {
                    btn_submit.setBackgroundColor(getResources().getColor(
                            R.color.main_color));
                    btn_submit.setEnabled(true);
                } else {
                    btn_submit.setBackgroundColor(getResources().getColor(
                            R.color.text_subtitle_color));
                    btn_submit.setEnabled(false);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Repeats the same check after the edit has been applied, so the button colour and
                // enabled state always match the final field content.
                if (!username.getText().toString().equals("")) {
                    btn_submit.setBackgroundColor(getResources().getColor(
                            R.color.main_color));
                    btn_submit.setEnabled(true);
                } else {
                    btn_submit.setBackgroundColor(getResources().getColor(
                            R.color.text_subtitle_color));
                    btn_submit.setEnabled(false);
                }

            }
        });
        header_title = (HeaderTitleView) findViewById(R.id.head_title_view);
        header_title.setActivity(this);
        header_title.setTitle("修改用户名");
    }

    void setListener() {
        btn_submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_modify_username:
                // Trimming here means leading or trailing spaces are never sent, and text that is
                // only spaces is rejected below.
                String un   = username.getText().toString().trim();
                if (un.equals("")) {
                    Toast.makeText(getApplication(), "真实姓名不能为空",
                            Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    // Only the nickname slot carries the typed value; the student name and sign
                    // are passed as empty strings and the gender as 0.
                    this.updateByNetWork(
                            "",
                            un,
                            0,
                            "");
                    return;
                }
        }
    }

    private void updateByNetWork(String studentName, String nickName,
            int gender, String sign) {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // Connectivity is checked first; when offline no protocol object is built and only a toast
        // is shown.
        boolean flag = Tools.getConnectNetState(connectivityManager);

        if (flag) {
            // connected.
            Protocol_UpdateSelfMessage protocol = new Protocol_UpdateSelfMessage();
            protocol.setDelegate(this);
            // The request is identified by the token and user id held in the UserInfoModel
            // singleton.
            protocol.setData(UserInfoModel.getInstance().token,
                    UserInfoModel.getInstance().getUserId(),
                    studentName,
                    nickName,
                    gender,
                    sign);
            Network _network = new Network();
            _network.send(protocol, 1);
        } else {
            Toast.makeText(this, AppConstants.net_connect_tip,
                    Toast.LENGTH_LONG).show();
        }

    }

    /**
     * A no-argument Handler created during field initialization is bound to the looper of the
     * thread that constructs the activity, which is the main thread, so handleMessage can safely
     * update views and show toasts.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            String errorMessage = "";

            switch (msg.what) {
                case MSG_MODIFY_SUCCESS:
                    // modify success, finish self.
                    final InputMethodManager imm_suc = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    // The keyboard is hidden before finish so it does not stay open over the
                    // previous screen.
                    imm_suc.hideSoftInputFromWindow(username.getWindowToken(), 0);
                    Toast.makeText(getApplication(), "修改成功", Toast.LENGTH_SHORT).show();
                    ActivityModifyUsername.this.finish();
                    break;
                case MSG_MODIFY_FAILED:
                    // msg.obj carries the string given to UpdateSelfMessageFailed; a null string
                    // is shown as "null" by the concatenation.
                    errorMessage = (String) msg.obj;
                    Toast.makeText(ActivityModifyUsername.this,
                            "更新失败 : " + errorMessage,
                            Toast.LENGTH_LONG).show();
                    break;
                default:
                    break;
            }
        };
    };

    @Override
    public void UpdateSelfMessageSuccess() {
        // Posts a code instead of updating the UI directly, so the views are only touched inside
        // handleMessage.
        mHandler.obtainMessage(MSG_MODIFY_SUCCESS).sendToTarget();
    }

    @Override
    public void UpdateSelfMessageFailed(String errorMessage) {
        mHandler.obtainMessage(MSG_MODIFY_FAILED, errorMessage).sendToTarget();
    }

}
