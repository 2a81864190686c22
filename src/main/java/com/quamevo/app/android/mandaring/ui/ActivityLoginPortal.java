/*
 * Login chooser with two buttons: the WeChat button shows a short not-supported toast, and the
 * phone button opens ActivityRegister.
 */
package com.quamevo.app.android.mandaring.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.quamevo.app.android.mandaring.R;
import com.quamevo.app.android.mandaring.activity.ActivityRegister;

public class ActivityLoginPortal extends Activity implements View.OnClickListener {

    private Button weixinButton;
    private Button phoneButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_login);
        bindViews();
        setListeners();
    }

    private void bindViews() {
        weixinButton = (Button) findViewById(R.id.login_weixin);
        phoneButton = (Button) findViewById(R.id.login_phone);
    }

    void setListeners() {
        weixinButton.setOnClickListener(this);
        phoneButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_weixin:
                Toast.makeText(this, "暂不支持", Toast.LENGTH_SHORT).show();
                break;

            case R.id.login_phone:
                startActivity(new Intent().setClass(this,
                        ActivityRegister.class));
                // Finishing right after starting ActivityRegister removes this chooser from the
                // back stack, so back from registration skips it.
                finish();
                break;

            default:
                break;
        }

    }

}
