/*
 * Sends a package purchase request built from a PayPackageModel plus a token and user ID, and
 * reports the server's msg through a success or failure callback. setData must supply a non-null
 * model before packageProtocol, since every field after userId is read from it. setDelegate must
 * come before parseProtocol. The reply counts as success only when its code is 1.
 */
package com.quamevo.app.android.mandaring.protocols.version2;

import android.text.TextUtils;

import com.quamevo.app.android.mandaring.model.versionOld.PayPackageModel;
import com.quamevo.app.android.mandaring.protocols.version1.ProtocolBase;
import com.quamevo.app.android.mandaring.uitl.DES3Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class Protocol_payPackage extends ProtocolBase {
    static final String CMD = "/apiPay2/buyPackage";

    public interface Protocol_payPackageDelegate {
        void payPackageSuccess(String msg);
        void payPackageFailed(String msg);
    }

    private PayPackageModel ppm;
    private String token;
    private String userId;

    private Protocol_payPackageDelegate delegate;

    public Protocol_payPackage setDelegate(Protocol_payPackageDelegate delegate) {
        this.delegate = delegate;
        return this;
    }

    /**
     * Keeps a reference to the model rather than reading its values now, so changes made to it
     * after this call still show in the request.
     */
    public void setData(PayPackageModel ppm, String token, String userId) {
        this.ppm = ppm;
        this.token = token;
        this.userId = userId;
    }

    @Override
    public String getUrl() {
        return "https://api.studio.example/apiPay2/buyPackage";
    }

    @Override
    public String packageProtocol() {
        JSONObject _joRequest = new JSONObject();
        try {
            _joRequest.put("V", "1.0");
            _joRequest.put("client", "1");
            _joRequest.put("token", token);
            _joRequest.put("userId", userId);
            _joRequest.put("ticketId", ppm.getTicketId());
            _joRequest.put("packageId", ppm.getPackageId());
            _joRequest.put("payType", ppm.getPayType());
            // The amount and the two relation IDs go through DES3Utils.encode. The IDs are made
            // strings first, e.g. a phId of 0 becomes "0" before encoding.
            _joRequest.put("payAmount", DES3Utils.encode(ppm.getPayAmount()));
            _joRequest.put("platform", ppm.getPlatform());
            _joRequest.put("inviteCode", ppm.getInviteCode());
            _joRequest.put("mobile", ppm.getMobile());
            _joRequest.put("payOrderId", ppm.getPayOrderId());
            _joRequest.put("phId", DES3Utils.encode("" + ppm.getPhId()));
            _joRequest.put("ppId", DES3Utils.encode("" + ppm.getPpId()));
            _joRequest.put("vipTag", ppm.getVipTag());
        } catch (Exception e) {
            // Catching Exception means a failure partway, for instance from a null model, leaves a
            // body holding only the keys put before it.
            e.printStackTrace();
        }

        return _joRequest.toString();
    }

    @Override
    public boolean parseProtocol(String strResponse) {
        if (!TextUtils.isEmpty(strResponse)) {
            try {
                JSONObject joRoot = new JSONObject(strResponse);
                int code = Integer.valueOf(joRoot.getString("code"));
                // Success here is code 1, unlike the endpoints that use 0. Both branches require
                // msg, and a missing msg turns into the parse-failure callback.
                if (code == 1) { // success
                    String suc = joRoot.getString("msg");
                    delegate.payPackageSuccess(suc);
                } else {
                    String _error = joRoot.getString("msg");
                    delegate.payPackageFailed(_error);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                delegate.payPackageFailed("数据解析失败");
            }
        } else {
            delegate.payPackageFailed("获取失败，请检查您的网络连接");
        }
        // Always false; the outcome goes only to the delegate.
        return false;
    }
}
