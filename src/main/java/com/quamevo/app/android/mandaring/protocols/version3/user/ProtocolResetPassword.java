/*
 * Sends a password reset: setData stores the mobile number, SMS code and new password,
 * packageProtocol builds the JSON request body from them, and parseProtocol turns the server reply
 * into exactly one delegate callback. setData must come before the request is built, and
 * setDelegate before the reply is parsed, because parseProtocol calls the delegate directly.
 */
package com.quamevo.app.android.mandaring.protocols.version3.user;

import android.text.TextUtils;

import com.quamevo.app.android.mandaring.protocols.version1.ProtocolBase;
import com.quamevo.app.android.mandaring.tools.Tools;

import org.json.JSONException;
import org.json.JSONObject;

/** 找回密码：手机号、短信验证码和新密码（md5，与 ProtocolLogin 相同） */
public class ProtocolResetPassword extends ProtocolBase {

    /**
     * Appended to the base address in getUrl to form the endpoint.
     */
    static final String CMD = "user/resetPassword";

    ProtocolResetPasswordDelegate delegate;
    private String mobile;
    private String code;
    private String password;

    public interface ProtocolResetPasswordDelegate {
        public void resetPasswordSuccess(String msg);

        public void resetPasswordFailed(String errorMessage);

    }

    public ProtocolResetPassword setDelegate(ProtocolResetPasswordDelegate delegate) {
        this.delegate = delegate;
        return this;
    }

    public void setData(String mobile, String code, String password) {
        this.mobile = mobile;
        this.code = code;
        this.password = password;
    }

    @Override
    public String getUrl() {
        return "https://api.service.example/" + CMD;
    }

    @Override
    public String packageProtocol() {
        JSONObject _joRequest = new JSONObject();
        try {
            _joRequest.put("mobile", mobile);
            _joRequest.put("code", code);
            // The password leaves the app only as the string Tools.md5String returns, never as
            // typed.
            _joRequest.put("password", Tools.md5String(password));
        } catch (Exception e) {
            // If a put fails, the request still goes out with whatever fields were added before
            // it.
            e.printStackTrace();
        }

        return _joRequest.toString();
    }

    @Override
    public boolean parseProtocol(String strResponse) {
        // A null or empty reply means the request itself failed, so the network message is
        // reported.
        if (!TextUtils.isEmpty(strResponse)) {
            try {
                JSONObject _joRoot = new JSONObject(strResponse);
                // optInt gives 0 when "code" is missing or not a number, so such replies count as
                // failures. For example, {"code":1,"message":"ok"} leads to
                // resetPasswordSuccess("ok").
                int _code = _joRoot.optInt("code");
                String msg = _joRoot.optString("message");
                if (_code == 1) {
                    delegate.resetPasswordSuccess(msg);
                } else {
                    delegate.resetPasswordFailed(msg);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                delegate.resetPasswordFailed("数据解析失败");
            }
        } else {
            delegate.resetPasswordFailed("获取失败，请检查您的网络连接");
        }
        // False on every path; the caller learns the outcome only through the delegate.
        return false;
    }
}
