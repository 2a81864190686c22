/*
 * Looks up the user's balance. Unlike the JSON-body requests, packageProtocol sends the user id
 * and token as form-encoded text. parseProtocol extracts userBalance from responseObject on
 * success. The delegate receives the balance string on success, and a message on a failure code,
 * malformed JSON or an empty response.
 */
package com.quamevo.app.android.mandaring.protocols.version3.user;

import android.text.TextUtils;

import com.quamevo.app.android.mandaring.protocols.version1.ProtocolBase;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查询余额
 */
public class ProtocolGetBalance extends ProtocolBase{
    public  interface ProtocolGetBalanceDelegate{
        public void getBalanceSuccess(String balance);
        public void getBalanceFailed(String msg);
    }
    ProtocolGetBalanceDelegate delegate;
    public ProtocolGetBalance setDelegate(ProtocolGetBalanceDelegate delegate) {
        this.delegate = delegate;
        return this;
    }

    static final String CMD = "user/balance";
    private String userId;
    private String token;

    public void setData(String userId, String token) {
        this.userId = userId;
        this.token = token;
    }
    @Override
    public String getUrl() {
        return "https://api.shop.example/" + CMD;
    }

    @Override
    public String packageProtocol()
    {
        List<NameValuePair> params = new LinkedList<NameValuePair>();
        params.add(new BasicNameValuePair("userId", userId));
        params.add(new BasicNameValuePair("token", token));
        // Produces UTF-8 form encoding. For example, userId 7 and token "a b" become
        // userId=7&token=a+b.
        return URLEncodedUtils.format(params, "UTF-8");
    }

    @Override
    public boolean parseProtocol(String strResponse) {
        if(!TextUtils.isEmpty(strResponse)) {
            try {
                JSONObject _joRoot =new JSONObject(strResponse);
                int _code = _joRoot.optInt("code");
                String msg = _joRoot.optString("message");
                JSONObject responseObject = _joRoot.optJSONObject("responseObject");
                if (_code == 1) {
                    // A success code without responseObject is handled like malformed JSON. The
                    // throw lands in the catch below, so the caller gets the parse-failure message
                    // instead of an empty balance.
                    if (responseObject == null) throw new JSONException("responseObject missing");
                    // The balance is passed on as the raw string. optString gives an empty string
                    // when userBalance is missing.
                    String balance = responseObject.optString("userBalance");
                    delegate.getBalanceSuccess(balance);
                }else {
                    delegate.getBalanceFailed(msg);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                delegate.getBalanceFailed("数据解析失败");
            }
        } else {
            // A null or empty response reports a fixed network-failure message without parsing.
            delegate.getBalanceFailed("获取失败，请检查您的网络连接");
        }
        return false;
    }
}
