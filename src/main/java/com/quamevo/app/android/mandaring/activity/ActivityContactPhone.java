/*
 * Shows a phone number passed in the "contact_phone" extra, with a call button and a cancel
 * button. Call starts a direct-call intent to that number; cancel finishes the screen.
 */
package com.quamevo.app.android.mandaring.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.quamevo.app.android.mandaring.R;

// 可以直接询问客服
public class ActivityContactPhone extends BaseActivity implements View.OnClickListener {
  private TextView btnCall;
  private TextView btnCancel;
  private TextView tvPhoneNum;
  private String phone_number;
  /**
   * Action string of the platform intent that places the call directly rather than opening the
   * dialer for confirmation.
   */
  public static final String ACTION_CALL = "android.intent.action.CALL";

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    this.requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.activity_contact_service);
    // Read once here and used both for the label and for the call.
    phone_number = this.getIntent().getStringExtra("contact_phone");
    System.out.println("接受电话" + phone_number);
    findView();
  }

  private void findView() {
    btnCall = (TextView) findViewById(R.id.tv_call);
    btnCancel = (TextView) findViewById(R.id.tv_service_cancel);
    tvPhoneNum = (TextView) findViewById(R.id.tv_service_phone);
    tvPhoneNum.setText(phone_number);
    btnCall.setOnClickListener(this);
    btnCancel.setOnClickListener(this);

  }

  private void Call() {
    // An empty number starts no call, and the screen stays open.
    if (phone_number.length() != 0) {
      Intent intent = new Intent(ACTION_CALL, Uri.parse("tel:" + phone_number));
      startActivity(intent);
    }
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.tv_service_cancel:
      this.finish();
      break;
      case R.id.tv_call:
      Call();
      break;
      default:
      break;
    }
  }

}
