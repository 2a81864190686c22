/*
 * Fetches the gyms near a position in a city and turns each item of the "gyms" array into a
 * NearbyGymModel with id, name, type, address, coordinates and phone numbers. The request carries
 * no user credentials, only cityCode and the two coordinates. After setDelegate and setData,
 * parseProtocol hands the whole list, possibly empty, to the delegate on success, or a message on
 * failure.
 */
package com.quamevo.app.android.mandaring.protocols.version3.gym;

import android.text.TextUtils;

import com.quamevo.app.android.mandaring.model.version3.NearbyGymModel;
import com.quamevo.app.android.mandaring.protocols.version1.ProtocolBase;
import com.quamevo.app.android.mandaring.uitl.Utils_6am;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 附近场馆：按城市和当前位置取场馆列表（地图标记用）。
 */
public class ProtocolGetGymList extends ProtocolBase {
	public interface ProtocolGetGymListDelegate {

		public void getGymListSuccess(ArrayList<NearbyGymModel> gyms);

		public void getGymListFailed(String errorMessage);

	}

	static final String CMD = "gym/list";
	ProtocolGetGymListDelegate delegate;
	private String cityCode;
	/**
	 * Held as doubles and written out with Double.toString, so 121.47 becomes "121.47".
	 */
	private double longitude;
	private double latitude;

	public ProtocolGetGymList setDelegate(ProtocolGetGymListDelegate delegate) {
		this.delegate = delegate;
		return this;
	}

	/**
	 * Takes longitude before latitude, the reverse of ProtocolGetSearchResultDetail.setData.
	 */
	public void setData(String cityCode, double longitude, double latitude) {
		this.cityCode = cityCode;
		this.longitude = longitude;
		this.latitude = latitude;
	}

	@Override
	public String getUrl() {
		return "https://api.app.example/" + CMD;
	}

	@Override
	public String packageProtocol() {
		List<BasicNameValuePair> params = new LinkedList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("cityCode", cityCode));
		params.add(new BasicNameValuePair("longitude", "" + longitude));
		params.add(new BasicNameValuePair("latitude", "" + latitude));
		return URLEncodedUtils.format(params, "UTF-8");
	}

	@Override
	public boolean parseProtocol(String strResponse) {
		if (!TextUtils.isEmpty(strResponse)) {
			try {
				JSONObject _joRoot = new JSONObject(strResponse);
				// A missing or non-numeric code reads as 0 and takes the failure branch.
				int code = _joRoot.optInt("code");
				String msg = _joRoot.optString("message");
				JSONObject responseObject = _joRoot
						.optJSONObject("responseObject");
				if (code == 1) {
					ArrayList<NearbyGymModel> gyms = new ArrayList<NearbyGymModel>();
					if (responseObject != null) {
						JSONArray jar = responseObject.optJSONArray("gyms");
						if (jar != null) {
							for (int i = 0; i < jar.length(); i++) {
								JSONObject job = jar.optJSONObject(i);
								NearbyGymModel gym = new NearbyGymModel();
								// A missing or non-numeric gymId becomes 0.
								gym.setGymId(job.optInt("gymId"));
								gym.setGymName(job.optString("gymName"));
								gym.setGymType(job.optString("gymType"));
								gym.setGymAddress(job.optString("gymAddress"));
								// optDouble returns NaN when a coordinate is missing or not
								// numeric, so code that places markers from these values can
								// receive NaN.
								gym.setLongitude(job.optDouble("longitude"));
								gym.setLatitude(job.optDouble("latitude"));
								// 电话为 [{number}]，没有时为空列表
								gym.setGymTelephone(Utils_6am.getStringArrayList(
										job.optJSONArray("gymTelephone"), "number"));
								gyms.add(gym);
							}
						}
					}
					// Called once, after every item has been read, with an empty list when no gyms
					// came back.
					delegate.getGymListSuccess(gyms);
				} else {
					delegate.getGymListFailed(msg);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// Any gyms read before the error are dropped; only the failure text is delivered.
				delegate.getGymListFailed("数据解析失败");
			}
		} else {
			delegate.getGymListFailed("获取失败，请检查您的网络连接");
		}
		// Always false; results reach the caller only through the delegate.
		return false;
	}
}
