/*
 * Fetches the app's advertisement list. The request body is an empty JSON object. parseProtocol
 * turns a code-0 reply's data.adList into AppAdModel objects and hands them to the delegate
 * together with data.steps as an int. Because msg is read before code is checked, a reply without
 * msg fails even when code is 0. Every error path ends in getAppAdsFailed, and the method returns
 * false on every path.
 */
package com.quamevo.app.android.mandaring.protocols.version1;

import android.text.TextUtils;

import com.quamevo.app.android.mandaring.model.versionOld.AppAdModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Protocol_getAppAds extends ProtocolBase {
    static final String CMD = "getAppAds";

    private Protocol_GetAppAdsDelegate delegate;

    /**
     * 设置代理对象
     */
    public Protocol_getAppAds setDelegate(Protocol_GetAppAdsDelegate delegate) {
        this.delegate = delegate;
        return this;
    }

    @Override
    public String getUrl() {
        return "https://api.courses.example/getAppAds";
    }

    @Override
    public String packageProtocol() {
        JSONObject _joRequest = new JSONObject();
        return _joRequest.toString();
    }

    @Override
    public boolean parseProtocol(String strResponse) {
        if(!TextUtils.isEmpty(strResponse)){
            try {
                JSONObject _joRoot = new JSONObject(strResponse);
                int _status = Integer.valueOf(_joRoot.getString("code"));
                String msg=_joRoot.getString("msg");
                if (_status == 0) {
                    JSONObject data=_joRoot.getJSONObject("data");
                    // steps arrives as a string and is converted only after the list is built; for
                    // example, "3" becomes 3. A missing steps or adList key throws, and the reply
                    // is reported as a data failure.
                    String step=data.getString("steps");
                    JSONArray adLists=data.getJSONArray("adList");
                    ArrayList<AppAdModel> ads=new ArrayList<AppAdModel>();
                    for(int i=0;i<adLists.length();i++){
                        JSONObject ad=adLists.getJSONObject(i);
                        // optString and optInt turn missing fields into an empty string and 0, so
                        // a partial ad entry still yields a model instead of failing the whole
                        // list.
                        AppAdModel appAd=new AppAdModel(ad.optString("imgUrl"),ad.optInt("id"),ad.optString("adName"));
                        ads.add(appAd);
                    }
                    delegate.getAppAdsSuccess(ads,Integer.parseInt(step));
                } else {
                    delegate.getAppAdsFailed(msg);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                delegate.getAppAdsFailed("数据获取失败");
            }

        }else{
            delegate.getAppAdsFailed("网络请求错误，请检查网络连接");
        }
        return false;
    }


    public interface Protocol_GetAppAdsDelegate {
        void getAppAdsSuccess(ArrayList<AppAdModel> ads,int steps);
        void getAppAdsFailed(String msg);
    }


}
