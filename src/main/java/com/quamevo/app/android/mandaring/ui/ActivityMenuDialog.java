/*
 * Dialog-style screen for choosing a sort order, a price option and a course type, which come in
 * and go out on the launching intent's "sort", "price" and "typeId" extras. readIntentExtras loads
 * the current choices, and the three RadioGroup listeners receive changes. Confirm writes the
 * fields back into the same intent and returns RESULT_OK, while the close area and the back key
 * return RESULT_CANCELED. As a MenuRequest.MenuCallback it posts codes 1 and 2 to its handler.
 */
package com.quamevo.app.android.mandaring.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.quamevo.app.android.mandaring.R;
import com.quamevo.app.android.mandaring.request.MenuRequest;
import com.quamevo.app.android.mandaring.views.CustomProgressDialog;

public class ActivityMenuDialog extends Activity implements View.OnClickListener,
        MenuRequest.MenuCallback {


    RadioGroup sortGroup;
    RadioGroup courseGroup;
    RadioGroup priceGroup;
    RadioButton distanceRadio;
    RadioButton welcomeRadio;
    RadioButton priceRadio;
    RadioButton allRadio;
    RadioButton freeRadio;
    RadioButton payPriceRadio;

    View closeView;
    View confirmView;

    /**
     * These defaults hold only until readIntentExtras runs in onCreate and overwrites all three;
     * an absent extra leaves the field null.
     */
    String sortType = "1";
    String priceType = "";
    String typeId = "";

    private CustomProgressDialog loadingDialog;

    String errorMessage = "";

    /**
     * Receives 1 from onSuccess and 2 from onFailure.
     */
    Handler handler = new MenuHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_menu_dialog);
        bindViews();
        setListeners();
        readIntentExtras();
    }

    void bindViews() {
        sortGroup = (RadioGroup) findViewById(R.id.rg_sort);
        courseGroup = (RadioGroup) findViewById(R.id.rg_courst);
        priceGroup = (RadioGroup) findViewById(R.id.rg_price);
        distanceRadio = (RadioButton) findViewById(R.id.rabtn_menu_distance);
        welcomeRadio = (RadioButton) findViewById(R.id.rabtn_menu_welcome);
        priceRadio = (RadioButton) findViewById(R.id.rabtn_menu_price);
        allRadio = (RadioButton) findViewById(R.id.rbtn_all);
        freeRadio = (RadioButton) findViewById(R.id.rbtn_free);
        payPriceRadio =  (RadioButton) findViewById(R.id.rbtn_price);
        confirmView = findViewById(R.id.layout_confirm);
        closeView = findViewById(R.id.layout_close);
    }

    void setListeners() {
        confirmView.setOnClickListener(this);
        closeView.setOnClickListener(this);
        sortGroup
                .setOnCheckedChangeListener(new SortCheckListener(this));
        courseGroup
                .setOnCheckedChangeListener(new CourseCheckListener(this));
        priceGroup
                .setOnCheckedChangeListener(new PriceCheckListener(
                        this));
    }

    void readIntentExtras(){
        Intent intent = getIntent();
        sortType = intent.getStringExtra("sort");
        priceType = intent.getStringExtra("price");
        typeId = intent.getStringExtra("typeId");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.layout_close:
                finishWithCancel();
                break;

            case R.id.layout_confirm:
                // The choices are put into the intent that started this screen and that intent is
                // returned, so extras the caller passed in come back with it.
                getIntent().putExtra("sort", sortType);
                getIntent().putExtra("price", priceType);
                getIntent().putExtra("typeId", typeId);
                setResult(RESULT_OK, getIntent());
                finish();
                break;
        }

    }


    /**
     * Checks each child of courseGroup whose tag equals the empty string; the cast assumes such a
     * child is a RadioButton and throws ClassCastException otherwise.
     */
    void checkDefaultCourse() {
        for (int idx = 0; idx < courseGroup.getChildCount(); idx++) {
            View view = courseGroup.getChildAt(idx);
            if (view.getTag() != null && view.getTag().equals("")) {
                ((RadioButton) view).setChecked(true);
            }
        }
    }

    @Override
    public void onSuccess() {
        dismissLoading();
        handler.sendEmptyMessage(1);
    }

    @Override
    public void onFailure(String paramString) {
        // The error text is stored before code 2 is posted, so it is already set when the message
        // is handled.
        this.errorMessage = paramString;
        dismissLoading();
        handler.sendEmptyMessage(2);
    }

    protected void dismissLoading() {
        // Does nothing when no dialog has been created.
        if (loadingDialog != null)
            loadingDialog.dismiss();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        // Back is handled like the close area, and true is returned so the default back handling
        // does not also run; other keys go to super.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            finishWithCancel();
            result = true;

        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    void finishWithCancel() {
        // The launching intent goes back as it came in, so the caller sees its own original
        // choices.
        setResult(RESULT_CANCELED, getIntent());
        finish();
    }
}
