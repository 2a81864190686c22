/*
 * Places a course or package purchase order and turns the reply into the data the client needs to
 * start payment. The delegate comes in through the constructor and the fifteen order fields
 * through setData. setData must run before packageProtocol and parseProtocol, because both read
 * those fields, payType in particular. A code of 99 carries signing data whose shape depends on
 * the payType sent: "1" yields a sign URL and "2" a set of separate signing fields. Code 1 means
 * nothing needs paying, and any other code is a failure. parseProtocol returns true only when
 * signing data was handed to the delegate.
 */
package com.quamevo.app.android.mandaring.protocols.version2;

import android.text.TextUtils;

import com.quamevo.app.android.mandaring.model.versionOld.OrderModel;
import com.quamevo.app.android.mandaring.protocols.version1.ProtocolBase;
import com.quamevo.app.android.mandaring.uitl.DES3Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 购买课程
 * @Description 参数含义-packageId:购买的捆绑班次主键ID;
 */
public class Protocol_payPurchasePackage extends ProtocolBase {
    /**
     * Each completed parse calls exactly one of these; which one depends on the response code and
     * the payType, as traced in parseProtocol.
     */
    public interface Protocol_payPurchasePackageDelegate {
        void rechargeSuccess(String signUrl, String tradeNo, OrderModel order);
        void rechargeWXSuccess(String sign, String timestamp, String noncestr, String partnerid,
                               String prepayid, String packagestr, String appid, String tradeNo, OrderModel order);
        void rechargeNoPaySuccess();
        void rechargeFailed(String error);
    }
    private Protocol_payPurchasePackageDelegate mDelegate;

    private String token;
    private String studentId;//购买用户ID
    private int packageId;//购买的捆绑班次ID
    private String payType;//支付方式
    private String payMount;//支付金额
    private String platform;//平台标识符
    private String inviteCode;//邀请码
    private String mobile;//购买手机号码
    private String channel;//渠道号
    private String ticketId;//优惠券ID
    private int vipTag;//VIP课包标识;
    private String payOrderId;//支付流水号;
    private int phId;//团购关联id，单独购买时为0
    private int ppId;//包课关联id，单独购买时为0
    private int purchaseType;//1表示课程，2表示包课;

    /**
     * The delegate is fixed here; no method in this class replaces it.
     */
    public Protocol_payPurchasePackage(Protocol_payPurchasePackageDelegate delegate) {
        mDelegate = delegate;
    }

    /**
     * All fifteen values are stored as given. packageProtocol and parseProtocol read them later,
     * so this must be called first.
     */
    public void setData(String studentId, String token, String payType, String payMount,
                        String platform, String inviteCode, int packageId,
                        int phId, int ppId, String mobile, String channel, String ticketId, int vipTag,
                        String payOrderId, int purchaseType) {
        this.studentId = studentId;
        this.token = token;
        this.payType = payType;
        this.payMount = payMount;
        this.platform = platform;
        this.inviteCode = inviteCode;
        this.packageId = packageId;
        this.phId=phId;
        this.ppId=ppId;
        this.mobile = mobile;
        this.channel = channel;
        this.ticketId = ticketId;
        this.vipTag = vipTag;
        this.payOrderId = payOrderId;
        this.purchaseType = purchaseType;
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
            _joRequest.put("userId", studentId);
            _joRequest.put("ticketId", ticketId);
            // packageId is sent as a string (12 becomes "12"), while vipTag and purchaseType go in
            // as JSON numbers.
            _joRequest.put("packageId", packageId+"");
            _joRequest.put("payType", payType);
            _joRequest.put("payAmount", DES3Utils.encode(payMount));
            _joRequest.put("platform", platform);
            _joRequest.put("inviteCode", inviteCode);
            _joRequest.put("mobile", mobile);
            // payOrderId must be non-null. An empty value leaves the key out of the body; any
            // other value is sent as is.
            if(!payOrderId.isEmpty()){
                _joRequest.put("payOrderId", payOrderId);
            }
            // phId and ppId are made strings and then encoded, so a standalone purchase with 0
            // sends the encoding of "0".
            _joRequest.put("phId", DES3Utils.encode(phId + ""));
            _joRequest.put("ppId", DES3Utils.encode(ppId + ""));
            _joRequest.put("vipTag", vipTag);
            _joRequest.put("purchaseType", purchaseType);
            _joRequest.put("registerOS", "1");
            _joRequest.put("channel", channel);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return _joRequest.toString();
    }

