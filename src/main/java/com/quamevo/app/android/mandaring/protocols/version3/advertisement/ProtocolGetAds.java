/*
 * Fetches the advertisement list for a city and hands the caller a list of ADInfo items built from
 * the JSON reply. packageProtocol form-encodes a single cityCode parameter rather than building a
 * JSON body, and getUrl adds the slash that CMD lacks. parseProtocol reads code, message and
 * responseObject.adList from the reply. Code 1 yields a list, possibly empty, through
 * getAdsSuccess, and any other outcome yields a message through getAdsFailed.
 */
package com.quamevo.app.android.mandaring.protocols.version3.advertisement;

import android.text.TextUtils;

import com.quamevo.app.android.mandaring.protocols.version1.ProtocolBase;
import com.third_party.cycleViewPager.ADInfo;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProtocolGetAds extends ProtocolBase {

	static final String CMD = "advertisement/list";
	ProtocolGetAdsDelegate delegate;

	public ProtocolGetAds setDelegate(ProtocolGetAdsDelegate delegate) {
		this.delegate = delegate;
		return this;
	}

	public void setData(String cityCode) {
		this.cityCode = cityCode;
	}

	/**
	 * Defaults to empty, so a request sent without setData carries "cityCode=" with no value.
	 */
	private String cityCode = "";

	@Override
	public String getUrl() {
		return "https://api.app.example/" + CMD;
	}

	@Override
	public String packageProtocol() {
		List<BasicNameValuePair> params = new LinkedList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("cityCode", cityCode));
		// Encodes as UTF-8 form data. For example, cityCode "a b" becomes "cityCode=a+b", with
		// reserved characters percent-escaped.
		return URLEncodedUtils.format(params, "UTF-8");
	}

	@Override
	public boolean parseProtocol(String strResponse) {

		if (!TextUtils.isEmpty(strResponse)) {
			try {
				JSONObject _joRoot = new JSONObject(strResponse);

				int _code = _joRoot.optInt("code");
				// The failure text comes from the message key, not msg as in the version2
				// protocols.
				String msg = _joRoot.optString("message");
				JSONObject responseObject = _joRoot
						.optJSONObject("responseObject");

				ArrayList<ADInfo> ads = new ArrayList<ADInfo>();

				if (_code == 1) {
					if (responseObject != null) {
						JSONArray ar = responseObject.optJSONArray("adList");
						// A missing responseObject or adList leaves the loop unentered, so success
						// is still reported, with an empty list. Ads keep the server's array
						// order.
						for (int i = 0; ar != null && i < ar.length(); i++) {
							JSONObject job = ar.optJSONObject(i);
							ADInfo ad = new ADInfo();
							// Missing fields become 0 or an empty string through the opt getters
							// rather than throwing.
							ad.setAdID(job.optInt("adID"));
							ad.setAdOrder(job.optInt("adOrder"));
							ad.setAdImgUrl(job.optString("adImgUrl"));
							ad.setAdLinkUrl(job.optString("adLinkUrl"));
							ads.add(ad);
						}
					}

					delegate.getAdsSuccess(ads);

				} else {
					delegate.getAdsFailed(msg);
				}

			} catch (JSONException e) {
				e.printStackTrace();
				delegate.getAdsFailed("数据解析失败");
			}

		} else {
			delegate.getAdsFailed("获取失败，请检查您的网络连接");

		}

		return false;
	}

	public interface ProtocolGetAdsDelegate {
		void getAdsSuccess(ArrayList<ADInfo> ads);

		void getAdsFailed(String msg);
	}

}
