/*
 * Submits a six-character verification code for the mobile number in the launching intent's
 * "mobile" extra. submitCode checks the trimmed input, and requestLogin checks connectivity and
 * sends a LoginRequest through RequestExecutor with this activity as callback. The callbacks do
 * not touch views; they only post code 1 on success or 2 on failure to the handler.
 */
package com.quamevo.app.android.mandaring.ui;

import android.app.Activity;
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
import com.quamevo.app.android.mandaring.request.LoginRequest;
import com.quamevo.app.android.mandaring.util.ErrorMessages;
import com.quamevo.app.android.mandaring.util.NetworkUtil;
import com.quamevo.app.android.mandaring.util.RequestExecutor;

public class ActivityLogin extends Activity implements View.OnClickListener,
        LoginRequest.LoginCallback {

    private EditText codeInput;
    private Button submitButton;
    private RelativeLayout closeLayout;

    private String inputCode;

    /**
     * Receives 1 from onSuccess and 2 from onFailure.
     */
    Handler handler = new LoginHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        bindViews();
        setListeners();
        onBindComplete();
    }

    private void bindViews() {
        codeInput = (EditText) findViewById(R.id.et_login_code);
        submitButton = (Button) findViewById(R.id.pay_btn_submit);
        closeLayout = (RelativeLayout) findViewById(R.id.login_activity_close);

    }


    void setListeners() {
        submitButton.setOnClickListener(this);
        closeLayout.setOnClickListener(this);
    }

    /**
     * Empty hook run last in onCreate, after views and listeners are set.
     */
    void onBindComplete() {

    }

    private void submitCode() {
        inputCode = codeInput.getText().toString().trim();
        // Blank or whitespace-only input gets a prompt toast, and any other length than exactly 6,
        // such as "12345" or "1234567", gets a length toast; neither sends a request.
        if (inputCode == null || "".equals(inputCode)) {
            Toast.makeText(ActivityLogin.this, "请输入验证码", Toast.LENGTH_LONG)
                    .show();
        }
        else if (inputCode.length() < 6 || inputCode.length() > 6) {
            Toast.makeText(ActivityLogin.this, "请输入6位验证码",
                    Toast.LENGTH_LONG).show();

        } else {
            // The activity must be started with extras; without them getExtras() returns null and
            // this throws NullPointerException.
            requestLogin(getIntent().getExtras().getString("mobile"), inputCode);
        }

    }

    void requestLogin(String mobile, String code) {
        ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // When offline, only a toast is shown and no request is built.
        if (NetworkUtil.isNetworkAvailable(connMgr)) {
            LoginRequest request = new LoginRequest().setCallback(this);
            request.setMobile(mobile);
            request.setCode(code);
            RequestExecutor requestExecutor = new RequestExecutor();
            requestExecutor.execute(request, 1);

        } else {
            Toast.makeText(this, ErrorMessages.NETWORK_UNAVAILABLE, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pay_btn_submit:
                submitCode();
                // The keyboard is hidden after every submit tap, whether validation passed or not.
                InputMethodManager lManager2 = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                lManager2.hideSoftInputFromWindow(submitButton.getWindowToken(),
                        0);

                break;
            case R.id.login_activity_close:
                finish();
                InputMethodManager lManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                lManager.hideSoftInputFromWindow(closeLayout.getWindowToken(),
                        0);
                break;
        }

    }

    @Override
    public void onFailure(String paramString) {
        // The failure text is dropped; only code 2 is posted.
        handler.sendEmptyMessage(2);

    }

    @Override
    public void onSuccess() {
        handler.sendEmptyMessage(1);
    }
}
