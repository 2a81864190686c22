/*
 * Fetches refund information for one order. setData stores the user, token and order id.
 * packageProtocol turns them into a UTF-8 form-encoded string, and parseProtocol reads the JSON
 * reply and reports the outcome through the delegate. Each path through parseProtocol ends with
 * one delegate call and returns false, so callers learn the result from the callback, not the
 * return value.
 */
package com.quamevo.app.android.mandaring.protocols.version3.purchase;

import android.text.TextUtils;

import com.quamevo.app.android.mandaring.protocols.version1.ProtocolBase;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查询退款信息(version3)
 *
 */
public class ProtocolGetPurchaseDrawbackInfo extends ProtocolBase {

    // region public interface

    public ProtocolGetPurchaseDrawbackInfo setDelegate(final ProtocolGetPurchaseDrawbackInfoDelegate _delegate) {
        delegate = _delegate;
        return this;
    }

    /**
     * Success values are read with optString, so a field missing from the reply arrives as an
     * empty string rather than null.
     */
    public interface ProtocolGetPurchaseDrawbackInfoDelegate {
        void getPurchaseDrawbackInfoSuccess(String drawbackMount, String gymName, String orderName, String date);

        void getPurchaseDrawbackInfoFailed(String strErrorDescription);
    }

    // endregion
    static final String CMD = "purchase/drawback";
    private String userId;
    private String token;
    private String orderId;
    ProtocolGetPurchaseDrawbackInfoDelegate delegate;
    /**
     * Must run before packageProtocol, because the encoded string is built from these three
     * fields.
     */
    public void setData(String userId,String token,String orderId){

        this.userId = userId;
        this.token = token;
        this.orderId = orderId;

    }


    @Override
    public String getUrl() {
        return "https://api.app.example/" + CMD;
    }

    @Override
    public String packageProtocol() {
        // Pairs are joined in insertion order as userId=…&token=…&orderId=…, with each value
        // form-encoded as UTF-8. For example, an order id of "A 1" becomes orderId=A+1.
        List<BasicNameValuePair> params = new LinkedList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("userId", userId));
        params.add(new BasicNameValuePair("token", token));
        params.add(new BasicNameValuePair("orderId", orderId));
        return URLEncodedUtils.format(params, "UTF-8");
    }

    @Override
    public boolean parseProtocol(String strResponse) {

        if (!TextUtils.isEmpty(strResponse)) {

            try {
                JSONObject _joRoot = new JSONObject(strResponse);
                // optInt yields 0 when code is missing or not numeric, and 0 falls into the
                // failure branch along with any other value but 1.
                int _code = _joRoot.optInt("code");
                String msg = _joRoot.optString("message");

                JSONObject responseObject = _joRoot.optJSONObject("responseObject");

                if (_code == 1) {

                    // Unlike the optJSONObject call above, getJSONObject throws when
                    // responseObject or its nested order object is missing. Control then goes to
                    // the catch, which reports the parse-failure message.
                    String drawbackMount = _joRoot.getJSONObject("responseObject").optString("drawbackMount");
                    JSONObject job_order = responseObject.getJSONObject("order");
                    String gymName = job_order.optString("gymName");
                    String orderName = job_order.optString("orderName");
                    String date = job_order.optString("date");

                    delegate.getPurchaseDrawbackInfoSuccess(drawbackMount,gymName,orderName,date);

                }
                else {
                   delegate.getPurchaseDrawbackInfoFailed(msg);
                }
            }
            catch (JSONException e) {
                e.printStackTrace();
                delegate.getPurchaseDrawbackInfoFailed("数据解析失败");

            }
        }
        else {

            // A null or empty reply is reported with the network-connection message and never
            // reaches the JSON parser.
            delegate.getPurchaseDrawbackInfoFailed("获取失败，请检查您的网络连接");

        }

        return false;
    }
}
