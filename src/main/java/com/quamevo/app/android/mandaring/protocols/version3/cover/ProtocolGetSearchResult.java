/*
 * Sends a keyword search for a city and a position and turns each match into a SearchResultModel
 * holding keyId, type, name and count. setDelegate and setData must come first. packageProtocol
 * encodes the stored values into a query, and parseProtocol reads the "search" array and reports
 * either the list or a failure message to the delegate. The type and keyId of a match are the
 * values that ProtocolGetSearchResultDetail.setData takes to list the courses under it.
 */
package com.quamevo.app.android.mandaring.protocols.version3.cover;

import android.text.TextUtils;

import com.quamevo.app.android.mandaring.model.version3.SearchResultModel;
import com.quamevo.app.android.mandaring.protocols.version1.ProtocolBase;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 关键字搜索：返回匹配的类别、场馆或课程（keyId、type、名称、数量）。
 */
public class ProtocolGetSearchResult extends ProtocolBase {
	/**
	 * parseProtocol ends in one of these two: success with a list that may be empty, or failure
	 * with the server message or a fixed text.
	 */
	public interface ProtocolGetSearchResultDelegate {

		public void getSearchResultSuccess(ArrayList<SearchResultModel> results);

		public void getSearchResultFailed(String msg);

	}

	static final String CMD = "cover/search";
	ProtocolGetSearchResultDelegate delegate;
	private String userId;
	private String token;
	private String cityCode;
	private String longitude;
	private String latitude;
	private String keyword;

	public ProtocolGetSearchResult setDelegate(
			ProtocolGetSearchResultDelegate delegate) {
		this.delegate = delegate;
		return this;
	}

	/**
	 * Stores all values as given; the coordinates are strings here, while the detail request takes
	 * them as doubles.
	 */
	public void setData(String userId, String token, String cityCode,
			String longitude, String latitude, String keyword) {
		this.userId = userId;
		this.token = token;
		this.cityCode = cityCode;
		this.longitude = longitude;
		this.latitude = latitude;
		this.keyword = keyword;
	}

	@Override
	public String getUrl() {
		return "https://api.app.example/" + CMD;
	}

	@Override
	public String packageProtocol() {
		List<BasicNameValuePair> params = new LinkedList<BasicNameValuePair>();
		// An empty userId leaves out both userId and token, so the search is sent without
		// credentials.
		if (!userId.isEmpty()) {
			params.add(new BasicNameValuePair("userId", userId));
			params.add(new BasicNameValuePair("token", token));
		}
		params.add(new BasicNameValuePair("cityCode", cityCode));
		params.add(new BasicNameValuePair("longitude", longitude));
		params.add(new BasicNameValuePair("latitude", latitude));
		// The keyword is percent-encoded as UTF-8 by format below, so spaces and Chinese text are
		// encoded, a space becoming "+".
		params.add(new BasicNameValuePair("keyword", keyword));
		return URLEncodedUtils.format(params, "UTF-8");
	}

	@Override
	public boolean parseProtocol(String strResponse) {
		if (!TextUtils.isEmpty(strResponse)) {
			try {
				JSONObject _joRoot = new JSONObject(strResponse);
				// A missing or non-numeric code reads as 0 and is treated as a failure.
				int code = _joRoot.optInt("code");
				String msg = _joRoot.optString("message");
				JSONObject responseObject = _joRoot
						.optJSONObject("responseObject");
				if (code == 1) {
					ArrayList<SearchResultModel> results = new ArrayList<SearchResultModel>();
					if (responseObject != null) {
						JSONArray jar = responseObject.optJSONArray("search");
						if (jar != null) {
							for (int i = 0; i < jar.length(); i++) {
								JSONObject job = jar.optJSONObject(i);
								SearchResultModel result = new SearchResultModel();
								// keyId is kept as text while type and count go through optInt, so
								// a missing type or count becomes 0.
								result.setKeyId(job.optString("keyId"));
								result.setType(job.optInt("type"));
								result.setName(job.optString("name"));
								result.setCount(job.optInt("count"));
								results.add(result);
							}
						}
					}
					// A success without responseObject or without the "search" array still calls
					// success, with an empty list.
					delegate.getSearchResultSuccess(results);
				} else {
					delegate.getSearchResultFailed(msg);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				delegate.getSearchResultFailed("数据解析失败");
			}
		} else {
			delegate.getSearchResultFailed("获取失败，请检查您的网络连接");
		}
		// Always false; results reach the caller only through the delegate.
		return false;
	}
}
