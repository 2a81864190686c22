/*
 * Asks the server for a voice verification for a mobile number. The request has the same four
 * fields and the same JSON body as ProtocolRegister, and only the path and the callbacks differ.
 * The caller sets a delegate and calls setData, and parseProtocol turns the status code into a
 * success or failure callback carrying the server message.
 */
package com.quamevo.app.android.mandaring.protocols.version3.user;

import android.text.TextUtils;

import com.quamevo.app.android.mandaring.protocols.version1.ProtocolBase;

import org.json.JSONException;
import org.json.JSONObject;

public class ProtocolSoundVerification extends ProtocolBase {

    static final String CMD = "user/soundVerification";

    ProtocolSoundVerificationDelegate delegate;
    private String mobile;
    private String cityCode;
    private String osType;
    private String channel;

    public interface ProtocolSoundVerificationDelegate {
        public void getSoundVerificationSuccess(String msg);

        public void getSoundVerificationFailed(String msg);

    }

    public ProtocolSoundVerification setDelegate(ProtocolSoundVerificationDelegate delegate) {
        this.delegate = delegate;
        return this;
    }

    /**
     * Must be called before packageProtocol; the values are sent unchanged.
     */
    public void setData(String mobile, String cityCode, String osType, String channel) {
        this.mobile = mobile;
        this.cityCode = cityCode;
        this.osType = osType;
        this.channel = channel;
    }

    @Override
    public String getUrl() {
        return "https://api.service.example/" + CMD;
    }

    @Override
    public String packageProtocol() {
        // Produces a body such as
        // {"mobile":"13800000000","cityCode":"010","osType":"android","channel":"web"}; an
        // exception is logged, and the partial object is returned.
        JSONObject _joRequest = new JSONObject();
        try {
            _joRequest.put("mobile", mobile);
            _joRequest.put("cityCode", cityCode);
            _joRequest.put("osType", osType);
            _joRequest.put("channel", channel);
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
                // Code 1 is success; no data beyond the message is read from the reply.
                if (_code ==1) {
                    delegate.getSoundVerificationSuccess(msg);
                } else {
                    delegate.getSoundVerificationFailed(msg);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // Malformed JSON yields a fixed parse-failure message.
                delegate.getSoundVerificationFailed("数据解析失败");
            }
        } else {
            delegate.getSoundVerificationFailed("获取失败，请检查您的网络连接");
        }
        // false is returned on every path; the delegate carries the outcome.
        return false;
    }
}
