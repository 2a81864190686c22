/*
 * Queries a student's balance. setData or the individual setters supply token and studentId,
 * packageProtocol puts both into a JSON body, and parseProtocol reports through
 * Protocol_GetBalanceDelegate. The balance is taken from the reply's msg field rather than from a
 * data object, and it is passed on as the raw string. A nonzero code, a JSON error and an empty
 * reply all report the same fixed message, so the delegate cannot tell them apart. parseProtocol
 * returns false on every path.
 */
package com.quamevo.app.android.mandaring.protocols.version1;

import android.text.TextUtils;

import com.quamevo.app.android.mandaring.tools.MyLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取余额
 */
public class Protocol_getBalance extends ProtocolBase {
    static final String CMD = "balanceStudent";
    public interface Protocol_GetBalanceDelegate {
        void getBalanceSuccess(String balance);
        void getBalanceFailed(String msg);
    }

    private Protocol_GetBalanceDelegate delegate;

    public Protocol_getBalance setDelegate(Protocol_GetBalanceDelegate delegate) {
        this.delegate = delegate;
        return this;
    }

    private String token;
    private String studentId;

    /**
     * Sets both request values in one call. packageProtocol reads these fields, so this must run
     * before the body is built.
     */
    public void setData(String token,String studentId){
        this.token = token;
        this.studentId = studentId;
    }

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

    @Override
    public String getUrl() {
        return "https://api.courses.example/balanceStudent";
    }

    @Override
    public String packageProtocol() {
        JSONObject _joRequest = new JSONObject();
        try {
            _joRequest.put("studentId", studentId);
            _joRequest.put("token", token);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return _joRequest.toString();
    }


    @Override
    public boolean parseProtocol(String strResponse) {
        MyLog.e("Balance~~~~~~",strResponse);
        if(!TextUtils.isEmpty(strResponse)){
            try {
                JSONObject _joRoot = new JSONObject(strResponse);
                int _status = Integer.valueOf(_joRoot.getString("code"));
                // msg is read before the code check, so it must exist even on failure replies; its
                // absence throws and reaches the catch. On success, a reply like
                // {"code":"0","msg":"12.50"} hands "12.50" to the delegate.
                String balance = _joRoot.getString("msg");

                if (_status == 0) {
                    delegate.getBalanceSuccess(balance);

                } else {
                    delegate.getBalanceFailed("获取失败");

                }
            } catch (JSONException e) {
                e.printStackTrace();
                delegate.getBalanceFailed("获取失败");
            }

        }else{
            delegate.getBalanceFailed("获取失败");
        }
        return false;
    }
}
