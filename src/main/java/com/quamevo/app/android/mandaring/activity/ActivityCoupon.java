/*
 * Lets a signed-in user redeem a coupon code. A tap on the submit button reads and trims the code,
 * loads the saved user id and token, checks connectivity and sends an exchange request whose
 * delegate is this activity. The request's success and failure callbacks are forwarded as messages
 * to resultHandler, which decides what the user sees.
 */
package com.quamevo.app.android.mandaring.activity;

import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.quamevo.app.android.mandaring.R;
import com.quamevo.app.android.mandaring.model.versionOld.UserInfoModel;
import com.quamevo.app.android.mandaring.protocols.version3.user.ProtocolExchangeCoupon;
import com.quamevo.app.android.mandaring.tools.AccessUserInfoKeeper;
import com.quamevo.app.android.mandaring.tools.AppConstants;
import com.quamevo.app.android.mandaring.tools.Network;
import com.quamevo.app.android.mandaring.tools.Tools;
import com.quamevo.app.android.mandaring.views.HeaderTitleView;

/**
 * 优惠券兑换页面
 */
public class ActivityCoupon extends BaseActivity implements View.OnClickListener, ProtocolExchangeCoupon.ProtocolExchangeCouponDelegate {
    EditText couponCodeInput;
    private Button submitButton;

    private HeaderTitleView headerTitleView;

    /**
     * Receives an empty message with what 1 on success, and a message with what 2 and the server
     * text as obj on failure.
     */
    private MessageHandler resultHandler = new CouponResultHandler(this, this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon);
        initViews();
        bindListeners();
    }

    private void initViews() {
        couponCodeInput = (EditText) findViewById(R.id.et_coupon_code);
        submitButton = (Button) findViewById(R.id.btn_coupon_submit);

        headerTitleView = (HeaderTitleView) findViewById(R.id.head_title_view);
        headerTitleView.setActivity(this);
        headerTitleView.setTitle("兑换优惠券");
    }

    void bindListeners() {
        submitButton.setOnClickListener(this);
    }

    private void submitCoupon() {
        String couponCode = couponCodeInput.getText().toString().trim();
        // A blank or whitespace-only code, e.g. "   ", trims to "" and only shows a prompt; no
        // request is made.
        if (couponCode == null || "".equals(couponCode)) {
            Toast.makeText(this, "请输入兑换码", Toast.LENGTH_LONG).show();
            return;
        }
        // The user id and token come from the locally saved user info, not from this screen.
        UserInfoModel gymInfo = AccessUserInfoKeeper.readUserInfo(this);
        exchangeCoupon(gymInfo.getUserIdAsInt(), couponCode, gymInfo.getToken());
    }

    void exchangeCoupon(int userId, String couponCode, String token) {
        // Without a connection the user gets a toast and nothing is sent, so no delegate callback
        // follows.
        if (!Tools.getConnectNetState((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE))) {
            Toast.makeText(this, AppConstants.net_connect_tip, Toast.LENGTH_LONG).show();
            return;
        }
        ProtocolExchangeCoupon request = new ProtocolExchangeCoupon().setDelegate(this);
        // The user id is sent as its decimal string, followed by the token and then the code.
        request.setData(String.valueOf(userId), token, couponCode);
        new Network().send(request, 1);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_coupon_submit:
            submitCoupon();
            // The keyboard is hidden after every submit tap, whether or not a request was sent.
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(couponCodeInput.getWindowToken(), 0);
            break;

        default:
            break;
        }
    }

    @Override
    public void exchangeCouponFailed(String message) {
        resultHandler.obtainMessage(2, message).sendToTarget();
    }

    @Override
    public void exchangeCouponSuccess(String msg) {
        resultHandler.sendEmptyMessage(1);
    }

}
