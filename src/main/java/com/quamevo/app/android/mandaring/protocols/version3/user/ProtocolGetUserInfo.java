/*
 * Requests the signed-in user's profile and builds a UserDetailInfoModel from the reply. The
 * caller sets a delegate and the userId and token. packageProtocol then sends them form-encoded,
 * and parseProtocol maps the nested user object into the model. The outcome goes to the delegate's
 * success or failure callback.
 */
package com.quamevo.app.android.mandaring.protocols.version3.user;

import android.text.TextUtils;

import com.quamevo.app.android.mandaring.model.version3.ImageThumbModel;
import com.quamevo.app.android.mandaring.model.version3.UserDetailInfoModel;
import com.quamevo.app.android.mandaring.protocols.version1.ProtocolBase;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class ProtocolGetUserInfo extends ProtocolBase {

    static final String CMD = "user/detailInfo";

    ProtocolGetUserInfoDelegate delegate;
    private String userId;
    private String token;

    public interface ProtocolGetUserInfoDelegate {
        public void getUserInfoSuccess(UserDetailInfoModel userInfo);

        public void getUserInfoFailed(String msg);

    }

    public ProtocolGetUserInfo setDelegate(ProtocolGetUserInfoDelegate delegate) {
        this.delegate = delegate;
        return this;
    }

    /**
     * Must be called before packageProtocol; both values are sent as given.
     */
    public void setData(String userId, String token) {
        this.userId = userId;
        this.token = token;
    }

    @Override
    public String getUrl() {
        return "https://api.service.example/" + CMD;
    }

    @Override
    public String packageProtocol() {
        List<BasicNameValuePair> params = new LinkedList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("userId", userId));
        params.add(new BasicNameValuePair("token", token));
        // With userId 7 and token abc this yields userId=7&token=abc.
        return URLEncodedUtils.format(params, "UTF-8");
    }

    @Override
    public boolean parseProtocol(String strResponse) {
        // A null or empty reply goes straight to the network-failure message.
        if (!TextUtils.isEmpty(strResponse)) {
            try {
                JSONObject _joRoot = new JSONObject(strResponse);
                int _code = _joRoot.optInt("code");
                String msg = _joRoot.optString("message");
                JSONObject responseObject = _joRoot.optJSONObject("responseObject");
                if (_code ==1) {
                    // getJSONObject throws when responseObject or user is missing, so such a
                    // success reply ends in the parse-failure callback instead of a half-filled
                    // model.
                    JSONObject job= _joRoot.getJSONObject("responseObject").getJSONObject("user");
                    UserDetailInfoModel userDetailInfoModel = new UserDetailInfoModel();
                    userDetailInfoModel.setUserId(job.optString("userId"));
                    userDetailInfoModel.setToken(job.optString("token"));
                    userDetailInfoModel.setNickName(job.optString("nickname"));
                    // The raw birthday string is stored through setAge with no conversion.
                    userDetailInfoModel.setAge(job.optString("birthday"));
                    userDetailInfoModel.setGender(job.optString("gender"));
                    // A thumbnail model is always attached; when headImage is absent its fields
                    // are simply left unset, so consumers never get a null image model.
                    ImageThumbModel imageThumbModel=new ImageThumbModel();
                    JSONObject job_img=job.optJSONObject("headImage");
                    if(job_img!=null){
                        imageThumbModel.setThumbnailImage(job_img.optString("thumbnail"));
                        imageThumbModel.setImage(job_img.optString("image"));
                    }
                    userDetailInfoModel.setImageThumbModel(imageThumbModel);
                    // The delegate must be set; a null delegate would throw here.
                    delegate.getUserInfoSuccess(userDetailInfoModel);
                } else {
                    delegate.getUserInfoFailed(msg);
                }

            } catch (JSONException e) {
                e.printStackTrace();
                delegate.getUserInfoFailed("数据解析失败");
            }
        } else {
            delegate.getUserInfoFailed("获取失败，请检查您的网络连接");
        }
        // false is returned on every path; the delegate carries the result.
        return false;
    }
}
