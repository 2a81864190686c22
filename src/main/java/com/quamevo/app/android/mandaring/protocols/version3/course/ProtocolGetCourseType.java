/*
 * Fetches the course categories for a city and gives the caller a list that starts with a
 * catch-all entry. setDelegate and setData come first. packageProtocol sends only cityCode, and
 * parseProtocol appends one SelectTypeCodeModel per server entry before reporting through the
 * delegate.
 */
package com.quamevo.app.android.mandaring.protocols.version3.course;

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

public class ProtocolGetCourseType extends ProtocolBase {
	public interface ProtocolGetCourseTypeDelegate {

		public void getCourseTypeSuccess(ArrayList<SelectTypeCodeModel> courseTypes);

		public void getCourseTypeFailed(String message);

	}

	static final String CMD = "course/type";
	ProtocolGetCourseTypeDelegate delegate;
	private String cityCode;

	public ProtocolGetCourseType setDelegate(ProtocolGetCourseTypeDelegate delegate) {
		this.delegate = delegate;
		return this;
	}

	public void setData(String cityCode) {
		this.cityCode = cityCode;
	}

	@Override
	public String getUrl() {
		return "https://api.fitclass.example/course/type";
	}

	@Override
	public String packageProtocol() {
		List<BasicNameValuePair> params = new LinkedList<BasicNameValuePair>();
		// A null cityCode is sent as the text "null" because of the string concatenation.
		params.add(new BasicNameValuePair("cityCode", "" + cityCode));

		return URLEncodedUtils.format(params, "UTF-8");
	}

	@Override
	public boolean parseProtocol(String strResponse) {
		if (!TextUtils.isEmpty(strResponse)) {
			JSONObject _joRoot = null;
			try {
				_joRoot = new JSONObject(strResponse);
				int _code = _joRoot.optInt("code");
				String msg = _joRoot.optString("message");
				JSONObject responseObject = _joRoot
						.optJSONObject("responseObject");
				
				ArrayList<SelectTypeCodeModel> types = new ArrayList<SelectTypeCodeModel>();
				// The catch-all entry with code "0" is always first, so two server types give a
				// list of three. The list is built before the code check but is handed over only
				// on success.
				types.add(new SelectTypeCodeModel("全部类别", "0"));
				if (_code == 1) {

					if (responseObject != null) {
						JSONArray jar = responseObject
								.optJSONArray("courseType");
						for (int i = 0; jar != null && i < jar.length(); i++) {
							JSONObject job = jar.optJSONObject(i);
							String typeName = job.optString("typeName");
							// typeId is read as a string and used as the type code; missing fields
							// become empty strings.
							String typeCode = job.optString("typeId");
							SelectTypeCodeModel type = new SelectTypeCodeModel(typeName, typeCode);
							types.add(type);
						}
					}
					delegate.getCourseTypeSuccess(types);
				} else {
					delegate.getCourseTypeFailed(msg);
				}

			} catch (JSONException e) {
				e.printStackTrace();
				delegate.getCourseTypeFailed("数据解析失败");
			}
		} else {
			delegate.getCourseTypeFailed("获取失败，请检查您的网络连接");
		}

		// Returns false on every path; outcomes go through the delegate.
		return false;
	}

}
