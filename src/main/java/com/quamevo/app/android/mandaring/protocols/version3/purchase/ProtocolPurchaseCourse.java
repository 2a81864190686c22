/*
 * Submits a course purchase and interprets the payment instructions in the reply. setData fills
 * eight string fields, and packageProtocol writes them into a JSON object with a fixed osType of
 * "1". parseProtocol chooses one of four delegate callbacks: no payment needed, pay type 1 with a
 * signed URL string, pay type 2 with a set of signing fields, or failure. The delegate must be set
 * before parsing, since every branch calls it. Success paths return true and failure paths return
 * false.
 */
package com.quamevo.app.android.mandaring.protocols.version3.purchase;

import android.text.TextUtils;

import com.quamevo.app.android.mandaring.protocols.version1.ProtocolBase;

import org.json.JSONException;
import org.json.JSONObject;

public class ProtocolPurchaseCourse extends ProtocolBase {

    // region public interface

    static final String CMD = "purchase/course";
    /**
     * Request values are kept as strings exactly as passed to setData; amounts and quantities are
     * neither checked nor converted here.
     */
    private String userId;
    private String token;
    private String courseId;
    private String payQuantity;
    private String payMount;
    private String payType;
    private String coupons;
    private String balance;

    ProtocolPurchaseCourseDelegate delegate;


    public ProtocolPurchaseCourse setDelegate(final ProtocolPurchaseCourseDelegate _delegate) {
        this.delegate = _delegate;
        return this;
    }

    public void setData(String userId, String token, String courseId, String payQuantity, String payMount, String payType, String coupons, String balance) {

        this.userId = userId;
        this.token = token;
        this.courseId = courseId;
        this.payQuantity = payQuantity;
        this.payMount = payMount;
        this.payType = payType;
        this.coupons = coupons;
        this.balance = balance;

    }

    /**
     * rechargeSuccess carries the single signUrl string used for pay type 1. rechargeWXSuccess
     * carries the separate signing fields used for pay type 2, and its packaze argument is filled
     * from the reply's paypackage key.
     */
    public interface ProtocolPurchaseCourseDelegate {
        void rechargeSuccess(String signUrl,String tradeNo);
        void rechargeFailed(String msg);
        void rechargeNoPaySuccess();

        void rechargeWXSuccess(String sign, String timestamp, String noncestr, String partnerid, String prepayid, String packaze, String appid, String tradeNo);
    }

    // endregion public interface


    @Override
    public String getUrl() {
        return "https://api.app.example/" + CMD;
    }

    @Override
    public String packageProtocol() {
        // org.json's put removes the key when the value is null, so a field left unset by setData
        // is absent from the output rather than sent as null.
        JSONObject _joRequest = new JSONObject();
        try {
            _joRequest.put("userId", userId);
            _joRequest.put("token", token);
            _joRequest.put("courseId", courseId);
            _joRequest.put("payQuantity", payQuantity);
            _joRequest.put("payMount", payMount);
            _joRequest.put("payType", payType);
            _joRequest.put("coupons", coupons);
            _joRequest.put("balance", balance);
            // osType is a constant, so every request built here carries "1" regardless of the
            // values passed to setData.
            _joRequest.put("osType", "1");


        }
        catch(Exception e) {
            e.printStackTrace();
        }

        return _joRequest.toString();
    }

    @Override
    public boolean parseProtocol(String strResponse) {
        String signUrl = null;
        String tradeNo = null;
        if(!TextUtils.isEmpty(strResponse)) {
            try {
                JSONObject _joRoot = new JSONObject(strResponse);
                // A missing code reads as 0 and takes the failure branch, passing the reply's
                // message, which optString turns into an empty string when it is absent.
                int _code = _joRoot.optInt("code");
                String msg = _joRoot.optString("message");

                JSONObject responseObject = _joRoot.optJSONObject("responseObject");

                if(_code == 1) {    //充值请求提交成功
                    // The object is re-read with getJSONObject, so a missing responseObject throws
                    // into the catch instead of leaving a null reference.
                    responseObject = _joRoot.getJSONObject("responseObject");

                    // needPay 2 completes the purchase with no payment step. Any other value,
                    // including 0 for a missing key, goes on to the pay type check.
                    int needPay = responseObject.optInt("needPay");
                    if(needPay == 2){   //免于支付，直接支付成功
                        delegate.rechargeNoPaySuccess();
                        return true;
                    }else {
                        // The branch follows the payType in the reply, not the payType that was
                        // sent in the request.
                        String pType = responseObject.optString("payType");
                        if(pType.equals("1")){  //支付宝
                            signUrl = responseObject.optString("signUrl");
                            tradeNo = responseObject.optString("tradeNo");

                            delegate.rechargeSuccess(signUrl, tradeNo);
                            return true;
                        }else if(pType.equals("2")){  //微信

                            // For pay type 2, signUrl is a nested object rather than a string. If
                            // it is a plain string, getJSONObject throws and the catch reports
                            // failure.
                            JSONObject wxobj = responseObject.getJSONObject("signUrl");

                            String sign = wxobj.optString("sign");
                            String timestamp = wxobj.optString("timestamp");
                            String noncestr = wxobj.optString("noncestr");
                            String partnerid = wxobj.optString("partnerid");
                            String prepayid = wxobj.optString("prepayid");
                            String pack = wxobj.optString("paypackage");
                            String appid = wxobj.optString("appid");

                            tradeNo = responseObject.optString("tradeNo");

                            // Argument order must match the interface: sign, timestamp, noncestr,
                            // partnerid, prepayid, package, appid, tradeNo.
                            delegate.rechargeWXSuccess(sign,timestamp,noncestr,partnerid,prepayid,pack,appid,tradeNo);
                            return true;
                        }
                    }

                }
                else {

                    delegate.rechargeFailed(msg);
                    return false;
                }


            }
            catch(JSONException e) {
                e.printStackTrace();
                delegate.rechargeFailed("充值操作失败"); //后台提交充值请求失败
                return false;
            }
        }
        // empty response or unknown pay type
        delegate.rechargeFailed("网络错误，充值失败");
        // Both cases that reach this point end with the same network-error message and a false
        // result.
        return false;
    }

}
