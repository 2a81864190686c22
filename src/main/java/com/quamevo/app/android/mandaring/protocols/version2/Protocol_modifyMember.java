/*
 * Sends a profile update: setData and setCity supply the values, packageProtocol writes token and
 * the encoded member id plus only the optional fields that pass their checks, and parseProtocol
 * passes the server's msg to the delegate on success or failure. Both setData and setCity must be
 * called before packageProtocol, because nickName and cityCode are dereferenced there.
 */
package com.quamevo.app.android.mandaring.protocols.version2;

import android.text.TextUtils;

import com.quamevo.app.android.mandaring.protocols.version1.ProtocolBase;
import com.quamevo.app.android.mandaring.uitl.DES3Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class Protocol_modifyMember extends ProtocolBase {
    static final String CMD = "/apiMember/modifyMember";
    private Protocol_modifyMemberDelegate delegate;
    private String token;
    private String memberId;
    private String nickName;
    private int age;
    private int gender;
    private String headImg;
    private String cityCode;

    public Protocol_modifyMember setDelegate(Protocol_modifyMemberDelegate delegate) {
        this.delegate = delegate;
        return this;
    }
    /**
     * The city code is kept separate from setData; an empty string leaves it out of the request.
     */
    public void setCity(String cityCode){
        this.cityCode = cityCode;
    }
    public void setData(String token, String memberId, String nickName, int age,int gender, String headImg) {
        this.token = token;
        this.memberId = memberId;
        this.nickName = nickName;
        this.age = age;
        this.gender = gender;
        this.headImg = headImg;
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
            _joRequest.put("memberId", DES3Utils.encode(memberId));

            // Pass an empty nickName, not null, to leave it out.
            if(!nickName.isEmpty()) {
                _joRequest.put("nickName", nickName);
            }

            // An age of 0 or less is omitted, so 0 means unchanged.
            if(age > 0) {
                _joRequest.put("age", age);
            }

            // Gender is omitted only at -1 or below, so a gender of 0 is still sent.
            if(gender > -1) {
                _joRequest.put("gender", gender);
            }

            // headImg is always written; a null value removes the key through org.json's put,
            // while an empty string is sent as is.
            _joRequest.put("headImg",headImg);

            if(!cityCode.isEmpty()) {
                _joRequest.put("cityCode", cityCode);
            }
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
                // Both branches read msg with getString, so a reply without msg is reported with
                // the parse-failure message even when code is 1.
                int code = Integer.valueOf(joRoot.getString("code"));
                if (code == 1) {
                    String msg = joRoot.getString("msg");
                    delegate.modifyMemberSuccess(msg);
                } else {
                    String _error = joRoot.getString("msg");
                    delegate.modifyMemberFailed(_error);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                delegate.modifyMemberFailed("数据解析失败");
            }
        } else {
            delegate.modifyMemberFailed("获取失败，请检查您的网络连接");
        }
        // Always false; the delegate carries the outcome.
        return false;
    }

    public interface Protocol_modifyMemberDelegate {
        void modifyMemberSuccess(String msg);

        void modifyMemberFailed(String error);
    }
}
