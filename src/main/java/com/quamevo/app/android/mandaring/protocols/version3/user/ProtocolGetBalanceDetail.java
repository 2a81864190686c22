/*
 * Fetches one page of balance-change records and delivers them as a list of BalanceDetailModel.
 * setData supplies the credentials and paging values, and packageProtocol form-encodes them.
 * parseProtocol walks the userBalanceDetail array inside responseObject and builds one model per
 * entry. A success code always produces a list, possibly empty. Failure codes, malformed JSON and
 * empty responses go to the failure callback with a message.
 */
package com.quamevo.app.android.mandaring.protocols.version3.user;

import android.text.TextUtils;

import com.quamevo.app.android.mandaring.model.versionOld.BalanceDetailModel;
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
 * 查询余额明细
 */
public class ProtocolGetBalanceDetail extends ProtocolBase{
    public  interface ProtocolGetBalanceDetailDelegate{
        public void getBalanceDetailSuccess(ArrayList<BalanceDetailModel> details);
        public void getBalanceDetailFailed(String msg);
    }
    ProtocolGetBalanceDetailDelegate delegate;
    public ProtocolGetBalanceDetail setDelegate(ProtocolGetBalanceDetailDelegate delegate) {
        this.delegate = delegate;
        return this;
    }

    static final String CMD = "user/balanceDetail";
    private String userId;
    private String token;
    private String pageStart;
    private String pageSize;

    /**
     * pageStart and pageSize are strings and are sent unchanged. Their meaning and range are left
     * entirely to the server.
     */
    public void setData(String userId, String token, String pageStart, String pageSize) {
        this.userId = userId;
        this.token = token;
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
        params.add(new BasicNameValuePair("pageStart", pageStart));
        params.add(new BasicNameValuePair("pageSize", pageSize));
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
                // The list is created before the code check, but it is handed over only on the
                // success branch.
                ArrayList<BalanceDetailModel> balance = new ArrayList<BalanceDetailModel>();
                if (_code == 1) {
                    // A success with no responseObject, or no userBalanceDetail array, still calls
                    // the success callback, with an empty list.
                    if(responseObject != null) {
                        JSONArray jar = responseObject.optJSONArray("userBalanceDetail");
                        // The jar != null test in the loop condition covers a missing array.
                        // Entries are added in server order, one model each.
                        for (int i = 0; jar != null && i < jar.length(); i++) {
                            BalanceDetailModel balanceDetailModel = new BalanceDetailModel();
                            JSONObject job = jar.optJSONObject(i);
                            // balanceContent maps to the item name, time to the date and amount to
                            // the amount. All three stay strings and become empty strings when
                            // absent.
                            balanceDetailModel.setItemName(job.optString("balanceContent"));
                            balanceDetailModel.setItemDate(job.optString("time"));
                            balanceDetailModel.setItemAmount(job.optString("amount"));
                            balance.add(balanceDetailModel);
                        }
                    }
                    delegate.getBalanceDetailSuccess(balance);
                }else {
                    // On a failure code the server message is forwarded and no list is delivered.
                    delegate.getBalanceDetailFailed(msg);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                delegate.getBalanceDetailFailed("数据解析失败");
            }
        } else {
            // An empty or null response reports a fixed network-failure message.
            delegate.getBalanceDetailFailed("获取失败，请检查您的网络连接");
        }
        return false;
    }
}
