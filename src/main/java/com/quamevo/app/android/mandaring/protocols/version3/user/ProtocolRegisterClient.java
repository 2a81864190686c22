/*
 * Sends a client identifier for the signed-in user, together with the OS type, as a JSON body.
 * setData supplies userId, token, clientId and osType before packageProtocol runs. parseProtocol
 * checks only the status code and forwards the server message to one of the two delegate
 * callbacks.
 */
package com.quamevo.app.android.mandaring.protocols.version3.user;

import android.text.TextUtils;

import com.quamevo.app.android.mandaring.protocols.version1.ProtocolBase;

import org.json.JSONException;
import org.json.JSONObject;

public class ProtocolRegisterClient extends ProtocolBase {

    static final String CMD = "user/registerClient";

    ProtocolRegisterClientDelegate delegate;
    private String userId;
    private String token;
    private String clientId;
    private String osType;

    public interface ProtocolRegisterClientDelegate {
        public void registerClientSuccess(String msg);

        public void registerClientFailed(String msg);

    }

    public ProtocolRegisterClient setDelegate(ProtocolRegisterClientDelegate delegate) {
        this.delegate = delegate;
        return this;
    }

    /**
     * Must be called before packageProtocol; the values are stored and sent unchanged.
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
        // Builds {"userId":..,"token":..,"clientId":..,"osType":..}; an exception is logged, and
        // the partial object is still returned.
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
        // A null or empty reply goes to the network-failure message without parsing.
        if (!TextUtils.isEmpty(strResponse)) {
            try {
                JSONObject _joRoot = new JSONObject(strResponse);
                int _code = _joRoot.optInt("code");
                String msg = _joRoot.optString("message");
                JSONObject responseObject = _joRoot.optJSONObject("responseObject");
                // Only code 1 counts as success; a missing code reads as 0 and takes the failure
                // branch.
                if (_code ==1) {
                    delegate.registerClientSuccess(msg);
                } else {
                    delegate.registerClientFailed(msg);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // Malformed JSON is reported with a fixed parse-failure message instead of the
                // server text.
                delegate.registerClientFailed("数据解析失败");
            }
        } else {
            delegate.registerClientFailed("获取失败，请检查您的网络连接");
        }
        // false is returned on every path.
        return false;
    }
}
