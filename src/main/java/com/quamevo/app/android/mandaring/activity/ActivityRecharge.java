/*
 * Shows the recharge layout and links its back area to this activity through setActivity. onClick
 * has no cases, so any click routed to it does nothing.
 */
package com.quamevo.app.android.mandaring.activity;

import android.os.Bundle;
import android.view.View;

import com.quamevo.app.android.mandaring.R;
import com.quamevo.app.android.mandaring.views.BackAreaView;

public class ActivityRecharge extends BaseActivity implements View.OnClickListener {
    /**
     * The back area from the layout, wired up in findView.
     */
    private BackAreaView backAreaView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge);
        findView();
    }

    private void findView() {
        backAreaView = (BackAreaView) findViewById(R.id.backAreaView);
        backAreaView.setActivity(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }
}