    @Override
    public boolean parseProtocol(String strResponse) {
        if (!TextUtils.isEmpty(strResponse)) {
            try {
                JSONObject json = new JSONObject(strResponse);
                // optInt gives 0 when code is missing or not a number, so such a reply falls to
                // the failure branch with msg, which optString turns into "" when it is absent.
                int responsCode = json.optInt("code");
                String msg=json.optString("msg");
                // Code 99 requires a data object with an order object inside it; if either is
                // missing, JSONException leads to the recharge-failure callback.
                if(responsCode==99){
                    JSONObject jdata=json.getJSONObject("data");

                    // This payType is the field that was sent in the request. The locals declared
                    // inside each branch shadow payType, platform and studentId, so the OrderModel
                    // gets the server's values, not the request's.
                    if(payType.equals("1")){//支付宝支付
                        String signUrl=jdata.optString("signUrl");
                        String tradeNo=jdata.optString("tradeNo");
                        JSONObject jorder=jdata.getJSONObject("order");
                        String id=jorder.optString("id");
                        String platform=jorder.optString("platform");
                        String desc=jorder.optString("desc");
                        int status=jorder.optInt("status");
                        String studentId=jorder.optString("studentId");
                        String money=jorder.optString("money");
                        String payType=jorder.optString("payType");
                        OrderModel order=new OrderModel(id,platform,desc,status,studentId,money,payType);

                        mDelegate.rechargeSuccess(signUrl,tradeNo,order);
                        return true;
                    }else if(payType.equals("2")){//微信支付
                        // In this branch signUrl must be a JSON object rather than a string. The
                        // signing fields are read from it, and its package key is passed on as
                        // packagestr.
                        JSONObject signUrl=jdata.getJSONObject("signUrl");
                        String sign=signUrl.optString("sign");
                        String timestamp=signUrl.optString("timestamp");
                        String noncestr=signUrl.optString("noncestr");
                        String partnerid=signUrl.optString("partnerid");
                        String prepayid=signUrl.optString("prepayid");
                        String pack=signUrl.optString("package");
                        String appid=signUrl.optString("appid");
                        String tradeNo=jdata.optString("tradeNo");
                        JSONObject jorder=jdata.getJSONObject("order");
                        String id=jorder.optString("id");
                        String platform=jorder.optString("platform");
                        String desc=jorder.optString("desc");
                        int status=jorder.optInt("status");
                        String studentId=jorder.optString("studentId");
                        String money=jorder.optString("money");
                        String payType=jorder.optString("payType");
                        OrderModel order=new OrderModel(id,platform,desc,status,studentId,money,payType);

                        mDelegate.rechargeWXSuccess(sign , timestamp,  noncestr,  partnerid,
                         prepayid,  pack,  appid,  tradeNo,order);
                        return true;
                    }
                }else if (responsCode==1){//无需支付宝支付，返回成功
                    // Code 1 returns false just like the failure path, so the return value alone
                    // separates only the signing cases from the rest.
                    mDelegate.rechargeNoPaySuccess();
                    return false;
                }else{//充值或支付出现异常
                   mDelegate.rechargeFailed(msg);
                   return false;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                mDelegate.rechargeFailed("充值操作失败");
                return false;
            }
        }
        // empty response, or an unknown payment type
        mDelegate.rechargeFailed("网络错误，充值失败");
        return false;
    }
}
