/*
 * Requests groupons similar to one groupon and delivers them as CourseDetailModel objects. It
 * follows the course recommendation request, differing in the path and in sending grouponId, and
 * maps each item of the "search" array with ProtocolGetRecommendCourseList.parseCourse.
 * setDelegate and setData must be called before sending, since packageProtocol reads the stored
 * values and parseProtocol reports every outcome through the delegate.
 */
package com.quamevo.app.android.mandaring.protocols.version3.groupon;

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

//相似团购推荐
public class ProtocolGetRecommendGrouponList extends ProtocolBase {
	/**
	 * parseProtocol ends in one of these two: success with a list that may be empty, or failure
	 * with a message.
	 */
	public interface ProtocolGetRecommendGrouponListDelegate {

		public void getRecommendGrouponListSuccess(ArrayList<CourseDetailModel> results);

		public void getRecommendGrouponListFailed(String msg);

	}

	static final String CMD = "groupon/recommend";
	ProtocolGetRecommendGrouponListDelegate delegate;
	private String userId;
	private String token;
	/**
	 * The only parameter sent besides the optional credentials.
	 */
	private String grouponId;

	public ProtocolGetRecommendGrouponList setDelegate(
			ProtocolGetRecommendGrouponListDelegate delegate) {
		this.delegate = delegate;
		return this;
	}

	public void setData(String userId, String token, String grouponId) {
		this.userId = userId;
		this.token = token;
		this.grouponId = grouponId;
	}

	@Override
	public String getUrl() {
		return "http://service.example/" + CMD;
	}

	@Override
	public String packageProtocol() {
		List<BasicNameValuePair> params = new LinkedList<BasicNameValuePair>();
		// An empty userId leaves out both userId and token.
		if (!userId.isEmpty()) {
			params.add(new BasicNameValuePair("userId", userId));
			params.add(new BasicNameValuePair("token", token));
		}
		params.add(new BasicNameValuePair("grouponId", grouponId));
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
					// 列表项与课程列表相同
					ArrayList<CourseDetailModel> results = new ArrayList<CourseDetailModel>();
					if (responseObject != null) {
						// Items are read from "search"; a success without this array still
						// delivers an empty list.
						JSONArray jar = responseObject.optJSONArray("search");
						if (jar != null) {
							for (int i = 0; i < jar.length(); i++) {
								results.add(ProtocolGetRecommendCourseList
										.parseCourse(jar.optJSONObject(i)));
							}
						}
					}
					delegate.getRecommendGrouponListSuccess(results);
				} else {
					delegate.getRecommendGrouponListFailed(msg);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// Any items read before the error are dropped; only the failure text is delivered.
				delegate.getRecommendGrouponListFailed("数据解析失败");
			}
		} else {
			delegate.getRecommendGrouponListFailed("获取失败，请检查您的网络连接");
		}
		// Always false; results reach the caller only through the delegate.
		return false;
	}
}
