/*
 * Fetches a page of the user's coupons together with summary counts. setData supplies the
 * credentials, status filter and paging, and setOrderAmount can add an order amount.
 * packageProtocol form-encodes these values. On success, parseProtocol reads
 * responseObject.userCoupon and builds a CouponSumInfoModel from counts and one CouponDetailModel
 * per entry in data, then passes both to the delegate. The structure parsing is strict, so a reply
 * that lacks the expected objects is reported as a parse failure, not as an empty result.
 */
package com.quamevo.app.android.mandaring.protocols.version3.user;

import android.text.TextUtils;

import com.quamevo.app.android.mandaring.model.version3.CouponDetailModel;
import com.quamevo.app.android.mandaring.model.version3.CouponSumInfoModel;
import com.quamevo.app.android.mandaring.protocols.version1.ProtocolBase;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查询优惠券
 */
public class ProtocolGetCouponList extends ProtocolBase{
    public  interface ProtocolGetCouponListDelegate{
        public void getCouponListSuccess(ArrayList<CouponDetailModel> coupons, CouponSumInfoModel sum);
        public void getCouponListFailed(String msg);
    }
    ProtocolGetCouponListDelegate delegate;
    public ProtocolGetCouponList setDelegate(ProtocolGetCouponListDelegate delegate) {
        this.delegate = delegate;
        return this;
    }

    static final String CMD = "user/coupon";
    private String userId;
    private String token;
    private String status;
    private String pageStart;
    private String pageSize;
    /**
     * Starts as the empty string, so the orderAmount parameter is left out unless a non-empty
     * value is set.
     */
    private String orderAmount = "";

    // 可下单优惠券，传入当前下单金额
    public void setOrderAmount(String orderAmount) {
        // Takes effect only if called before packageProtocol. A non-empty amount adds a sixth
        // parameter.
        this.orderAmount = orderAmount;
    }

    /**
     * Leaves orderAmount untouched, so an amount set earlier still applies to later requests from
     * the same object.
     */
    public void setData(String userId, String token, String status, String pageStart, String pageSize) {
        this.token = token;
        this.userId = userId;
        this.status = status;
        this.pageStart = pageStart;
        this.pageSize = pageSize;
    }
    @Override
    public String getUrl() {
        return "https://api.shop.example/" + CMD;
    }

    @Override
    public String packageProtocol()
    {
        List<NameValuePair> params = new LinkedList<NameValuePair>();
        params.add(new BasicNameValuePair("userId", userId));
        params.add(new BasicNameValuePair("token", token));
        params.add(new BasicNameValuePair("status", status));
        params.add(new BasicNameValuePair("pageStart", pageStart));
        params.add(new BasicNameValuePair("pageSize", pageSize));
        // With orderAmount "99", the body ends with ...&pageSize=10&orderAmount=99. With the
        // default empty string it ends at pageSize.
        if(!orderAmount.isEmpty()) {
            params.add(new BasicNameValuePair("orderAmount", orderAmount));
        }
        return URLEncodedUtils.format(params, "UTF-8");
    }

    @Override
    public boolean parseProtocol(String strResponse) {
        if(!TextUtils.isEmpty(strResponse)) {
            try {
                JSONObject _joRoot =new JSONObject(strResponse);
                int _code = _joRoot.optInt("code");
                String msg = _joRoot.optString("message");
                JSONObject responseObject = _joRoot.optJSONObject("responseObject");
                if (_code == 1) {
                    // getJSONObject throws when responseObject, userCoupon or counts is missing.
                    // The catch then reports the parse-failure message instead of calling success.
                    JSONObject job = _joRoot.getJSONObject("responseObject").getJSONObject("userCoupon");
                    JSONObject job_counts = job.getJSONObject("counts");
                    CouponSumInfoModel sum = new CouponSumInfoModel();
                    // The three counts are kept as strings, and any missing one becomes an empty
                    // string.
                    sum.setTotal(job_counts.optString("total"));
                    sum.setValid(job_counts.optString("valid"));
                    sum.setInvalid(job_counts.optString("invalid"));
                    ArrayList<CouponDetailModel> coupons = new ArrayList<CouponDetailModel>();
                    // The data array is optional. Without it, success is reported with an empty
                    // coupon list.
                    JSONArray jar = job.optJSONArray("data");
                    for (int i = 0; jar != null && i < jar.length(); i++) {
                        // getJSONObject(i) is strict: one non-object element fails the whole
                        // response, and no partial list is delivered.
                        JSONObject job_coupon = jar.getJSONObject(i);
                        CouponDetailModel coupon = new CouponDetailModel();
                        coupon.setCouponId(job_coupon.optString("couponId"));
                        // status is read as an int and is 0 when absent. The other fields are
                        // strings.
                        coupon.setStatus(job_coupon.optInt("status"));
                        coupon.setCouponName(job_coupon.optString("couponName"));
                        coupon.setCouponDescription(job_coupon.optString("couponDescription"));
                        coupon.setValidDateDescription(job_coupon.optString("validDateDescription"));
                        coupon.setValidDate(job_coupon.optString("validDate"));
                        coupon.setIsUsed(job_coupon.optString("isUsed"));
                        // The server's price field is stored as the ticket money.
                        coupon.setTicketMoney(job_coupon.optString("price"));
                        coupons.add(coupon);
                    }
                    delegate.getCouponListSuccess(coupons, sum);
                }else {
                    delegate.getCouponListFailed(msg);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                delegate.getCouponListFailed("数据解析失败");
            }
        } else {
            // A null or empty response reports a fixed network-failure message.
            delegate.getCouponListFailed("获取失败，请检查您的网络连接");
        }
        return false;
    }
}
