/*
 * Lets the user enter a 6-digit login code for the mobile number passed in the intent. Tapping
 * submit validates the trimmed input, then sends a ProtocolLogin request if the network is up. The
 * delegate callbacks only post message 1 (success) or 2 (failure) to LoginHandler. The close area
 * finishes the screen, and both buttons hide the soft keyboard.
 */
package com.quamevo.app.android.mandaring.activity;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.quamevo.app.android.mandaring.R;
import com.quamevo.app.android.mandaring.model.versionOld.UserInfoModel;
import com.quamevo.app.android.mandaring.protocols.version3.user.ProtocolLogin;
import com.quamevo.app.android.mandaring.tools.AppConstants;
import com.quamevo.app.android.mandaring.tools.Network;
import com.quamevo.app.android.mandaring.tools.Tools;

/**
 * 验证码登录界面
 */
public class ActivityLogin extends BaseActivity implements View.OnClickListener,ProtocolLogin.ProtocolLoginDelegate{

    private EditText codeInput;
    private Button submitButton;
    private RelativeLayout closeLayout;

    private String code;

    /**
     * Receives message 1 from loginSuccess and message 2 from loginFailed. The user and code
     * arguments of those callbacks are not put in the messages.
     */
    Handler handler = new LoginHandler(this);
 

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initViews();
        setListeners();
        initData();
    }
    private void initViews() {
        codeInput = (EditText) findViewById(R.id.et_login_code);
        submitButton = (Button) findViewById(R.id.pay_btn_submit);
        closeLayout = (RelativeLayout) findViewById(R.id.login_activity_close);
    }

    void setListeners() {
        submitButton.setOnClickListener(this);
        closeLayout.setOnClickListener(this);
    }

    void initData() {

    }

    private void submitCode() {
        // The input is trimmed first, so input made only of spaces counts as empty and gets the
        // enter-code toast.
        this.code = codeInput.getText().toString().trim();
        if(this.code ==null||"".equals(this.code)){
            Toast.makeText(ActivityLogin.this, "请输入验证码", Toast.LENGTH_LONG).show();
            return;
        }
        // Any length other than exactly 6 is rejected: "12345" shows the 6-digit toast, while
        // "123456" goes on to login.
        if(this.code.length()<6||this.code.length()>6) {
            Toast.makeText(ActivityLogin.this, "请输入6位验证码", Toast.LENGTH_LONG).show();
        }
        else {
            // The launching intent must carry extras, with the number under "mobile". getExtras()
            // returns null when there are none.
            String mobile = getIntent().getExtras().getString("mobile");
            login(mobile, code);
        }

    }

    void login(String mobile, String code) {
        ConnectivityManager conn = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        if (Tools.getConnectNetState(conn)) {
            // Offline, only a toast is shown and no request is created.
            ProtocolLogin request = new ProtocolLogin().setDelegate(this);
            request.setData(mobile, code);
            Network task = new Network();
            task.send(request, 1);
        } else {
            Toast.makeText(ActivityLogin.this, AppConstants.net_connect_tip, Toast.LENGTH_LONG).show();
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.login_activity_close:{
                finish();
                InputMethodManager inputManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
                // The keyboard is hidden after finish(), using the close area's window token.
                inputManager.hideSoftInputFromWindow(closeLayout.getWindowToken(), 0);
                break;
            }
            case R.id.pay_btn_submit: {
                submitCode();

                InputMethodManager inputManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
                // Runs after submitCode whatever its outcome, including the toast cases.
                inputManager.hideSoftInputFromWindow(submitButton.getWindowToken(), 0);
                break;
            }

        }
    }

    // callback
    @Override
    public void loginFailed(String code) {
        handler.sendEmptyMessage(2);

    }

    @Override
    public void loginSuccess(UserInfoModel user) {

        handler.sendEmptyMessage(1);

    }
}
