/*
 * Fetches a city's gym types for the gym-type picker. packageProtocol form-encodes the cityCode
 * set beforehand. parseProtocol turns the response into SelectTypeCodeModel items and reports
 * through the Callback, which must be set before parsing. On success it calls onGymsLoaded and
 * returns true; for each failure it detects, it calls onError and returns false.
 */
package com.quamevo.app.android.mandaring.d.a;

import android.text.TextUtils;

import com.quamevo.app.android.mandaring.model.versionOld.SelectTypeCodeModel;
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
 * 获取城市的场馆类型 (GET gym/type with cityCode), for the gym-type picker.
 */
public class GymTypeTask extends ProtocolBase {

	public interface Callback {
		void onGymsLoaded(ArrayList<SelectTypeCodeModel> gyms);

		void onError(String message);
	}

	static final String CMD = "gym/type";
	private Callback callback;
	private String cityCode;

	public void setCallback(Callback callback) {
		this.callback = callback;
	}

	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}

	@Override
	public String getUrl() {
		return "https://api.app.example/gym/type";
	}

	@Override
	public String packageProtocol() {
		List<BasicNameValuePair> params = new LinkedList<BasicNameValuePair>();
		// Sent as cityCode=<value>, URL-encoded as UTF-8.
		params.add(new BasicNameValuePair("cityCode", "" + cityCode));
		return URLEncodedUtils.format(params, "UTF-8");
	}

	@Override
	public boolean parseProtocol(String strResponse) {
		// A null or empty body is reported as a network failure.
		if (TextUtils.isEmpty(strResponse)) {
			callback.onError("获取失败，请检查您的网络连接");
			return false;
		}
		try {
			JSONObject _joRoot = new JSONObject(strResponse);
			// Any code other than 1 is a server-side failure, and its message field is passed to
			// onError.
			if (_joRoot.optInt("code") != 1) {
				callback.onError(_joRoot.optString("message"));
				return false;
			}
			ArrayList<SelectTypeCodeModel> types = new ArrayList<SelectTypeCodeModel>();
			JSONObject responseObject = _joRoot.optJSONObject("responseObject");
			// A missing responseObject or gymType array yields an empty list, which is still
			// reported as success.
			JSONArray jar = responseObject == null ? null : responseObject.optJSONArray("gymType");
			for (int i = 0; jar != null && i < jar.length(); i++) {
				JSONObject job = jar.optJSONObject(i);
				// Each entry becomes a model with typeName as its name and typeId as its id;
				// missing keys give empty strings.
				types.add(new SelectTypeCodeModel(job.optString("typeName"), job.optString("typeId")));
			}
			callback.onGymsLoaded(types);
			return true;
		} catch (JSONException e) {
			e.printStackTrace();
			callback.onError("数据解析失败");
			return false;
		}
	}
}
