/*
 * Submits a group-buy purchase and interprets the payment instructions in the reply. setData fills
 * eight string fields, and packageProtocol writes them into a JSON object with a fixed osType of
 * "2". parseProtocol chooses one of four delegate callbacks: no payment needed, pay type 1 with a
 * signed URL string, pay type 2 with a set of signing fields, or failure. Every branch calls the
 * delegate, so it must be set first. Success paths return true and failure paths return false.
 */
package com.quamevo.app.android.mandaring.protocols.version3.purchase;

import android.text.TextUtils;

import com.quamevo.app.android.mandaring.protocols.version1.ProtocolBase;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 购买团购接口（version3）
 *
 */
public class ProtocolPurchaseGroupon extends ProtocolBase {

    // region public interface

    static final String CMD = "purchase/groupon";
    /**
     * Values are stored exactly as passed to setData and are not checked or converted before being
     * serialised.
     */
    private String userId;
    private String token;
    private String groupId;
    private String payQuantity;
    private String payMount;
    private String payType;
    private String coupons;
    private String balance;

    ProtocolPurchaseGrouponDelegate delegate;


    public ProtocolPurchaseGroupon setDelegate(final ProtocolPurchaseGrouponDelegate _delegate) {
        this.delegate = _delegate;
        return this;
    }

    public void setData(String userId, String token, String groupId, String payQuantity, String payMount, String payType, String coupons, String balance) {

        this.userId = userId;
        this.token = token;
        this.groupId = groupId;
        this.payQuantity = payQuantity;
        this.payMount = payMount;
        this.payType = payType;
        this.coupons = coupons;
        this.balance = balance;

    }

    /**
     * rechargeSuccess receives the signUrl string for pay type 1. rechargeWXSuccess receives the
     * signing fields for pay type 2, with packaze taken from the reply's paypackage key.
     */
    public interface ProtocolPurchaseGrouponDelegate {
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
        // A null field is left out of the JSON, because put removes the key for a null value.
        JSONObject _joRequest = new JSONObject();
        try {
            _joRequest.put("userId", userId);
            _joRequest.put("token", token);
            _joRequest.put("groupId", groupId);
            _joRequest.put("payQuantity", payQuantity);
            _joRequest.put("payMount", payMount);
            _joRequest.put("payType", payType);
            _joRequest.put("coupons", coupons);
            _joRequest.put("balance", balance);
            // Every request built here carries osType "2".
            _joRequest.put("osType", "2");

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
                // A missing code reads as 0 and goes to the failure branch, which passes on the
                // reply's message (empty if absent).
                int _code = _joRoot.optInt("code");
                String msg = _joRoot.optString("message");

                JSONObject responseObject = _joRoot.optJSONObject("responseObject");

                if(_code == 1) {    //充值请求提交成功

                    int needPay = responseObject.optInt("needPay");
                    // needPay 2 finishes the purchase with no payment step. Any other value,
                    // including 0 for a missing key, goes on to the pay type check.
                    if(needPay == 2){   //免于支付，直接支付成功
                        delegate.rechargeNoPaySuccess();
                        return true;
                    }else {
                        // The branch follows the server's payType, not the payType that was sent
                        // in the request.
                        String pType = responseObject.optString("payType");
                        if(pType.equals("1")){  //支付宝
                            signUrl = responseObject.optString("signUrl");
                            tradeNo = responseObject.optString("tradeNo");

                            delegate.rechargeSuccess(signUrl, tradeNo);
                            return true;
                        }else if(pType.equals("2")){  //微信

                            // For pay type 2, signUrl must be a JSON object. A plain string makes
                            // getJSONObject throw, and the catch reports failure.
                            JSONObject wxobj = responseObject.getJSONObject("signUrl");

                            String sign = wxobj.optString("sign");
                            String timestamp = wxobj.optString("timestamp");
                            String noncestr = wxobj.optString("noncestr");
                            String partnerid = wxobj.optString("partnerid");
                            String prepayid = wxobj.optString("prepayid");
                            String pack = wxobj.optString("paypackage");
                            String appid = wxobj.optString("appid");

                            tradeNo = responseObject.optString("tradeNo");

                            // Argument order matches the interface: sign, timestamp, noncestr,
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
        // Both cases that reach this point share the network-error message and a false result.
        return false;
    }

}
