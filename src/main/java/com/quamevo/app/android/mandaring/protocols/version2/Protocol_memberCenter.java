/*
 * Loads the member-center data: setData stores the token, member id and city code, packageProtocol
 * sends them as JSON with the member id passed through DES3Utils.encode, and parseProtocol reads
 * data.member into a MemberInfoModel. It fills in profile fields, balance, counts, package display
 * messages and a list of MemberPkgValidModel validity entries, and hands the model to the
 * delegate. Failures go to the delegate as a message, so setDelegate must be called before
 * parsing.
 */
package com.quamevo.app.android.mandaring.protocols.version2;

import android.text.TextUtils;

import com.quamevo.app.android.mandaring.model.versionOld.MemberInfoModel;
import com.quamevo.app.android.mandaring.model.versionOld.MemberPkgValidModel;
import com.quamevo.app.android.mandaring.protocols.version1.ProtocolBase;
import com.quamevo.app.android.mandaring.uitl.DES3Utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Protocol_memberCenter extends ProtocolBase {


    static final String CMD = "/apiMember/memberCenter";
    private Protocol_memberCenterDelegate delegate;
    private String token;
    private String memberId;
    private String cityCode;

    public Protocol_memberCenter setDelegate(Protocol_memberCenterDelegate delegate) {
        this.delegate = delegate;
        return this;
    }

    public void setData(String token, String memberId, String cityCode) {
        this.token = token;
        this.memberId = memberId;
        this.cityCode = cityCode;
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
            // Only memberId passes through DES3Utils.encode; token and cityCode go out unchanged.
            // Any exception thrown here ends the try block, so cityCode, written after it, would
            // be missing from the body.
            _joRequest.put("memberId", DES3Utils.encode(memberId));
            _joRequest.put("cityCode", cityCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return _joRequest.toString();
    }

    @Override
    public boolean parseProtocol(String strResponse) {
        if (!TextUtils.isEmpty(strResponse)) {
            try {
                JSONObject joRoot = new JSONObject(strResponse);
                // getString turns a numeric code into text, which Integer.valueOf parses back; a
                // missing code throws JSONException and is reported with the parse-failure
                // message.
                int code = Integer.valueOf(joRoot.getString("code"));
                if (code == 1) {
                    JSONObject jdata = joRoot.getJSONObject("data");
                    // Both data and its member object are required; if either is missing, the
                    // delegate gets the parse-failure message.
                    JSONObject jmember = jdata.getJSONObject("member");

                    MemberInfoModel member = new MemberInfoModel();
                    String headImg = jmember.optString("headImg");
                    String nickname = jmember.optString("nickName");
                    int gender = jmember.optInt("gender");
                    int age = jmember.optInt("age");
                    int totalBalance = jmember.optInt("totalBalance");
                    int ticketCount = jmember.optInt("ticketCount");
                    int favouriteCount = jmember.optInt("favouriteCount");
                    String standardPackageDisplayMsg = jmember.optString("standardPackageDisplayMsg");
                    String vipPackageDisplayMsg = jmember.optString("vipPackageDisplayMsg");

                    ArrayList<MemberPkgValidModel> validateList = new ArrayList<>();
                    // The validity list is optional: when it is absent or not an array, the loop
                    // condition fails at once and the member receives an empty list.
                    JSONArray j_v_list = jmember.optJSONArray("memberPkgValidityList");
                    for(int j = 0; j_v_list != null && j < j_v_list.length(); j++){
                        // An entry that is not an object throws, which drops the whole reply to
                        // the parse-failure message instead of skipping that entry.
                        JSONObject jb = j_v_list.getJSONObject(j);
                        MemberPkgValidModel mpm = new MemberPkgValidModel();
                        mpm.setProductId(jb.optInt("productId"));
                        mpm.setProductRating(jb.optInt("productRating"));
                        mpm.setProductRatingTag(jb.optString("productRatingTag"));
                        mpm.setValidityTag(jb.optString("validityTag"));
                        // The explicit 0 matches optInt's own default, so a missing buyNow reads
                        // as 0.
                        mpm.setBuyNow(jb.optInt("buyNow", 0));
                        validateList.add(mpm);
                    }

                    member.setHeadImg(headImg);
                    member.setNickname(nickname);
                    member.setGender(gender);
                    member.setAge(age);
                    member.setTotalBalance(totalBalance);
                    member.setTicketCount(ticketCount);
                    member.setFavouriteCount(favouriteCount);
                    member.setStandardPackageDisplayMsg(standardPackageDisplayMsg);
                    member.setVipPackageDisplayMsg(vipPackageDisplayMsg);
                    // The validity list is attached after the scalar fields; the model is only
                    // passed on once all of them are set.
                    member.setMemberPkgValid(validateList);

                    delegate.memberCenterSuccess(member);
                } else {
                    // msg is required on failure; a reply without it throws and is reported with
                    // the parse-failure message.
                    String _error = joRoot.getString("msg");
                    delegate.memberCenterFailed(_error);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                delegate.memberCenterFailed("数据解析失败");
            }
        } else {
            delegate.memberCenterFailed("获取失败，请检查您的网络连接");
        }
        return false;
    }

    public interface Protocol_memberCenterDelegate {
        void memberCenterSuccess(MemberInfoModel member);

        void memberCenterFailed(String error);
    }
}
