/*
 * Sends a request that removes a client id for a student and reports the result. Callers set the
 * studentId, clientId and token through setters and set the delegate. packageProtocol encodes the
 * student id with DES3Utils and adds a fixed registerOS value. parseProtocol logs the reply and
 * calls exactly one delegate method. Parse errors and empty replies produce different fallback
 * texts.
 */
package com.quamevo.app.android.mandaring.protocols.version1;

import android.text.TextUtils;

import com.quamevo.app.android.mandaring.tools.MyLog;
import com.quamevo.app.android.mandaring.uitl.DES3Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class Protocol_unRegisterClient extends ProtocolBase{
    static final String CMD = "unRegisterClient";

    private ProtocolunRegisterClientDelegate delegate;
    private String studentId;
    private String clientId;
    /**
     * Sent unencoded, unlike studentId.
     */
    private String token;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getStudentId() {
        return studentId;
    }

    public void setStudentId(String studentId) {
        this.studentId = studentId;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public Protocol_unRegisterClient setDelegate(ProtocolunRegisterClientDelegate d) {
        delegate = d;
        return this;
    }

    @Override
    public String getUrl() {
        return "http://api.service.example/" + CMD;
    }

    @Override
    public String packageProtocol() {
        JSONObject _joRequest = new JSONObject();
        try {
            // studentId + "" turns a null id into the text "null" before encoding, so the key is
            // always attempted.
            _joRequest.put("studentId", DES3Utils.encode(studentId + "") );
            _joRequest.put("token", token);
            _joRequest.put("clientId", clientId);
            // registerOS is always the fixed text "1", matching the payment request.
            _joRequest.put("registerOS", "1");

        } catch (Exception e) {
            e.printStackTrace();
        }
        return _joRequest.toString();
    }

    @Override
    public boolean parseProtocol(String strResponse) {
        // Logs the raw reply before the empty check.
        MyLog.e("login~~~~~~",strResponse);
        if (!TextUtils.isEmpty(strResponse)){
            try {
                JSONObject _joRoot = new JSONObject(strResponse);
               // A numeric code or numeric text both work here.
               int _status = Integer.valueOf(_joRoot.getString("code"));
                if (0 == _status) {
                    delegate.unRegisterClientSuccess();
                } else {
                    String _error = _joRoot.getString("msg");
                    delegate.unRegisterClientFailed(_error);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // Malformed JSON, a missing code or a missing msg gets a parse-failure text, which
                // is distinct from the empty-reply text below.
                delegate.unRegisterClientFailed("JSON解析失败");
            }

        }else {
            delegate.unRegisterClientFailed("网络错误");
        }
        // Always false; the outcome is delivered only through the delegate.
        return false;
    }

    public interface ProtocolunRegisterClientDelegate {
        public void unRegisterClientSuccess();

        public void unRegisterClientFailed(String error);
    }
}
