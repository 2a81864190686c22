/*
 * Logs a user in with mobile and password, then stores the returned identity in the shared
 * UserInfoModel instance and persists it. packageProtocol builds a JSON body from the fields given
 * to setData. parseProtocol fills the singleton, writes it through AccessUserInfoKeeper and then
 * notifies the delegate. Other code holding UserInfoModel.getInstance() sees the new values after
 * a successful parse.
 */
package com.quamevo.app.android.mandaring.protocols.version3.user;

import android.text.TextUtils;

import com.quamevo.app.android.mandaring.MainApplication;
import com.quamevo.app.android.mandaring.model.versionOld.UserInfoModel;
import com.quamevo.app.android.mandaring.protocols.version1.ProtocolBase;
import com.quamevo.app.android.mandaring.tools.AccessUserInfoKeeper;
import com.quamevo.app.android.mandaring.tools.Tools;

import org.json.JSONException;
import org.json.JSONObject;

public class ProtocolLogin extends ProtocolBase {

    static final String CMD = "user/login";

    ProtocolLoginDelegate delegate;
    private String mobile;
    private String password;

    public interface ProtocolLoginDelegate {
        public void loginSuccess(UserInfoModel userInfo);

        public void loginFailed(String msg);

    }

    public ProtocolLogin setDelegate(ProtocolLoginDelegate delegate) {
        this.delegate = delegate;
        return this;
    }

    /**
     * Must be called before packageProtocol; the mobile value is also reused when parsing the
     * reply.
     */
    public void setData(String mobile, String password) {
        this.mobile = mobile;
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
            // The password goes through Tools.md5String before it is put, so the body carries only
            // the transformed value; any exception here is logged, and the JSON built so far is
            // still returned.
            _joRequest.put("password", Tools.md5String(password));
        } catch (Exception e) {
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
                JSONObject responseObject = _joRoot.optJSONObject("responseObject");
                if (_code ==1) {
                    // Writes into the shared singleton instead of a fresh model, so earlier login
                    // data is overwritten in place.
                    UserInfoModel user = UserInfoModel.getInstance();
                    // The mobile comes from the request fields, not from the reply.
                    user.setMobile(mobile);
                    // A missing responseObject throws and leads to the parse-failure callback; a
                    // missing user only yields null, which the inner try absorbs.
                    JSONObject job= _joRoot.getJSONObject("responseObject").optJSONObject("user");
                    // Any exception while reading fields or persisting is logged, and loginSuccess
                    // still fires with whatever fields were set before the failure.
                    try {
                        String uid = job.optString("userId");
                        user.setUserId(uid);
                        user.setToken(job.optString("token"));
                        user.setHxKey(job.optString("hxKey"));
                        MainApplication contextLocal = MainApplication.getMainApplication();
                        // Persisting happens after userId, token and hxKey are set, so the stored
                        // copy holds all three.
                        AccessUserInfoKeeper.writeUserInfo(contextLocal, user);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    delegate.loginSuccess(user);
                } else {
                    delegate.loginFailed(msg);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                delegate.loginFailed("数据解析失败");
            }
        } else {
            delegate.loginFailed("获取失败，请检查您的网络连接");
        }
        // false is returned on every path.
        return false;
    }

}
