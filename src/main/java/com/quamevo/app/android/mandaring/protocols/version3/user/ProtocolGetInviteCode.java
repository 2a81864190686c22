/*
 * Fetches the user's invite code and its sharing statistics. setData stores the credentials, and
 * packageProtocol form-encodes them. On code 1, parseProtocol requires responseObject.inviteCode
 * and reads the code string from it. It also reads the optional sharedInfo counts, then calls the
 * success callback with all three values. Any other code, malformed or structurally incomplete
 * JSON, or an empty response ends in the failure callback.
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
 * 获取邀请码
 */
public class ProtocolGetInviteCode extends ProtocolBase{
    public  interface ProtocolGetInviteCodeDelegate{
        public void getInviteCodeSuccess(String inviteCode, int sharedCount, int couponSum);
        public void getInviteCodeFailed(String msg);
    }
    ProtocolGetInviteCodeDelegate delegate;
    /**
     * Returns this for chaining. The delegate must be in place before parseProtocol, which calls
     * it on every path.
     */
    public ProtocolGetInviteCode setDelegate(ProtocolGetInviteCodeDelegate delegate) {
        this.delegate = delegate;
        return this;
    }

    static final String CMD = "user/inviteCode";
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
                    // getJSONObject is strict here: a success reply lacking responseObject or
                    // inviteCode throws, and the caller gets the parse-failure message.
                    JSONObject job_inviteCode = _joRoot.getJSONObject("responseObject").getJSONObject("inviteCode");
                    JSONObject job_shareInfo = job_inviteCode.optJSONObject("sharedInfo");
                    String code = job_inviteCode.optString("code");
                    // Both counts default to 0 and stay 0 when sharedInfo is absent. optInt also
                    // gives 0 for a missing key inside it.
                    int sharedCount = 0;
                    int coupon = 0;
                    if(job_shareInfo != null) {
                        sharedCount = job_shareInfo.optInt("sharedCount");
                        coupon = job_shareInfo.optInt("coupon");
                    }

                    // For {"code":1,"responseObject":{"inviteCode":{"code":"X"}}} this calls
                    // getInviteCodeSuccess("X", 0, 0). The coupon value fills the couponSum
                    // argument.
                    delegate.getInviteCodeSuccess(code, sharedCount, coupon);
                }else {
                    // On a failure code the server message is passed through unchanged.
                    delegate.getInviteCodeFailed(msg);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                delegate.getInviteCodeFailed("数据解析失败");
            }
        } else {
            // A null or empty response reports a fixed network-failure message without parsing.
            delegate.getInviteCodeFailed("获取失败，请检查您的网络连接");
        }
        return false;
    }
}
