/*
 * Lists, one page at a time, the courses under a single search result, identified by type and
 * keyId, near the given position. After setDelegate and setData, packageProtocol encodes the
 * request. parseProtocol maps each item of the "search" array with
 * ProtocolGetRecommendCourseList.parseCourse, so items have the same shape as the recommendation
 * lists. Every outcome reaches the caller through one of the two delegate callbacks.
 */
package com.quamevo.app.android.mandaring.protocols.version3.cover;

import android.text.TextUtils;

import com.quamevo.app.android.mandaring.model.version3.CourseDetailModel;
import com.quamevo.app.android.mandaring.protocols.version1.ProtocolBase;
import com.quamevo.app.android.mandaring.protocols.version3.course.ProtocolGetRecommendCourseList;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索结果详情：一条关键字搜索结果（type + keyId）下的课程，分页，列表项与课程列表相同。
 */
public class ProtocolGetSearchResultDetail extends ProtocolBase {
	/**
	 * parseProtocol ends in one of these two: success with a list that may be empty, or failure
	 * with the server message or a fixed text.
	 */
	public interface ProtocolGetSearchResultDetailDelegate {

		public void getSearchResultDetailSuccess(ArrayList<CourseDetailModel> results);

		public void getSearchResultDetailFailed(String result);

	}

	static final String CMD = "cover/searchDetail";
	ProtocolGetSearchResultDetailDelegate delegate;
	private String userId;
	private String token;
	private String type;
	private String keyId;
	private String pageStart;
	private String pageSize;
	/**
	 * Coordinates are held as doubles and become text only when the request is packed.
	 */
	private double latitude;
	private double longitude;

	public ProtocolGetSearchResultDetail setDelegate(
			ProtocolGetSearchResultDetailDelegate delegate) {
		this.delegate = delegate;
		return this;
	}

	/**
	 * Latitude comes before longitude in this parameter list; the compiler cannot catch the two
	 * being swapped at a call site, because both are doubles.
	 */
	public void setData(String userId, String token, String type,
			String keyId, String pageStart, String pageSize, double latitude,
			double longitude) {
		this.userId = userId;
		this.token = token;
		this.type = type;
		this.keyId = keyId;
		this.pageStart = pageStart;
		this.pageSize = pageSize;
		this.latitude = latitude;
		this.longitude = longitude;
	}

	@Override
	public String getUrl() {
		return "https://api.app.example/" + CMD;
	}

	@Override
	public String packageProtocol() {
		List<BasicNameValuePair> params = new LinkedList<BasicNameValuePair>();
		// An empty userId leaves out both userId and token.
		if (!userId.isEmpty()) {
			params.add(new BasicNameValuePair("userId", userId));
			params.add(new BasicNameValuePair("token", token));
		}
		params.add(new BasicNameValuePair("type", type));
		params.add(new BasicNameValuePair("keyId", keyId));
		params.add(new BasicNameValuePair("pageStart", pageStart));
		params.add(new BasicNameValuePair("pageSize", pageSize));
		// "" + latitude uses Double.toString, so 31.23 becomes "31.23" and a value never set
		// becomes "0.0".
		params.add(new BasicNameValuePair("latitude", "" + latitude));
		params.add(new BasicNameValuePair("longitude", "" + longitude));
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
					ArrayList<CourseDetailModel> results = new ArrayList<CourseDetailModel>();
					if (responseObject != null) {
						JSONArray jar = responseObject.optJSONArray("search");
						if (jar != null) {
							for (int i = 0; i < jar.length(); i++) {
								// Shares the item mapping with the recommendation requests, so
								// every item gets a property model even when "property" is absent.
								results.add(ProtocolGetRecommendCourseList
										.parseCourse(jar.optJSONObject(i)));
							}
						}
					}
					// A success with no items delivers an empty list rather than a failure.
					delegate.getSearchResultDetailSuccess(results);
				} else {
					delegate.getSearchResultDetailFailed(msg);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				delegate.getSearchResultDetailFailed("数据解析失败");
			}
		} else {
			delegate.getSearchResultDetailFailed("获取失败，请检查您的网络连接");
		}
		// Always false; results reach the caller only through the delegate.
		return false;
	}
}
