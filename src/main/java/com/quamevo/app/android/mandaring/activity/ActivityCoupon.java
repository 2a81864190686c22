package com.quamevo.app.android.mandaring.activity;

import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.quamevo.app.android.mandaring.R;
import com.quamevo.app.android.mandaring.model.GymInfo;
import com.quamevo.app.android.mandaring.request.CouponRequest;
import com.quamevo.app.android.mandaring.util.HttpTask;
import com.quamevo.app.android.mandaring.util.Messages;
import com.quamevo.app.android.mandaring.util.NetworkUtils;
import com.quamevo.app.android.mandaring.util.UserInfoProvider;
import com.quamevo.app.android.mandaring.views.HeaderTitleView;

/**
 * 优惠券兑换页面
 */
public class ActivityCoupon extends BaseActivity implements View.OnClickListener, CouponRequest.CouponCallback {
    EditText couponCodeInput;
    private Button submitButton;

    private HeaderTitleView headerTitleView;

    /**
     * Both exchange callbacks pass their outcome to this handler as messages instead of touching
     * views: what 1 for success, and what 2 with the server message as obj for failure.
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
        // The input is trimmed, so a code of only spaces counts as empty and is rejected with a
        // toast before any request is made.
        String couponCode = couponCodeInput.getText().toString().trim();
        if (couponCode == null || "".equals(couponCode)) {
            Toast.makeText(this, "请输入兑换码", Toast.LENGTH_LONG).show();
            return;
        }
        GymInfo gymInfo = UserInfoProvider.getUserInfo(this);
        // The user id and token come from the stored GymInfo and are sent along with the code.
        exchangeCoupon(gymInfo.getUserId(), couponCode, gymInfo.getToken());
    }

    void exchangeCoupon(int userId, String couponCode, String token) {
        // When offline, only a toast is shown; no request is built or sent.
        if (!NetworkUtils.isNetworkAvailable((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE))) {
            Toast.makeText(this, Messages.NETWORK_UNAVAILABLE, Toast.LENGTH_LONG).show();
            return;
        }
        CouponRequest request = new CouponRequest().setCallback(this);
        request.setUserId(userId);
        request.setCouponCode(couponCode);
        request.setToken(token);
        new HttpTask().send(request, 1);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_coupon_submit:
            submitCoupon();
            // The keyboard is hidden after every submit tap, including when the code was empty or
            // the network check failed.
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(couponCodeInput.getWindowToken(), 0);
            break;

        default:
            break;
        }
    }

    @Override
    public void onExchangeFailed(String message) {
        resultHandler.obtainMessage(2, message).sendToTarget();
    }

    @Override
    public void onExchangeSucceeded() {
        resultHandler.sendEmptyMessage(1);
    }

}
