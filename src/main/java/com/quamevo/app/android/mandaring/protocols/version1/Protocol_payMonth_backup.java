/*
 * Sends a student purchase request with plain, unencoded values and reports the result. setParams
 * stores five strings, and packageProtocol copies them into a JSON body under matching keys.
 * parseProtocol maps code 0 to payMonthSuccess and everything else to payMonthFailed. Like the
 * encoded variant, it always returns false, so the delegate is the only channel for the result.
 */
package com.quamevo.app.android.mandaring.protocols.version1;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class Protocol_payMonth_backup extends ProtocolBase {
    private static String CMD = "buyStudent";

    private ProtocolPayMonthDelegate delegate;

    private String studentID;
    private String token;
    private String money;
    private String userType;
    private String ruleId;

    /**
     * All five values are sent exactly as given; a null one drops its key from the JSON body.
     */
    public void setParams(String studentID, String token, String money, String userType,String ruleId) {
        this.studentID = studentID;
        this.token = token;
        this.money = money;
        this.userType = userType;
        this.ruleId = ruleId;
    }

    public Protocol_payMonth_backup setDelegate(ProtocolPayMonthDelegate d) {
        delegate = d;
        return this;
    }

    @Override
    public String getUrl() {
        // CMD is joined after the base's trailing slash.
        return "http://api.service.example/" + CMD;
    }

    @Override
    public String packageProtocol() {
        JSONObject _joRequest = new JSONObject();
        try {
            _joRequest.put("studentId", studentID);
            _joRequest.put("token", token);
            _joRequest.put("money", money);
            _joRequest.put("userType", userType);
            _joRequest.put("ruleId", ruleId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return _joRequest.toString();
    }

    @Override
    public boolean parseProtocol(String strResponse) {
        // A null or empty reply gets the same fixed failure text as a parse error.
        if (TextUtils.isEmpty(strResponse)) {
            delegate.payMonthFailed("支付失败");
        } else {
            try {
                //解析json数据
                JSONObject json = new JSONObject(strResponse);
                int responsCode = json.getInt("code");
                // Any nonzero code reports the server's msg. If msg is missing, getString throws
                // and the fixed failure text is used instead.
                if (responsCode == 0) {
                    //支付成功
                    delegate.payMonthSuccess();
                } else {
                    String msg = json.getString("msg");
                    delegate.payMonthFailed(msg);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                //解析失败
                delegate.payMonthFailed("支付失败");
            }
        }
        // Always false, whatever the reply said.
        return false;
    }

    /**
     * Unlike the encoded variant, success here carries no data.
     */
    public interface ProtocolPayMonthDelegate {
        void payMonthSuccess();

        void payMonthFailed(String error);
    }
}
