/*
 * Requests an hxKey for the current device without any user credentials. setData stores the device
 * id, which packageProtocol form-encodes as clientId. On code 1, parseProtocol passes the hxKey
 * from responseObject to the delegate. Failure codes, malformed JSON and empty responses go to the
 * failure callback with a message.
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
 * 获取环信账号
 */
public class ProtocolGetIMAccount extends ProtocolBase{
    public  interface ProtocolGetIMAccountDelegate{
        public void getIMAccountSuccess(String hxKey);
        public void getIMAccountFailed(String msg);
    }
    ProtocolGetIMAccountDelegate delegate;
    public ProtocolGetIMAccount setDelegate(ProtocolGetIMAccountDelegate delegate) {
        this.delegate = delegate;
        return this;
    }

    static final String CMD = "user/anonymousHXReg";
    private String deviceId;

    /**
     * The device id is the only input. No user id or token is sent.
     */
    public void setData(String deviceId) {
        this.deviceId = deviceId;
    }
    @Override
    public String getUrl() {
        return "https://api.shop.example/" + CMD;
    }

    @Override
    public String packageProtocol()
    {
        List<NameValuePair> params = new LinkedList<NameValuePair>();
        // The device id goes out under the parameter name clientId.
        params.add(new BasicNameValuePair("clientId", deviceId));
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
                    // A success without responseObject still reports success, with an empty key. A
                    // missing hxKey inside it also yields an empty string.
                    String hxKey = responseObject == null ? "" : responseObject.optString("hxKey");
                    delegate.getIMAccountSuccess(hxKey);
                }else {
                    delegate.getIMAccountFailed(msg);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                delegate.getIMAccountFailed("数据解析失败");
            }
        } else {
            // A null or empty response reports a fixed network-failure message.
            delegate.getIMAccountFailed("获取失败，请检查您的网络连接");
        }
        // Always false; callers learn the result only through the delegate.
        return false;
    }
}
