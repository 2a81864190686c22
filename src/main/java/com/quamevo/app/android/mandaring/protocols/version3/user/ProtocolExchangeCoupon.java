/*
 * Sends a coupon-redemption request and reports the result through a callback interface. A caller
 * registers the callback with setDelegate and fills the user id, token and coupon code with
 * setData. The three overrides then supply the endpoint, the JSON request text and the response
 * handling. parseProtocol turns each response into exactly one callback: success with the server
 * message when code is 1, failure in every other case.
 */
package com.quamevo.app.android.mandaring.protocols.version3.user;

import android.text.TextUtils;

import com.quamevo.app.android.mandaring.protocols.version1.ProtocolBase;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 兑换优惠券
 */
public class ProtocolExchangeCoupon extends ProtocolBase{
    public  interface ProtocolExchangeCouponDelegate{
        public void exchangeCouponSuccess(String msg);
        public void exchangeCouponFailed(String msg);
    }
    ProtocolExchangeCouponDelegate delegate;
    /**
     * Returns this so the call can be chained after construction. The delegate must be set before
     * parseProtocol runs, because every branch there calls it.
     */
    public ProtocolExchangeCoupon setDelegate(ProtocolExchangeCouponDelegate delegate) {
        this.delegate = delegate;
        return this;
    }

    static final String CMD = "user/coupon";
    private String userId;
    private String token;
    private String couponId;

    public void setData(String userId, String token, String couponId) {
        this.userId = userId;
        this.token = token;
        this.couponId = couponId;
    }
    @Override
    public String getUrl() {
        return "https://api.shop.example/" + CMD;
    }

    @Override
    public String packageProtocol()
    {
        JSONObject _joRequest = new JSONObject();
        try {
            _joRequest.put("userId", userId);
            _joRequest.put("token", token);
            // The value held in couponId is sent under the key couponCode.
            _joRequest.put("couponCode", couponId);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return _joRequest.toString();
    }

    @Override
    public boolean parseProtocol(String strResponse) {
        if(!TextUtils.isEmpty(strResponse)) {
            try {
                JSONObject _joRoot =new JSONObject(strResponse);
                // optInt yields 0 when code is absent or not numeric, so such a response takes the
                // failure branch with whatever message the server sent.
                int _code = _joRoot.optInt("code");
                String msg = _joRoot.optString("message");
                JSONObject responseObject = _joRoot.optJSONObject("responseObject");
                if (_code == 1) {
                    delegate.exchangeCouponSuccess(msg);
                }else {
                    delegate.exchangeCouponFailed(msg);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                delegate.exchangeCouponFailed("数据解析失败");
            }
        } else {
            delegate.exchangeCouponFailed("获取失败，请检查您的网络连接");
        }
        // Every path returns false; the outcome reaches the caller only through the delegate.
        return false;
    }
}
