/*
 * Redeems a coupon activation code for a student. The caller fills couponsCode, studentId and
 * token through the setters, packageProtocol turns them into a JSON body, and parseProtocol reads
 * the server reply and reports the outcome through the ProtocolExchangeDelegate given to
 * setDelegate. A reply whose code parses to 0 calls exchangeSuccess, and any other code passes the
 * server's msg to exchangeFailed. An empty reply or a JSON error produces a fixed network message.
 * parseProtocol returns false on every path, so callers learn the result only from the delegate.
 */
package com.quamevo.app.android.mandaring.protocols.version1;

import android.text.TextUtils;

import com.quamevo.app.android.mandaring.tools.MyLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 优惠券激活码兑换
 */

public class Protocol_exchange_coupon extends ProtocolBase {
    static final String CMD = "rechargeCoupons";
    /**
     * mobile, password, uid, idCard, headImg and status are only stored and returned by their
     * accessors; packageProtocol reads none of them.
     */
    private String mobile;

    private String password;

    private String token;
    private int uid;
    private int idCard;
    private String headImg;
    private String status;
    private int studentId;
    private String couponsCode;

    /**
     * Returns this so construction and delegate setup can be chained. It must be called before
     * parseProtocol, which invokes the delegate without a null check.
     */
    public Protocol_exchange_coupon setDelegate(ProtocolExchangeDelegate delegate) {
        this.delegate = delegate;
        return this;
    }

    public interface ProtocolExchangeDelegate {
        void exchangeSuccess();
        void exchangeFailed(String msg);
    }

    private ProtocolExchangeDelegate delegate;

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
        return "https://api.courses.example/rechargeCoupons";
    }

    public String getCouponsCode() {
        return couponsCode;
    }

    public void setCouponsCode(String couponsCode) {
        this.couponsCode = couponsCode;
    }

    @Override
    public String packageProtocol() {
        JSONObject _joRequest = new JSONObject();
        try {
            // studentId is concatenated with an empty string, so it goes out as a JSON string: 42
            // becomes "42", and an unset id becomes "0".
            _joRequest.put("studentId", studentId + "");
            _joRequest.put("couponsCode", couponsCode);
            _joRequest.put("token",token);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return _joRequest.toString();
    }

    @Override
    public boolean parseProtocol(String strResponse) {

        MyLog.e("Coupon~~~~~~",strResponse);
        if(!TextUtils.isEmpty(strResponse)){
            try {
                JSONObject _joRoot = new JSONObject(strResponse);
                // code must be present and hold numeric text. A missing code throws JSONException
                // and ends in the network message below.
                int _status = Integer.valueOf(_joRoot.getString("code"));
                System.out.println("优惠券状态：" + _status);
                if(_status == 0){
                    delegate.exchangeSuccess();
                }else{
                    // A nonzero code with no msg key throws inside the try, so the user sees the
                    // network message instead of the server's reason.
                    String _error = _joRoot.getString("msg");
                    delegate.exchangeFailed(_error);

                }
            } catch (JSONException e) {
                e.printStackTrace();
                delegate.exchangeFailed("兑换失败,请检查您的网络状况");
            }
        }else{
            delegate.exchangeFailed("兑换失败,请检查您的网络状况");
        }
        return false;
    }
}
