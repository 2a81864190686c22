/*
 * Signs in with a phone number and password, then opens the home screen. It also opens the
 * registration and password retrieval screens. Login callbacks only post codes to uiHandler, which
 * runs the UI work. On success that work is a toast, a push-client registration request, opening
 * HomeActivity and finishing this screen. On failure it is a toast with the stored message.
 */
package com.quamevo.app.android.mandaring.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.quamevo.app.android.mandaring.HomeActivity;
import com.quamevo.app.android.mandaring.MainApplication;
import com.quamevo.app.android.mandaring.R;
import com.quamevo.app.android.mandaring.model.versionOld.UserInfoModel;
import com.quamevo.app.android.mandaring.protocols.version3.user.ProtocolLogin;
import com.quamevo.app.android.mandaring.protocols.version3.user.ProtocolRegisterClient;
import com.quamevo.app.android.mandaring.tools.Network;

/**
 * 密码登录: logs in with the phone and password, then opens 我的; links to registration and
 * password retrieval.
 */
public class ActivityLogin_2_0 extends BaseActivity implements View.OnClickListener,
        ProtocolLogin.ProtocolLoginDelegate, ProtocolRegisterClient.ProtocolRegisterClientDelegate {
    private Button registerButton;
    private Button forgetPasswordButton;
    private EditText phoneInput;
    private EditText passwordInput;
    /**
     * Written by loginFailed just before code 32 is posted; the handler reads it when showing the
     * failure toast.
     */
    private String errorMessage = "";
    /**
     * Login answers come on the network thread: 31 logged in (register the push client as the
     * other logins do, then 我的), 32 the server's message.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 31) {
                Toast.makeText(ActivityLogin_2_0.this, "登录成功", Toast.LENGTH_SHORT).show();
                // The registration request is fired without waiting; both of its callbacks are
                // empty, so its outcome never changes what happens next.
                ProtocolRegisterClient request = new ProtocolRegisterClient();
                request.setDelegate(ActivityLogin_2_0.this);
                UserInfoModel userInfo = UserInfoModel.getInstance();
                request.setData(userInfo.getUserId(), userInfo.getToken(), MainApplication.clientId, "1");
                new Network().send(request, 1);
                // Navi=3 tells HomeActivity which tab to open; finish then removes the login
                // screen from the back stack.
                startActivity(new Intent(ActivityLogin_2_0.this, HomeActivity.class).putExtra("Navi", 3));
                finish();
            } else if (msg.what == 32) {
                Toast.makeText(ActivityLogin_2_0.this, errorMessage, Toast.LENGTH_LONG).show();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_2_0);
        initViews();
        initListeners();
    }

    private void initViews() {
        registerButton = (Button) findViewById(R.id.register);
        registerButton.setOnClickListener(this);
        forgetPasswordButton = (Button) findViewById(R.id.forget_password);
        forgetPasswordButton.setOnClickListener(this);
        phoneInput = (EditText) findViewById(R.id.et_verify_phone_num);
        passwordInput = (EditText) findViewById(R.id.et_password);
        findViewById(R.id.btnLogin).setOnClickListener(this);
    }


    /**
     * Empty; all click listeners are attached in initViews.
     */
    void initListeners() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.register:
                Intent registerIntent = new Intent(ActivityLogin_2_0.this, ActivityRegister_2_0.class);
                startActivity(registerIntent);
                break;
            case R.id.forget_password:
                Intent forgetPasswordIntent = new Intent(ActivityLogin_2_0.this, ActivityRetrievePassword.class);
                startActivity(forgetPasswordIntent);
                break;
            case R.id.btnLogin:
                // Both fields are only trimmed before sending, so empty input goes to the server
                // unchanged and any error comes back through loginFailed.
                ProtocolLogin request = new ProtocolLogin().setDelegate(this);
                request.setData(phoneInput.getText().toString().trim(), passwordInput.getText().toString().trim());
                new Network().send(request, 1);
                break;
        }
    }

    @Override
    public void loginSuccess(UserInfoModel user) {
        uiHandler.sendEmptyMessage(31);
    }

    @Override
    public void loginFailed(String msg) {
        // The message is stored before posting code 32, so the handler finds it set when it runs.
        errorMessage = msg;
        uiHandler.sendEmptyMessage(32);
    }

    @Override
    public void registerClientSuccess(String msg) {}

    @Override
    public void registerClientFailed(String msg) {}
}
