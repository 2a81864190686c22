package com.quamevo.app.android.mandaring.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.quamevo.app.android.mandaring.R;

/**
 * Screen that only links to registration and password retrieval.
 */
public class ActivityLogin_2_0 extends BaseActivity implements View.OnClickListener {
    private Button registerButton;
    private Button forgetPasswordButton;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_2_0);
        initViews();
        initListeners();
    }

    /**
     * Click listeners are attached here, so initListeners has nothing left to do.
     */
    private void initViews() {
        registerButton = (Button) findViewById(R.id.register);
        registerButton.setOnClickListener(this);
        forgetPasswordButton = (Button) findViewById(R.id.forget_password);
        forgetPasswordButton.setOnClickListener(this);
    }


    void initListeners() {

    }

    /**
     * Each button starts its own activity, and this screen stays on the back stack.
     */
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
        }
    }
}
