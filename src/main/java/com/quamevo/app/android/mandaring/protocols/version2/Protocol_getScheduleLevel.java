/*
 * Fetches a member's schedule level and goal ids: setData stores the member id and token,
 * packageProtocol sends them as JSON, and parseProtocol fills a MemberInfoModel with only
 * trainLevelId and trainGoalId for the delegate's success method, or passes a message to its
 * failure method. Each branch calls the delegate, so setDelegate must be called before parsing.
 */
package com.quamevo.app.android.mandaring.protocols.version2;

import android.text.TextUtils;

import com.quamevo.app.android.mandaring.model.versionOld.MemberInfoModel;
import com.quamevo.app.android.mandaring.protocols.version1.ProtocolBase;

import org.json.JSONException;
import org.json.JSONObject;

public class Protocol_getScheduleLevel extends ProtocolBase {
    static final String CMD = "/apiTrainSchedule/scheduleLevel";
    Protocol_getScheduleLevelDelegate delegate;
    public String memberId;
    public String token;

    public Protocol_getScheduleLevel setDelegate(Protocol_getScheduleLevelDelegate delegate) {
        this.delegate = delegate;
        return this;
    }


    public void setData(String memberId, String token) {
        this.memberId = memberId;
        this.token = token;
    }

    @Override
    public String getUrl() {
        return "https://api.app.example" + CMD;
    }

    @Override
    public String packageProtocol() {
        // A null memberId or token drops that key, since org.json's put with a null value removes
        // it.
        JSONObject _joRequest = new JSONObject();
        try {
            _joRequest.put("V", "1.0");
            _joRequest.put("client", "1");
            _joRequest.put("memberId", memberId);
            _joRequest.put("token", token);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return _joRequest.toString();
    }

    @Override
    public boolean parseProtocol(String strResponse) {
        if (!TextUtils.isEmpty(strResponse)) {
            try {
                JSONObject _joRoot = new JSONObject(strResponse);
                // A missing code reads as 0 and so counts as failure.
                int _code = _joRoot.optInt("code");
                String msg = _joRoot.optString("msg");

                if (_code == 1) {   //success
                    // optJSONObject returns null for a missing or non-object data instead of
                    // throwing, and replacing it with an empty object lets such a reply still
                    // succeed, with both ids read as 0.
                    JSONObject jData = _joRoot.optJSONObject("data");
                    if (jData == null) {
                        jData = new JSONObject();
                    }

                    MemberInfoModel member = new MemberInfoModel();
                    member.setTrainLevelId(jData.optInt("trainLevelId"));
                    member.setTrainGoalId(jData.optInt("trainGoalId"));
                    delegate.getScheduleLevelSuccess(member);
                } else {
                    delegate.getScheduleLevelFailed(msg);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                delegate.getScheduleLevelFailed("数据解析失败");
            }
        } else {
            delegate.getScheduleLevelFailed("获取失败，请检查您的网络连接");
        }
        // Always false; results go through the delegate.
        return false;
    }

    public interface Protocol_getScheduleLevelDelegate {
        void getScheduleLevelSuccess(MemberInfoModel member);

        void getScheduleLevelFailed(String error);
    }


}
