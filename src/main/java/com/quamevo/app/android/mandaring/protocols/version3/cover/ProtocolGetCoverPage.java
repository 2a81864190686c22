/*
 * Fetches one page of home-screen cards for a city and a position and delivers them to the
 * delegate as CoverEntityModel objects. setDelegate and setData must be called before the request
 * is sent. packageProtocol turns the stored strings into a form-encoded query, and parseProtocol
 * maps each item of the "cover" array field by field. Every outcome, an empty body and malformed
 * JSON included, is reported through one of the two delegate callbacks.
 */
package com.quamevo.app.android.mandaring.protocols.version3.cover;

import android.text.TextUtils;

import com.quamevo.app.android.mandaring.model.version3.CoverEntityModel;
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
 * 获取首页卡片（课程类别、团购、活动）的一页，结果为 CoverEntityModel 列表。
 */
public class ProtocolGetCoverPage extends ProtocolBase {

	static final String CMD = "cover/page";
	/**
	 * Must be set before parseProtocol runs, since every branch there calls it.
	 */
	ProtocolGetCoverPageDelegate delegate;

	/**
	 * All request values are kept as strings and sent unchanged; paging values such as pageStart
	 * "0" and pageSize "10" are not checked here.
	 */
	private String userId;
	private String token;
	private String cityCode;
	private String longitude;
	private String latitude;
	private String pageStart;
	private String pageSize;

	public ProtocolGetCoverPage setDelegate(ProtocolGetCoverPageDelegate delegate) {
		this.delegate = delegate;
		return this;
	}

	/**
	 * Takes longitude before latitude, and the query sends them in that same order.
	 */
	public void setData(String userId, String token, String cityCode, String longitude,
			String latitude, String pageStart, String pageSize) {
		this.userId = userId;
		this.token = token;
		this.cityCode = cityCode;
		this.longitude = longitude;
		this.latitude = latitude;
		this.pageStart = pageStart;
		this.pageSize = pageSize;
	}

	@Override
	public String getUrl() {
		return "https://api.app.example/" + CMD;
	}

	@Override
	public String packageProtocol() {
		List<BasicNameValuePair> params = new LinkedList<BasicNameValuePair>();
		// 未登录时不带用户信息；登录后服务器据此标出已收藏的卡片。
		if (!TextUtils.isEmpty(userId)) {
			params.add(new BasicNameValuePair("userId", userId));
			params.add(new BasicNameValuePair("token", token));
		}
		// Sent on every request, with or without credentials.
		params.add(new BasicNameValuePair("cityCode", cityCode));
		params.add(new BasicNameValuePair("longitude", longitude));
		params.add(new BasicNameValuePair("latitude", latitude));
		params.add(new BasicNameValuePair("pageStart", pageStart));
		params.add(new BasicNameValuePair("pageSize", pageSize));
		// Joins the pairs with "&" in insertion order, each value percent-encoded as UTF-8.
		return URLEncodedUtils.format(params, "UTF-8");
	}

	@Override
	public boolean parseProtocol(String strResponse) {

		if (!TextUtils.isEmpty(strResponse)) {
			try {
				JSONObject _joRoot = new JSONObject(strResponse);

				// A missing or non-numeric code reads as 0 and takes the failure branch.
				int _code = _joRoot.optInt("code");
				String msg = _joRoot.optString("message");
				JSONObject responseObject = _joRoot.optJSONObject("responseObject");

				if (_code == 1) {
					ArrayList<CoverEntityModel> covers = new ArrayList<CoverEntityModel>();
					// A missing responseObject or cover array is an empty page.
					if (responseObject != null) {
						JSONArray ar = responseObject.optJSONArray("cover");
						for (int i = 0; ar != null && i < ar.length(); i++) {
							JSONObject job = ar.optJSONObject(i);
							CoverEntityModel cover = new CoverEntityModel();
							// Numeric fields use optInt, so a missing id, type, isFavorite or
							// needInstructor becomes 0; missing text fields become "".
							cover.setId(job.optInt("id"));
							cover.setType(job.optInt("type"));
							cover.setTitle(job.optString("title"));
							cover.setSubTitle(job.optString("subTitle"));
							cover.setContent(job.optString("content"));
							cover.setBgUrl(job.optString("bgUrl"));
							// 价格为分的文本，如 "9900"
							cover.setPrice(job.optString("price"));
							// costPrice is kept as text, the same way as price, without any
							// conversion.
							cover.setCostPrice(job.optString("costPrice"));
							cover.setCommercialDistrict(job.optString("commercialDistrict"));
							cover.setIsFavorite(job.optInt("isFavorite"));
							cover.setNeedInstructor(job.optInt("needInstructor"));
							covers.add(cover);
						}
					}
					// Called once, after the whole page has been read, with an empty list when
					// nothing was found.
					delegate.getCoverPageSuccess(covers);
				} else {
					delegate.getCoverPageFailed(msg);
				}

			} catch (JSONException e) {
				e.printStackTrace();
				// Whatever list was built before the error is dropped; the delegate sees only the
				// failure message.
				delegate.getCoverPageFailed("数据解析失败");
			}
		} else {
			delegate.getCoverPageFailed("获取失败，请检查您的网络连接");
		}

		// Always returns false; results reach the caller only through the delegate.
		return false;
	}

	/**
	 * Used by setDelegate above. Implementers receive the card list on success or a message on any
	 * failure.
	 */
	public interface ProtocolGetCoverPageDelegate {
		void getCoverPageSuccess(ArrayList<CoverEntityModel> covers);

		void getCoverPageFailed(String result);
	}

}
