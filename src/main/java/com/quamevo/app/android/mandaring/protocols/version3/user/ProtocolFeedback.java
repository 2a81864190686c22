/*
 * Submits user feedback together with contact and app details, and reports the result through a
 * callback interface. setData stores five values, packageProtocol writes them plus a constant
 * osType as a JSON object, and parseProtocol turns the reply into one success or failure call.
 * Success requires code 1, and the server message is forwarded in both outcomes.
 */
package com.quamevo.app.android.mandaring.protocols.version3.user;

import android.text.TextUtils;

import com.quamevo.app.android.mandaring.protocols.version1.ProtocolBase;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 意见反馈
 */
public class ProtocolFeedback extends ProtocolBase{
    public  interface ProtocolFeedbackDelegate{
        public void feedbackSuccess(String msg);
        public void feedbackFailed(String msg);
    }
    ProtocolFeedbackDelegate delegate;
    public ProtocolFeedback setDelegate(ProtocolFeedbackDelegate delegate) {
        this.delegate = delegate;
        return this;
    }

    static final String CMD = "user/feedback";
    private String userId;
    private String token;
    private String feedback;
    private String mobile;
    private String version;

    /**
     * Arguments are stored as given. mobile and version are sent under the keys mobile and
     * appVersion.
     */
    public void setData(String userId, String token, String feedback, String mobile, String version) {
        this.userId = userId;
        this.token = token;
        this.feedback = feedback;
        this.mobile = mobile;
        this.version = version;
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
            _joRequest.put("feedback", feedback);
            _joRequest.put("mobile", mobile);
            // osType is not a parameter; every request carries the fixed string "1".
            _joRequest.put("osType", "1");
            _joRequest.put("appVersion", version);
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
                // optInt returns 0 when code is absent, so a reply without it is reported as a
                // failure.
                int _code = _joRoot.optInt("code");
                String msg = _joRoot.optString("message");
                JSONObject responseObject = _joRoot.optJSONObject("responseObject");
                if (_code == 1) {
                    delegate.feedbackSuccess(msg);
                }else {
                    delegate.feedbackFailed(msg);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                delegate.feedbackFailed("数据解析失败");
            }
        } else {
            // A null or empty response skips parsing and reports a fixed network-failure message.
            delegate.feedbackFailed("获取失败，请检查您的网络连接");
        }
        // Always false; the delegate carries the outcome.
        return false;
    }
}
