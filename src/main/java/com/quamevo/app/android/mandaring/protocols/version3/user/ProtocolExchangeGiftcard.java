/*
 * Sends a gift-card redemption request and reports the result through a callback interface. A
 * caller registers the callback with setDelegate and fills the user id, token and card code with
 * setData. packageProtocol serialises those three values as JSON text, and parseProtocol maps the
 * reply onto one success or failure call. Only code 1 counts as success, and the server's message
 * is passed through either way.
 */
package com.quamevo.app.android.mandaring.protocols.version3.user;

import android.text.TextUtils;

import com.quamevo.app.android.mandaring.protocols.version1.ProtocolBase;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 兑换礼品卡
 */
public class ProtocolExchangeGiftcard extends ProtocolBase{
    public  interface ProtocolExchangeGiftcardDelegate{
        public void exchangeGiftcardSuccess(String msg);
        public void exchangeGiftcardFailed(String msg);
    }
    ProtocolExchangeGiftcardDelegate delegate;
    /**
     * Returns this for chaining. The delegate must be set before parseProtocol, since every branch
     * calls it.
     */
    public ProtocolExchangeGiftcard setDelegate(ProtocolExchangeGiftcardDelegate delegate) {
        this.delegate = delegate;
        return this;
    }

    static final String CMD = "user/giftcard";
    private String userId;
    private String token;
    private String giftcardCode;

    public void setData(String userId, String token, String giftcardCode) {
        this.userId = userId;
        this.token = token;
        this.giftcardCode = giftcardCode;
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
            _joRequest.put("giftcardCode", giftcardCode);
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
                // A missing or non-numeric code reads as 0 and is treated as a failure.
                int _code = _joRoot.optInt("code");
                String msg = _joRoot.optString("message");
                JSONObject responseObject = _joRoot.optJSONObject("responseObject");
                if (_code == 1) {
                    delegate.exchangeGiftcardSuccess(msg);
                }else {
                    delegate.exchangeGiftcardFailed(msg);
                }
            } catch (JSONException e) {
                // Text that is not valid JSON ends up here, and the caller gets a fixed
                // parse-failure message instead of a server message.
                e.printStackTrace();
                delegate.exchangeGiftcardFailed("数据解析失败");
            }
        } else {
            delegate.exchangeGiftcardFailed("获取失败，请检查您的网络连接");
        }
        // The return value is always false; results arrive only through the delegate.
        return false;
    }
}
