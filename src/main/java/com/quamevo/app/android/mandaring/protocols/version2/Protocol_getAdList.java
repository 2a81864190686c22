/*
 * Fetches the advertisement list for a city and turns it into AdModel objects, plus a rotation
 * count and interval for the caller. packageProtocol sends only the city with the fixed version
 * and client values. On code 0, parseProtocol reads data.adCount, data.adCycleTime and
 * data.adList, and passes the list, count and interval to getAdListSuccess. Other codes, parse
 * errors and empty responses go to getAdListFailed, so the delegate must be set before a reply
 * arrives.
 */
package com.quamevo.app.android.mandaring.protocols.version2;

import android.text.TextUtils;

import com.quamevo.app.android.mandaring.model.versionOld.AdModel;
import com.quamevo.app.android.mandaring.protocols.version1.ProtocolBase;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Protocol_getAdList extends ProtocolBase {
	static final String CMD = "/apiStudent/getAdvertisements";
	Protocol_getAdListDelegate delegate;
    public String city;

    public Protocol_getAdList setDelegate(Protocol_getAdListDelegate delegate) {
		this.delegate = delegate;
		return this;
	}

    public void setData(String city) {
		this.city = city;
	}

	@Override
    public String getUrl() {
        return "http://api.fitness-app.example" + CMD;
    }

	@Override
    public String packageProtocol() {
		JSONObject _joRequest = new JSONObject();
		try {
			_joRequest .put("V","1.0" );
			_joRequest .put("client","1" );
            _joRequest.put("city", city);
           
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
                int _code = _joRoot.optInt("code");
                String msg = _joRoot.optString("msg");
                // As with the favourite requests, a reply without code reads as 0 and is parsed as
                // a success. A missing data object then throws and is reported as a parse failure.
                if (_code == 0) {

                    JSONObject jsonData = _joRoot.getJSONObject("data");
                    ArrayList<AdModel> ads = new ArrayList<AdModel>();

                    // adCount is passed on as the server sent it and is not compared with the
                    // length of adList.
                    int adCount = jsonData.optInt("adCount");
                    String t = jsonData.optString("adCycleTime");
                    // The interval defaults to 3. A value of "5" makes it 5, while a missing key
                    // (optString gives "") or a non-numeric string such as "x" leaves it at 3.
                    int adCycleTime = 3;
                    if (!t.isEmpty() && t != null) {
                        try{
                        adCycleTime = Integer.parseInt(t);}
                        catch(Exception e){
                            // 解析失败时保留默认轮播间隔
                        }
                    }

                    // optJSONArray returns null for a missing or non-array adList, and the loop
                    // condition then yields an empty list for the success callback.
                    JSONArray adlist = jsonData.optJSONArray("adList");
                    for (int i = 0; adlist != null && i < adlist.length(); i++) {

                        // getJSONObject throws if an entry is not an object. That aborts the whole
                        // parse into the failure callback rather than skipping the entry.
                        JSONObject ad_obj = adlist.getJSONObject(i);
                        int adID = ad_obj.optInt("adID");
                        String adImgUrl = ad_obj.optString("adImgUrl");
                        String adLinkUrl = ad_obj.optString("adLinkUrl");
                        int adOrder = ad_obj.optInt("adOrder");
                        // Entries keep the server's order in the list. adOrder is stored on each
                        // model but is not used for sorting here.
                        AdModel ad = new AdModel(adID, adImgUrl, adLinkUrl, adOrder);

                        ads.add(ad);

                    }


                    delegate.getAdListSuccess(ads, adCount, adCycleTime);
                }
                else{
                    delegate.getAdListFailed(msg);
                }

			} catch (JSONException e) {
				e.printStackTrace();
                delegate.getAdListFailed("数据解析失败");
			}

		} else {
            delegate.getAdListFailed("获取失败，请检查您的网络连接");
		}
		return false;
	}



	public interface Protocol_getAdListDelegate {

        /**
         * The third argument is the rotation interval, which is 3 unless the reply gave a parsable
         * value.
         */
        public void getAdListSuccess(ArrayList<AdModel> ads, int adCount, int t);

        public void getAdListFailed(String msg);

	}


}
