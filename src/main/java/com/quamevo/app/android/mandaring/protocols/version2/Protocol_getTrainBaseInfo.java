/*
 * Fetches a member's basic training profile: setData stores the member id and token,
 * packageProtocol sends them as JSON, and parseProtocol copies gender, height, weight and the
 * city, district and business-code fields from data into a MemberInfoModel for the delegate. Every
 * outcome reaches the caller through the delegate, so set it before parsing.
 */
package com.quamevo.app.android.mandaring.protocols.version2;

import android.text.TextUtils;

import com.quamevo.app.android.mandaring.model.versionOld.MemberInfoModel;
import com.quamevo.app.android.mandaring.protocols.version1.ProtocolBase;

import org.json.JSONException;
import org.json.JSONObject;

public class Protocol_getTrainBaseInfo extends ProtocolBase {
    static final String CMD = "/apiTrainSchedule/baseInfo";
    Protocol_getTrainBaseInfoDelegate delegate;
    public String memberId;
    public String token;

    public Protocol_getTrainBaseInfo setDelegate(Protocol_getTrainBaseInfoDelegate delegate) {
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
        // An empty or null response is reported as a network failure.
        if (!TextUtils.isEmpty(strResponse)) {
            try {
                JSONObject _joRoot = new JSONObject(strResponse);
                int _code = _joRoot.optInt("code");
                String msg = _joRoot.optString("msg");

                if (_code == 1) {   //success
                    // data is required here: without it getJSONObject throws and the delegate gets
                    // the parse-failure message.
                    JSONObject jData = _joRoot.getJSONObject("data");

                    MemberInfoModel member = new MemberInfoModel();
                    member.setGender(jData.optInt("gender"));
                    // Height and weight are read as whole numbers, so a reply value such as 70.5
                    // becomes 70.
                    member.setHeight(jData.optInt("height"));
                    member.setWeight(jData.optInt("weight"));
                    member.setCity(jData.optString("city"));
                    member.setDistrict(jData.optString("district"));
                    // For a JSON null, Android's optString returns the text "null", so that
                    // literal is mapped to an empty string; a missing key already yields an empty
                    // string. city and district get no such mapping.
                    String sc = jData.optString("businessCode");
                    if(sc.equals("null")){
                        sc = "";
                    }
                    member.setBusinessCode(sc);
                    member.setCityName(jData.optString("cityName"));
                    member.setDistrictName(jData.optString("districtName"));
                    // The same "null" mapping applies to the business code's display name.
                    String s = jData.optString("businessCodeName");
                    if(s.equals("null")){
                        s = "";
                    }
                    member.setBusinessCodeName(s);

                    delegate.getTrainBaseInfoSuccess(member);
                } else {
                    delegate.getTrainBaseInfoFailed(msg);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                delegate.getTrainBaseInfoFailed("数据解析失败");
            }
        } else {
            delegate.getTrainBaseInfoFailed("获取失败，请检查您的网络连接");
        }
        // Always false; the delegate carries the result.
        return false;
    }

    public interface Protocol_getTrainBaseInfoDelegate {
        void getTrainBaseInfoSuccess(MemberInfoModel member);

        void getTrainBaseInfoFailed(String error);
    }


}
