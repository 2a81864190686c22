/*
 * Submits a refund request for an order. setData stores the user, token and order id plus two
 * integer codes, and packageProtocol writes them into a JSON object. parseProtocol passes the
 * server's message to the success or failure callback depending on whether code equals 1. Every
 * path returns false, so the outcome is known only through the delegate.
 */
package com.quamevo.app.android.mandaring.protocols.version3.purchase;

import android.text.TextUtils;

import com.quamevo.app.android.mandaring.protocols.version1.ProtocolBase;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 申请退款(version3)
 *
 */
public class ProtocolPurchaseDrawback extends ProtocolBase {

    // region public interface

    public ProtocolPurchaseDrawback setDelegate(final ProtocolPurchaseDrawbackDelegate _delegate) {
        delegate = _delegate;
        return this;
    }

    /**
     * On success the string is the server's message field, which is empty when the reply has none.
     */
    public interface ProtocolPurchaseDrawbackDelegate {
        void getPurchaseDrawbackSuccess(String msg);

        void getPurchaseDrawbackFailed(String strErrorDescription);
    }

    // endregion
    static final String CMD = "purchase/drawback";
    private String userId;
    private String token;
    private String orderId;
    /**
     * These are primitive ints, so they default to 0 if setData is never called and are still
     * written to the request. Null string fields, by contrast, are left out.
     */
    private int drawbackType;
    private int drawbackReason;
    ProtocolPurchaseDrawbackDelegate delegate;
    public void setData(String userId,String token,String orderId,int drawbackType,int drawbackReason){

        this.userId = userId;
        this.token = token;
        this.orderId = orderId;
        this.drawbackType = drawbackType;
        this.drawbackReason = drawbackReason;

    }

    @Override
    public String getUrl() {
        return "https://api.app.example/" + CMD;
    }

    @Override
    public String packageProtocol() {
        // put drops keys whose value is null, while the two int fields are always written as JSON
        // numbers.
        JSONObject _joRequest = new JSONObject();
        try {
            _joRequest.put("userId", userId);
            _joRequest.put("token", token);
            _joRequest.put("orderId", orderId);
            _joRequest.put("drawbackType", drawbackType);
            _joRequest.put("drawbackReason",drawbackReason);

        }
        catch(Exception e) {
            e.printStackTrace();
        }

        return _joRequest.toString();
    }

    @Override
    public boolean parseProtocol(String strResponse) {

        if (!TextUtils.isEmpty(strResponse)) {

            try {
                JSONObject _joRoot = new JSONObject(strResponse);
                int _code = _joRoot.optInt("code");
                String msg = _joRoot.optString("message");

                _joRoot.optJSONObject("responseObject");

                // Code 1 means success. Any other value, including 0 for a missing code, is
                // failure, and both branches forward the same message field.
                if (_code == 1) {
                    delegate.getPurchaseDrawbackSuccess(msg);

                }
                else {
                    delegate.getPurchaseDrawbackFailed(msg);
                }
            }
            catch (JSONException e) {
                e.printStackTrace();
                // Reached when the reply text is not a JSON object.
                delegate.getPurchaseDrawbackFailed("数据解析失败");

            }
        }
        else {
            delegate.getPurchaseDrawbackFailed("获取失败，请检查您的网络连接");
        }
        return false;
    }
}
