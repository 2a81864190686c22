/*
 * Fetches one page of the user's invite history and turns the JSON reply into a list of
 * ShareDetailModel objects. The caller sets a delegate and calls setData. getUrl and
 * packageProtocol then describe the request, and parseProtocol reads the reply text. Unlike the
 * other user protocols, this one sends its body form-encoded rather than as JSON. Each outcome
 * reaches the caller through exactly one of the two delegate callbacks.
 */
package com.quamevo.app.android.mandaring.protocols.version3.user;

import android.text.TextUtils;

import com.quamevo.app.android.mandaring.model.version3.ShareDetailModel;
import com.quamevo.app.android.mandaring.protocols.version1.ProtocolBase;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProtocolGetInviteCodeHistory extends ProtocolBase {

    /**
     * Path appended to the service base address in getUrl.
     */
    static final String CMD = "user/inviteCodeHistory";

    ProtocolGetInviteCodeHistoryDelegate delegate;
    private String userId;
    private String token;
    private String pageStart;
    private String pageSize;

    public interface ProtocolGetInviteCodeHistoryDelegate {
        public void getInviteCodeHistorySuccess(ArrayList<ShareDetailModel> history);

        public void getInviteCodeHistoryFailed(String msg);

    }

    public ProtocolGetInviteCodeHistory setDelegate(ProtocolGetInviteCodeHistoryDelegate delegate) {
        this.delegate = delegate;
        return this;
    }

    /**
     * Paging values are kept as strings and sent unchanged, so they must be set before
     * packageProtocol runs.
     */
    public void setData(String userId, String token, String pageStart, String pageSize) {
        this.userId = userId;
        this.token = token;
        this.pageStart = pageStart;
        this.pageSize = pageSize;
    }

    @Override
    public String getUrl() {
        return "https://api.service.example/" + CMD;
    }

    @Override
    public String packageProtocol() {
        // The pairs are encoded in insertion order with UTF-8 percent-encoding, e.g. userId 7,
        // token abc, pageStart 0, pageSize 20 give userId=7&token=abc&pageStart=0&pageSize=20.
        List<BasicNameValuePair> params = new LinkedList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("userId", userId));
        params.add(new BasicNameValuePair("token", token));
        params.add(new BasicNameValuePair("pageStart", pageStart));
        params.add(new BasicNameValuePair("pageSize", pageSize));
        return URLEncodedUtils.format(params, "UTF-8");
    }

    @Override
    public boolean parseProtocol(String strResponse) {
        // A null or empty reply is reported through the network-failure message instead of being
        // parsed.
        if (!TextUtils.isEmpty(strResponse)) {
            try {
                JSONObject _joRoot = new JSONObject(strResponse);
                int _code = _joRoot.optInt("code");
                String msg = _joRoot.optString("message");
                JSONObject responseObject = _joRoot.optJSONObject("responseObject");
                // Only code 1 counts as success; a reply without a code reads as 0 through optInt
                // and takes the failure branch with the server message.
                if (_code ==1) {
                    ArrayList<ShareDetailModel> history = new ArrayList<>();
                    // A success reply with no responseObject or no inviteHistory array still
                    // reports success, with an empty list.
                    if(responseObject!=null){
                    JSONArray jar = responseObject.optJSONArray("inviteHistory");
                        for (int i = 0; jar != null && i < jar.length(); i++) {
                            JSONObject job_his = jar.optJSONObject(i);
                            ShareDetailModel share = new ShareDetailModel();
                            share.setUserId(job_his.optString("userId"));
                            // The display name is stored in the mobile field and the display money
                            // in the status field, so readers of ShareDetailModel must use those
                            // getters.
                            share.setMobile(job_his.optString("userDisplayName"));
                            share.setStatus(job_his.optString("userDisplayMoney"));
                            share.setInvitedTime(job_his.optString("invitedTime"));
                            history.add(share);
                        }
                    }
                    // The delegate must be set before parsing; every branch calls it.
                    delegate.getInviteCodeHistorySuccess(history);
                } else {
                    delegate.getInviteCodeHistoryFailed(msg);
                }

            } catch (JSONException e) {
                e.printStackTrace();
                delegate.getInviteCodeHistoryFailed("数据解析失败");
            }
        } else {
            delegate.getInviteCodeHistoryFailed("获取失败，请检查您的网络连接");
        }
        // The result goes only through the delegate; false is returned on every path.
        return false;
    }
}
