/*
 * Sends profile changes to the same path that ProtocolGetUserInfo reads, as a JSON body. setData
 * supplies most fields, and cityCode comes separately through setCityCode. packageProtocol leaves
 * out the optional fields that are empty and adds a day to the birthday. parseProtocol only checks
 * the status code and passes the server message to the delegate.
 */
package com.quamevo.app.android.mandaring.protocols.version3.user;

import android.text.TextUtils;

import com.quamevo.app.android.mandaring.protocols.version1.ProtocolBase;

import org.json.JSONException;
import org.json.JSONObject;

public class ProtocolModifyUserInfo extends ProtocolBase {

    static final String CMD = "user/detailInfo";

    ProtocolModifyUserInfoDelegate delegate;
    private String userId;
    private String token;
    private String osType;
    private String birthday;
    private String gender;
    private String nickname;
    private String headImg;
    private String cityCode;

    public interface ProtocolModifyUserInfoDelegate {
        public void modifyUserInfoSuccess(String msg);

        public void modifyUserInfoFailed(String msg);

    }

    public ProtocolModifyUserInfo setDelegate(ProtocolModifyUserInfoDelegate delegate) {
        this.delegate = delegate;
        return this;
    }

    /**
     * cityCode is the one field outside setData; it must be set before packageProtocol.
     */
    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    /**
     * Optional text fields should be empty strings rather than null when unchanged, because
     * packageProtocol tests them with isEmpty.
     */
    public void setData(String userId, String token, String osType, String birthday, String gender, String nickname, String headImg) {
        this.userId = userId;
        this.token = token;
        this.osType = osType;
        this.birthday = birthday;
        this.gender = gender;
        this.nickname = nickname;
        this.headImg = headImg;
    }

    @Override
    public String getUrl() {
        return "https://api.service.example/" + CMD;
    }

    @Override
    public String packageProtocol() {
        JSONObject _joRequest = new JSONObject();
        try {
            _joRequest.put("userId", userId);
            _joRequest.put("token", token);
            _joRequest.put("osType", osType);
            // The birthday is sent as year-month plus a first day, e.g. 1990-05 becomes
            // 1990-05-01; an empty birthday is omitted.
            if(!birthday.isEmpty()) {
                _joRequest.put("birthday", birthday+"-01");
            }
            // gender is always included, unlike the optional fields around it.
            _joRequest.put("gender", gender);
            if(!nickname.isEmpty()) {
                _joRequest.put("nickname", nickname);
            }
            if(!headImg.isEmpty()) {
                _joRequest.put("headImg", headImg);
            }
            // If setCityCode was never called, this isEmpty call throws, the catch logs it, and
            // the body is returned without cityCode.
            if(!cityCode.isEmpty()) {
                _joRequest.put("cityCode", cityCode);
            }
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
                    // Success passes the server's message text rather than any data.
                    delegate.modifyUserInfoSuccess(msg);
                } else {
                    delegate.modifyUserInfoFailed(msg);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                delegate.modifyUserInfoFailed("数据解析失败");
            }
        } else {
            delegate.modifyUserInfoFailed("获取失败，请检查您的网络连接");
        }
        // false is returned on every path.
        return false;
    }
}
