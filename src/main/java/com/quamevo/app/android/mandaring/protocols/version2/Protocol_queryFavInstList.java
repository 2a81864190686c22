/*
 * Asks for a member's favourite instructors and converts the reply into FavoriteCoachModel objects
 * passed to the delegate. setData stores the member ID and token, which packageProtocol copies
 * into the body. parseProtocol then calls one delegate method: success with a list when the code
 * is 0, failure otherwise.
 */
package com.quamevo.app.android.mandaring.protocols.version2;

import android.text.TextUtils;

import com.quamevo.app.android.mandaring.model.versionOld.FavoriteCoachModel;
import com.quamevo.app.android.mandaring.protocols.version1.ProtocolBase;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Protocol_queryFavInstList extends ProtocolBase {
    public interface Protocol_queryFavInstListDelegate {
        void queryFavInstListSuccess(ArrayList<FavoriteCoachModel> coachlist);
        void queryFavInstListFailed(String error);
    }

    static final String CMD = "/apiinstructor/queryFavInstList"; // 收藏列表

    /**
     * These two are public and are also filled by setData, so either route sets what the request
     * sends.
     */
    public String memberId;
    public String token;

    Protocol_queryFavInstListDelegate delegate;

    public Protocol_queryFavInstList setDelegate(Protocol_queryFavInstListDelegate delegate) {
        this.delegate = delegate;
        return this;
    }

    public void setData(String memberId, String token) {
        this.memberId = memberId;
        this.token = token;
    }

    @Override
    public String getUrl() {
        return "https://api.studio.example/apiinstructor/queryFavInstList";
    }

    @Override
    public String packageProtocol() {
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
                // optInt returns 0 when code is absent or not numeric, so a reply with no code
                // takes the success branch here.
                int _code = _joRoot.optInt("code");
                String msg = _joRoot.optString("msg");
                if (_code == 0) {//success
                    JSONObject data = _joRoot.optJSONObject("data");
                    // A missing data object or instList array gives an empty list, so the delegate
                    // gets success with zero coaches instead of a failure.
                    JSONArray list = data == null || data.optJSONArray("instList") == null ? new JSONArray() : data.optJSONArray("instList");
                    ArrayList<FavoriteCoachModel> coachlist = new ArrayList<>();
                    for (int i = 0; i < list.length(); i++) {
                        // Each entry is read with opt getters: a missing instructorId becomes 0
                        // and missing strings become "".
                        JSONObject coach = list.optJSONObject(i);
                        String instructorHeadImg = coach.optString("instructorHeadImg");
                        String instructorType = coach.optString("instructorType");
                        int instructorId = coach.optInt("instructorId");
                        String instructorname = coach.optString("instructorname");

                        FavoriteCoachModel fc = new FavoriteCoachModel(instructorHeadImg, instructorType, instructorId, instructorname);
                        coachlist.add(fc);
                    }
                    delegate.queryFavInstListSuccess(coachlist);
                } else {//fail
                    delegate.queryFavInstListFailed(msg);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                delegate.queryFavInstListFailed("数据解析失败");
            }
        } else {
            delegate.queryFavInstListFailed("获取失败，请检查您的网络连接");
        }
        // The result is always false; callers learn the outcome only from the delegate.
        return false;
    }
}
