/*
 * Sends a coupon code for a student and reports whether the server accepted it. Callers fill
 * fields through setters and set the delegate. packageProtocol builds a JSON body from studentId,
 * couponsCode and token only. parseProtocol logs the raw reply, prints the parsed code, and calls
 * exchangeSuccess or exchangeFailed exactly once.
 */
package com.quamevo.app.android.mandaring.protocols.version1;

import android.text.TextUtils;

import com.quamevo.app.android.mandaring.tools.MyLog;

import org.json.JSONException;
import org.json.JSONObject;

/*
* 兑换优惠券
* */
public class Protocol_requestFavotiteGym extends ProtocolBase{
    static final String CMD = "rechargeCoupons";

    private ProtocolExchangeDelegate delegate;
    /**
     * parseProtocol calls exactly one of these per reply; an error text comes either from the
     * server's msg or from a fixed fallback.
     */
    public interface ProtocolExchangeDelegate {
        public void exchangeSuccess();

        public void exchangeFailed(String error);
    }
    public Protocol_requestFavotiteGym setDelegate(ProtocolExchangeDelegate d) {
        delegate = d;
        return this;
    }

    private int uid;
    private int idCard;


    private String headImg;

    private String mobile;
    private String status;
    private String password;
    private String token;
    /**
     * An int, so if setStudentId is never called, 0 is sent.
     */
    private int studentId;

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public int getIdCard() {
        return idCard;
    }

    public void setIdCard(int idCard) {
        this.idCard = idCard;
    }

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getStudentId() {
        return studentId;
    }

    public void setStudentId(int studentId) {
        this.studentId = studentId;
    }

    @Override
    public String getUrl() {
        return "http://api.service.example/" + CMD;
    }

    /**
     * Sent as the couponsCode key; a null value leaves the key out of the body.
     */
    private String couponsCode;

    public String getCouponsCode() {
        return couponsCode;
    }

    public void setCouponsCode(String couponsCode) {
        this.couponsCode = couponsCode;
    }

    @Override
    public String packageProtocol() {
        // Key order in the body follows these puts, but JSON consumers do not rely on it.
        JSONObject _joRequest = new JSONObject();
        try {
            _joRequest.put("studentId", studentId);
            _joRequest.put("couponsCode", couponsCode);
            _joRequest.put("token",token);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return _joRequest.toString();
    }

    @Override
    public boolean parseProtocol(String strResponse) {
        // The raw reply is passed to MyLog before the empty check, so a null or empty reply
        // reaches it too.
        MyLog.e("Coupon~~~~~~",strResponse);
        if (!TextUtils.isEmpty(strResponse)) {
            try {
                JSONObject _joRoot = new JSONObject(strResponse);
                // A code sent as 0 or "0" both give 0 here.
                int _status = Integer.valueOf(_joRoot.getString("code"));
                // Prints the parsed code to standard output on every parsed reply, success or not.
                System.out.println("优惠券状态："+_status);
                if (0 == _status) {
                    delegate.exchangeSuccess();
                } else {
                    String _error = _joRoot.getString("msg");
                    delegate.exchangeFailed(_error);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // A missing code, a missing msg on failure, or an unparsable body all end with the
                // same fixed message as an empty reply.
                delegate.exchangeFailed("兑换失败");
            }
        }else {
            delegate.exchangeFailed("兑换失败");
        }
        // Always false; the delegate carries the outcome.
        return false;
    }

}
