/*
 * Unregisters a push client: setData stores the user id, token, client id and OS type,
 * packageProtocol sends them as a JSON body, and parseProtocol maps the reply to one of two
 * delegate callbacks. setDelegate must be called before the reply arrives, since every path of
 * parseProtocol calls the delegate.
 */
package com.quamevo.app.android.mandaring.protocols.version3.user;

import android.text.TextUtils;

import com.quamevo.app.android.mandaring.protocols.version1.ProtocolBase;

import org.json.JSONException;
import org.json.JSONObject;

/** 注销推送客户端（重复登录退出时调用），与 ProtocolRegisterClient 对应 */
public class ProtocolUnRegisterClient extends ProtocolBase {

    static final String CMD = "user/unRegisterClient";

    ProtocolUnRegisterClientDelegate delegate;
    private String userId;
    private String token;
    private String clientId;
    private String osType;

    public interface ProtocolUnRegisterClientDelegate {
        public void unRegisterClientSuccess(String msg);

        public void unRegisterClientFailed(String errorMessage);

    }

    public ProtocolUnRegisterClient setDelegate(ProtocolUnRegisterClientDelegate delegate) {
        this.delegate = delegate;
        return this;
    }

    /**
     * The four values are sent as given, unchecked; a null one reaches the request as it is.
     */
    public void setData(String userId, String token, String clientId, String osType) {
        this.userId = userId;
        this.token = token;
        this.clientId = clientId;
        this.osType = osType;
    }

    @Override
    public String getUrl() {
        return "https://api.service.example/" + CMD;
    }

    @Override
    public String packageProtocol() {
        // Keys must match the server's field names; all four values are sent as strings.
        JSONObject _joRequest = new JSONObject();
        try {
            _joRequest.put("userId", userId);
            _joRequest.put("token", token);
            _joRequest.put("clientId", clientId);
            _joRequest.put("osType", osType);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return _joRequest.toString();
    }

    @Override
    public boolean parseProtocol(String strResponse) {
        // Null or empty input comes from a failed request and reports the network message.
        if (!TextUtils.isEmpty(strResponse)) {
            try {
                JSONObject _joRoot = new JSONObject(strResponse);
                // Only code 1 means success; a missing or non-numeric code reads as 0 and goes to
                // unRegisterClientFailed with the server's message, which is "" when absent.
                int _code = _joRoot.optInt("code");
                String msg = _joRoot.optString("message");
                if (_code == 1) {
                    delegate.unRegisterClientSuccess(msg);
                } else {
                    delegate.unRegisterClientFailed(msg);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // Malformed JSON is reported with a fixed parse-failure text in place of the
                // server message.
                delegate.unRegisterClientFailed("数据解析失败");
            }
        } else {
            delegate.unRegisterClientFailed("获取失败，请检查您的网络连接");
        }
        // Always false; results reach the caller only through the delegate.
        return false;
    }
}
