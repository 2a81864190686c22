/*
 * Submits an invite code for the user and reports the code the server returns. setData supplies
 * userId, token and the code, and packageProtocol puts them into a JSON body. parseProtocol reads
 * the inner code from the reply and hands it to the delegate, or sends a failure message.
 */
package com.quamevo.app.android.mandaring.protocols.version3.user;

import android.text.TextUtils;

import com.quamevo.app.android.mandaring.protocols.version1.ProtocolBase;

import org.json.JSONException;
import org.json.JSONObject;

public class ProtocolModifyInviteCode extends ProtocolBase {

    static final String CMD = "user/inviteCode";

    ProtocolModifyInviteCodeDelegate delegate;
    private String userId;
    private String token;
    private String inviteCode;

    public interface ProtocolModifyInviteCodeDelegate {
        public void modifyInviteCodeSuccess(String inviteCode);

        public void modifyInviteCodeFailed(String msg);

    }

    public ProtocolModifyInviteCode setDelegate(ProtocolModifyInviteCodeDelegate delegate) {
        this.delegate = delegate;
        return this;
    }

    /**
     * Must be called before packageProtocol; all three values are sent unchanged.
     */
    public void setData(String userId, String token, String inviteCode) {
        this.userId = userId;
        this.token = token;
        this.inviteCode=inviteCode;
    }

    @Override
    public String getUrl() {
        return "https://api.service.example/" + CMD;
    }

    @Override
    public String packageProtocol() {
        // Produces a body such as {"userId":"7","token":"abc","inviteCode":"XY12"}; an exception
        // while filling it is logged, and the partial object is returned.
        JSONObject _joRequest = new JSONObject();
        try {
            _joRequest.put("userId", userId);
            _joRequest.put("token", token);
            _joRequest.put("inviteCode", inviteCode);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return _joRequest.toString();
    }

    @Override
    public boolean parseProtocol(String strResponse) {
        // A null or empty reply goes to the network-failure message.
        if (!TextUtils.isEmpty(strResponse)) {
            try {
                JSONObject _joRoot = new JSONObject(strResponse);
                int _code = _joRoot.optInt("code");
                String msg = _joRoot.optString("message");
                JSONObject responseObject = _joRoot.optJSONObject("responseObject");
                if (_code ==1) {
                    // This code is read from inside responseObject, separate from the top-level
                    // status; it is an empty string if absent, while a missing responseObject
                    // throws and ends in the parse-failure callback.
                    String code = _joRoot.getJSONObject("responseObject").optString("code");
                    delegate.modifyInviteCodeSuccess(code);
                } else {
                    delegate.modifyInviteCodeFailed(msg);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                delegate.modifyInviteCodeFailed("数据解析失败");
            }
        } else {
            delegate.modifyInviteCodeFailed("获取失败，请检查您的网络连接");
        }
        // false is returned on every path.
        return false;
    }
}
