/*
 * Fetches the member's coupon list for a given status: setData stores the token, user id and
 * status, packageProtocol sends them as JSON, and parseProtocol turns each entry of data.tickets
 * into a CouponModel and passes the list to the delegate. Failures reach the delegate as a
 * message, so setDelegate must be called before parsing.
 */
package com.quamevo.app.android.mandaring.protocols.version2;

import android.text.TextUtils;

import com.quamevo.app.android.mandaring.model.versionOld.CouponModel;
import com.quamevo.app.android.mandaring.protocols.version1.ProtocolBase;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Protocol_myCouponInfo extends ProtocolBase {


    static final String CMD = "/apiCouponAction/myTicketList";
    private Protocol_myCouponInfoDelegate delegate;
    private String token;
    private String userId;
    /**
     * This is the status filter sent to the server; the parsed coupons do not take their status
     * from it.
     */
    private String status;

    public Protocol_myCouponInfo setDelegate(Protocol_myCouponInfoDelegate delegate) {
        this.delegate = delegate;
        return this;
    }

    public void setData(String token, String userId, String status) {
        this.token = token;
        this.userId = userId;
        this.status = status;
    }

    @Override
    public String getUrl() {
        return "https://api.app.example" + CMD;
    }

    @Override
    public String packageProtocol() {
        JSONObject _joRequest = new JSONObject();
        try {
            _joRequest.put("V", "1.0");
            _joRequest.put("client", "1");
            _joRequest.put("token", token);
            _joRequest.put("userId", userId);
            // A null value here removes the key instead of sending null.
            _joRequest.put("status", status);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return _joRequest.toString();
    }

    @Override
    public boolean parseProtocol(String strResponse) {
        if (!TextUtils.isEmpty(strResponse)) {
            try {
                JSONObject joRoot = new JSONObject(strResponse);
                // getString turns a numeric code into text for Integer.valueOf; a missing code
                // throws and is reported with the parse-failure message.
                int code = Integer.valueOf(joRoot.getString("code"));
                if (code == 1) {
                    // data is required, but tickets inside it is optional: when tickets is missing
                    // or not an array, the loop does not run and the delegate receives an empty
                    // list.
                    JSONObject jdata = joRoot.getJSONObject("data");
                    ArrayList<CouponModel> coupons = new ArrayList<>();
                    JSONArray jArray = jdata.optJSONArray("tickets");
                    for(int i = 0; jArray != null && i < jArray.length(); i++){
                        // An entry that is not an object throws, so the whole reply fails with the
                        // parse-failure message.
                        JSONObject coupon = jArray.getJSONObject(i);
                        int curIsEnable = coupon.optInt("curIsEnable");
                        int orderId = coupon.optInt("orderId");
                        int ticketEnable = coupon.optInt("ticketEnable");
                        // The coupon's id comes from the key id, and its type name from typeName.
                        int ticketId = coupon.optInt("id");
                        int ticketMoney = coupon.optInt("ticketMoney");
                        String ticketSn = coupon.optString("ticketSn");
                        int ticketStatus = coupon.optInt("ticketStatus");
                        int ticketTypeId = coupon.optInt("ticketTypeId");
                        String ticketTypeName = coupon.optString("typeName");
                        int type = coupon.optInt("type");
                        // Dates are read as long numbers that default to 0 when missing;
                        // useEndDateStr carries the server's text form of the end date.
                        long useEndDate = coupon.optLong("useEndDate");
                        long useStartDate = coupon.optLong("useStartDate");
                        String useEndDateStr = coupon.optString("useEndDateStr");
                        // This local shadows the status field, so every CouponModel is built with
                        // "1" whatever status was requested.
                        String status = "1";
                        String rangeStr = coupon.optString("rangeStr");
                        // The arguments follow the order in which the fields are read above.
                        coupons.add(new CouponModel(curIsEnable,orderId,ticketEnable,ticketId,ticketMoney,ticketSn,ticketStatus,ticketTypeId,ticketTypeName,type,
                        useEndDate,useStartDate,useEndDateStr,status,rangeStr));
                    }

                    delegate.getCouponSuccess(coupons);
                } else {
                    // msg is required on failure; a reply without it throws and is reported with
                    // the parse-failure message.
                    String _error = joRoot.getString("msg");
                    delegate.getCouponFailed(_error);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                delegate.getCouponFailed("数据解析失败");
            }
        } else {
            delegate.getCouponFailed("获取失败，请检查您的网络连接");
        }
        // Always false; the delegate carries the result.
        return false;
    }

    public interface Protocol_myCouponInfoDelegate {
        void getCouponSuccess(ArrayList<CouponModel> coupons);

        void getCouponFailed(String error);
    }
}
