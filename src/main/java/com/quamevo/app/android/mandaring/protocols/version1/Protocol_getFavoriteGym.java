/*
 * Loads the gyms a student has marked as favourite. setData stores the student id and token,
 * packageProtocol sends both, and parseProtocol turns the favGyms array inside data into
 * FavGymModel objects for Protocol_getFavoriteGymDelegate. Per-gym fields are read leniently with
 * defaults, while the envelope keys code, data, favGyms and, on failure, msg are required. A JSON
 * error reports the exception text. parseProtocol returns false on every path.
 */
package com.quamevo.app.android.mandaring.protocols.version1;

import android.text.TextUtils;

import com.quamevo.app.android.mandaring.model.versionOld.FavGymModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Protocol_getFavoriteGym extends ProtocolBase{
    static final String CMD = "favoriteGyms";

    private String token;
    public interface Protocol_getFavoriteGymDelegate
    {
        void getFavoriteGymSuccess(ArrayList<FavGymModel> gyms);
        void getFavoriteGymFailed(String msg);
    }
    private Protocol_getFavoriteGymDelegate delegate;
    private int studentId;

    public Protocol_getFavoriteGym setDelegate(Protocol_getFavoriteGymDelegate delegate)
    {
        this.delegate = delegate;
        return this;
    }
    /**
     * 设置请求参数
     */
    public void setData(int studentId,String token) {
        // Must be called before packageProtocol. Until then studentId is 0 and token is null.
        this.studentId = studentId;
        this.token=token;
    }
    @Override
    public String getUrl() {
        return "https://api.courses.example/favoriteGyms";
    }

    @Override
    public boolean parseProtocol(String strResponse) {
        if(!TextUtils.isEmpty(strResponse)){
            try {
                JSONObject _joRoot = new JSONObject(strResponse);
                int _code = Integer.valueOf(_joRoot.getString("code"));
                if (_code == 0) {
                    JSONObject data = _joRoot.getJSONObject("data");
                    JSONArray _jagyms = data.getJSONArray("favGyms");
                    ArrayList<FavGymModel> gymList = new ArrayList<>();
                    for (int i = 0, gymCount = _jagyms.length(); i < gymCount; i++) {
                        JSONObject _joPark = _jagyms.getJSONObject(i);
                        // optString returns "" for a missing key, and that is replaced with "0",
                        // so the model always receives a non-empty type string.
                        String type = _joPark.optString("gymType");
                        if (type.equals("")) {
                            type = "0";
                        }
                        int teacherLimitNum = _joPark.optInt("teacherLimitNum");
                        int isMN = _joPark.optInt("isMN");
                        // The reply's promotFlag key feeds the model's showRemainFlag. Each of
                        // these three ints defaults to 0 when absent.
                        int showRemainFlag =  _joPark.optInt("promotFlag");
                        // The last constructor argument is always an empty string here. Missing
                        // gymId and vipTag become 0, and missing strings become "".
                        FavGymModel gym = new FavGymModel(_joPark.optInt("gymId"), _joPark.optString("gymName"), _joPark.optString("gymFavImg"), _joPark.optString("baName"), type ,_joPark.optInt("vipTag"),"");
                        gym.setTeacherLimitNum(teacherLimitNum);
                        gym.setIsMN(isMN);
                        gym.setShowRemainFlag(showRemainFlag);
                        gymList.add(gym);
                    }
                    delegate.getFavoriteGymSuccess(gymList);
                } else {
                    String _error = _joRoot.getString("msg");
                    delegate.getFavoriteGymFailed(_error);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // The failure text includes the exception's own description, so the delegate sees
                // the parser's reason.
                delegate.getFavoriteGymFailed("json 解析失败 " + e.toString());
            }

        }else{
            delegate.getFavoriteGymFailed("获取失败");
        }
        return false;
    }

    @Override
    public String packageProtocol() {
        JSONObject _joRequest = new JSONObject();
        try {
            _joRequest.put("token", token);
            // studentId is put as an int, so the body carries a JSON number, e.g. "studentId":42.
            _joRequest.put("studentId", studentId);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return _joRequest.toString();
    }
}
