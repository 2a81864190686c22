/*
 * Sends a membership extension payment and reports its outcome. setParams stores nine values.
 * packageProtocol builds the JSON body, with packageId, payMount and a non-empty inviteCode passed
 * through DES3Utils.encode and the rest sent as given. parseProtocol sends either the reply's
 * vipTag or an error text to the delegate. It returns false on every path, so callers learn the
 * result only from the delegate callbacks.
 */
package com.quamevo.app.android.mandaring.protocols.version1;

import android.text.TextUtils;

import com.quamevo.app.android.mandaring.uitl.DES3Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class Protocol_payMonth extends ProtocolBase {
    /**
     * Starts with a slash, so getUrl joins it to a base that has no trailing slash.
     */
    private static String CMD = "/apiPay/extendCircle";

    private ProtocolPayMonthDelegate delegate;

    private String studentID;
    private String token;
    private String inviteCode;
    private String payOrderId;
    private String payMount;
    private int packageId;
    private String upgrade;
    private String mobile;
    private String channel;

    /**
     * Parameters are renamed on storage: is_upgrade becomes upgrade, out_trade_no becomes
     * payOrderId, and total_amount becomes payMount. inviteCode must not be null, because
     * packageProtocol calls equals on it.
     */
    public void setParams(String studentID, String token, String inviteCode, int packageid, String is_upgrade,
                          String out_trade_no, String total_amount,String mobile,String channel) {
        this.packageId = packageid;
        this.studentID = studentID;
        this.token = token;
        this.inviteCode = inviteCode;
        this.upgrade = is_upgrade;
        this.payOrderId = out_trade_no;
        this.payMount = total_amount;
        this.mobile = mobile;
        this.channel=channel;
    }

    public Protocol_payMonth setDelegate(ProtocolPayMonthDelegate d) {
        delegate = d;
        return this;
    }

    @Override
    public String getUrl() {
        return "http://api.service.example" + CMD;
    }

    @Override
    public String packageProtocol() {
        JSONObject _joRequest = new JSONObject();
        try {
            // packageId is turned into text before encoding, e.g. 12 becomes "12".
            _joRequest.put("packageId", DES3Utils.encode( packageId + ""));
            _joRequest.put("studentId", studentID);
            _joRequest.put("token", token);
            _joRequest.put("upgrade", upgrade);

            // An empty inviteCode leaves the key out of the body entirely; a non-empty one is sent
            // encoded.
            if (!inviteCode.equals("")) {
                _joRequest.put("inviteCode", DES3Utils.encode(inviteCode));
            }


            _joRequest.put("payOrderId", payOrderId);
            _joRequest.put("payMount", DES3Utils.encode( payMount));
            _joRequest.put("mobile", mobile);
            // Every request sends registerOS as the fixed text "1".
            _joRequest.put("registerOS", "1");
            _joRequest.put("channel", channel);

        } catch (JSONException e) {
            e.printStackTrace();
        }catch (Exception e){
            e.printStackTrace();
        }
        return _joRequest.toString();
    }

    @Override
    public boolean parseProtocol(String strResponse) {
        // A null or empty reply is reported as a fixed network-error message.
        if (TextUtils.isEmpty(strResponse)) {
            delegate.payMonthFailed("网络错误，请检查网络连接");
        } else {
            try {
                //解析json数据
                JSONObject json = new JSONObject(strResponse);
                // getInt accepts a numeric code or a numeric string; a missing or non-numeric code
                // goes to the JSONException handler.
                int responsCode = json.getInt("code");
                if (responsCode == 0) {
                    //支付成功
                    JSONObject data = json.getJSONObject("data");
                    // optInt yields 0 when vipTag is absent or not numeric.
                    int vipTag = data.optInt("vipTag");
                    delegate.payMonthSuccess(vipTag);
                } else {
                    String msg = json.getString("msg");
                    delegate.payMonthFailed(msg);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                //解析失败
                delegate.payMonthFailed("支付操作失败");
            }
        }
        return false;
    }

    /**
     * parseProtocol calls exactly one of these once per reply.
     */
    public interface ProtocolPayMonthDelegate {
        void payMonthSuccess(int vipTag);

        void payMonthFailed(String error);
    }
}
