/*
 * Requests courses similar to one course and turns the response into a list of CourseDetailModel
 * objects that it hands to the delegate. setDelegate and setData must both run before the request
 * is sent, because packageProtocol reads the stored values and parseProtocol reports every outcome
 * through the delegate. Those outcomes are success, a server error, bad JSON or an empty response.
 * The static parseCourse maps one course item and is also used by the groupon recommendation and
 * search-detail requests, so changing it changes all three lists.
 */
package com.quamevo.app.android.mandaring.protocols.version3.course;

import android.text.TextUtils;

import com.quamevo.app.android.mandaring.model.version3.CourseDetailModel;
import com.quamevo.app.android.mandaring.model.version3.CoursePropertyModel;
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
 * 相似课程推荐：按课程 id 取推荐课程列表，列表项与课程列表相同。
 */
public class ProtocolGetRecommendCourseList extends ProtocolBase {
	/**
	 * parseProtocol ends in one of these two: success with a list that may be empty, or failure
	 * with the server's message or a fixed text.
	 */
	public interface ProtocolGetRecommendCourseListDelegate {

		public void getRecommendCourseListSuccess(ArrayList<CourseDetailModel> results);

		public void getRecommendCourseListFailed(String msg);

	}

	/**
	 * Path that getUrl appends to the host.
	 */
	static final String CMD = "course/recommend";
	ProtocolGetRecommendCourseListDelegate delegate;
	private String userId;
	private String token;
	private String courseId;

	public ProtocolGetRecommendCourseList setDelegate(
			ProtocolGetRecommendCourseListDelegate delegate) {
		this.delegate = delegate;
		return this;
	}

	/**
	 * Values are stored as given; an empty userId means the request goes out without user
	 * credentials.
	 */
	public void setData(String userId, String token, String courseId) {
		this.userId = userId;
		this.token = token;
		this.courseId = courseId;
	}

	@Override
	public String getUrl() {
		return "https://api.fitclass.example/" + CMD;
	}

	@Override
	public String packageProtocol() {
		// Pairs keep insertion order, so the query reads userId, token, courseId, or only courseId
		// when userId is empty.
		List<BasicNameValuePair> params = new LinkedList<BasicNameValuePair>();
		// 未登录（userId 为空）时不带 userId 和 token
		if (!userId.isEmpty()) {
			params.add(new BasicNameValuePair("userId", userId));
			params.add(new BasicNameValuePair("token", token));
		}
		params.add(new BasicNameValuePair("courseId", courseId));

		return URLEncodedUtils.format(params, "UTF-8");
	}

	@Override
	public boolean parseProtocol(String strResponse) {
		if (!TextUtils.isEmpty(strResponse)) {
			try {
				JSONObject _joRoot = new JSONObject(strResponse);
				// optInt gives 0 when "code" is missing or not numeric, so such a response takes
				// the failure branch with whatever message is present, possibly "".
				int _code = _joRoot.optInt("code");
				String msg = _joRoot.optString("message");
				JSONObject responseObject = _joRoot
						.optJSONObject("responseObject");
				if (_code == 1) {
					ArrayList<CourseDetailModel> results = new ArrayList<CourseDetailModel>();
					if (responseObject != null) {
						// Items are read from the "search" key; a success response without
						// responseObject or without this array still delivers an empty list, not a
						// failure.
						JSONArray jar = responseObject.optJSONArray("search");
						if (jar != null) {
							for (int i = 0; i < jar.length(); i++) {
								results.add(parseCourse(jar.optJSONObject(i)));
							}
						}
					}
					delegate.getRecommendCourseListSuccess(results);
				} else {
					delegate.getRecommendCourseListFailed(msg);
				}
			} catch (JSONException e) {
				// A malformed body ends up here and is reported as a parse failure; the items read
				// so far are dropped and never delivered.
				e.printStackTrace();
				delegate.getRecommendCourseListFailed("数据解析失败");
			}
		} else {
			delegate.getRecommendCourseListFailed("获取失败，请检查您的网络连接");
		}

		// Always false; callers get results only through the delegate.
		return false;
	}

	/**
	 * One item of the course/list layout (also used by the groupon recommendation and the search
	 * result detail). A property model is attached even when "property" is absent.
	 */
	public static CourseDetailModel parseCourse(JSONObject job) {
		// Every setter is called: missing text fields become "" through optString and a missing
		// courseId becomes 0 through optInt.
		CourseDetailModel course = new CourseDetailModel();
		course.setCourseId(job.optInt("courseId"));
		course.setCourseName(job.optString("courseName"));
		course.setCourseGym(job.optString("gymName"));
		course.setPrice(job.optString("price"));
		course.setDisplayPrice(job.optString("displayPrice"));
		course.setCostPrice(job.optString("costPrice"));
		course.setDisplayCostPrice(job.optString("displayCostPrice"));
		course.setStartTime(job.optString("startTime"));
		course.setEndTime(job.optString("endTime"));
		course.setCommercialDistrict(job.optString("commercialDistrict"));
		course.setDistance(job.optString("distance"));
		course.setNeedInstructor(job.optString("needInstructor"));
		course.setRank(job.optString("rank"));
		course.setCourseImage(job.optString("courseImage"));

		// When "property" is absent, no flag setter is called and the flags keep whatever values a
		// new model starts with.
		CoursePropertyModel propertyModel = new CoursePropertyModel();
		JSONObject job_property = job.optJSONObject("property");
		if (job_property != null) {
			// optInt also reads the flags when they come as numeric text
			propertyModel.setIsAuto(job_property.optInt("isAuto"));
			propertyModel.setIsGroup(job_property.optInt("isGroup"));
			propertyModel.setIsTriger(job_property.optInt("isTriger"));
		}
		// Attached in both cases, so callers can read the property model without checking it for
		// null.
		course.setCoursePropertyModel(propertyModel);
		return course;
	}
}
