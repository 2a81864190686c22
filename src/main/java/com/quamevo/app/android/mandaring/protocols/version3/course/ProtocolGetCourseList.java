/*
 * Requests one page of courses, filtered by date, city and instructor need and optionally near a
 * location, and turns the reply into a list of CourseDetailModel. Callers set a delegate and call
 * setData before packageProtocol, which builds a UTF-8 form body from those fields. parseProtocol
 * then converts each entry of responseObject.search and reports the list or a failure message
 * through the delegate.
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

public class ProtocolGetCourseList extends ProtocolBase {
	public interface ProtocolGetCourseListDelegate {

		public void getCourseListSuccess(ArrayList<CourseDetailModel> results);

		public void getCourseListFailed(String message);

	}

	static final String CMD = "course/list";
	ProtocolGetCourseListDelegate delegate;
	private String userId;
	private String token;
	private int pageStart;
	private int pageSize;
	private int needInstructor;
	/**
	 * A coordinate of 0.0 means no location: packageProtocol leaves out any coordinate equal to
	 * 0.0.
	 */
	private double nearbyLogtitude;
	private double nearbyLatitude;
	private String courseDate;
	private String cityCode;

	public ProtocolGetCourseList setDelegate(
			ProtocolGetCourseListDelegate delegate) {
		this.delegate = delegate;
		return this;
	}

	public void setData(String userId, String token, int pageStart,
			int pageSize,  int needInstructor, double nearbyLogtitude,
			double nearbyLatitude, String courseDate, String cityCode) {
		this.userId = userId;
		this.token = token;
		this.pageStart = pageStart;
		this.pageSize = pageSize;
		this.needInstructor = needInstructor;
		this.nearbyLogtitude = nearbyLogtitude;
		this.nearbyLatitude = nearbyLatitude;
		this.courseDate = courseDate;
		this.cityCode = cityCode;
	}

	@Override
	public String getUrl() {
		return "https://api.fitclass.example/course/list";
	}

	@Override
	public String packageProtocol() {
		List<BasicNameValuePair> params = new LinkedList<BasicNameValuePair>();
		// Credentials go only with a non-empty userId, and the token is never sent without it.
		if (!userId.isEmpty()) {
			params.add(new BasicNameValuePair("userId", userId));
			params.add(new BasicNameValuePair("token", token));
		}
		params.add(new BasicNameValuePair("pageStart", "" + pageStart));
		params.add(new BasicNameValuePair("pageSize", "" + pageSize));
		
		params.add(new BasicNameValuePair("needInstructor", ""
				+ needInstructor));
		// Each coordinate is tested separately, so a location with one axis exactly 0.0 sends only
		// the other.
		if(nearbyLogtitude != 0.0){
			params.add(new BasicNameValuePair("nearbyLogtitude", ""
					+ nearbyLogtitude));
		}
		if(nearbyLatitude != 0.0){
			params.add(new BasicNameValuePair("nearbyLatitude", ""
					+ nearbyLatitude));
		}
		// String concatenation turns a null courseDate or cityCode into the text "null", so both
		// parameters are always sent.
		params.add(new BasicNameValuePair("courseDate", "" + courseDate));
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
				if (_code == 1) {
					ArrayList<CourseDetailModel> results = new ArrayList<CourseDetailModel>();

					if (responseObject != null) {
						JSONArray jar = responseObject.optJSONArray("search");
						// A missing search array leaves results empty and still reports success
						// with an empty list.
						for (int i = 0; jar != null && i < jar.length(); i++) {
							JSONObject job = jar.optJSONObject(i);
							CourseDetailModel course = new CourseDetailModel();
							course.setCourseId(job.optInt("courseId"));
							course.setCourseName(job.optString("courseName"));
							course.setCourseGym(job.optString("gymName"));
							// Prices, distance and rank are kept as the strings returned, with an
							// empty string for a missing key.
							course.setPrice(job.optString("price"));
							course.setDisplayPrice(job
									.optString("displayPrice"));
							course.setCostPrice(job.optString("costPrice"));
							course.setDisplayCostPrice(job
									.optString("displayCostPrice"));
							course.setStartTime(job.optString("startTime"));
							course.setEndTime(job.optString("endTime"));
							course.setCommercialDistrict(job
									.optString("commercialDistrict"));
							course.setDistance(job.optString("distance"));
							course.setNeedInstructor(job
									.optString("needInstructor"));
							course.setRank(job.optString("rank"));
							course.setCourseImage(job.optString("courseImage"));

							// Each course gets a property model, and only isAuto, isGroup and
							// isTriger are read here. Absent or empty flags stay 0. Non-numeric
							// flags throw NumberFormatException, which the JSONException handler
							// does not catch.
							CoursePropertyModel propertyModel = new CoursePropertyModel();
							JSONObject job_property = job
									.optJSONObject("property");
							if (job_property != null) {
								int isAutoI = 0;
								int isGroupI = 0;
								int isTrigerI = 0;
								String isAutoS = job_property.optString("isAuto");
								if(isAutoS != null && !isAutoS.isEmpty()){
									isAutoI = Integer.parseInt(isAutoS);
								}
								String isGroupS = job_property.optString("isGroup");
								if(isGroupS != null && !isGroupS.isEmpty()){
									isGroupI = Integer.parseInt(isGroupS);
								}
								String isTrigerS = job_property.optString("isTriger");
								if(isTrigerS != null && !isTrigerS.isEmpty()){
									isTrigerI = Integer.parseInt(isTrigerS);
								}
								propertyModel.setIsAuto(isAutoI);
								propertyModel.setIsGroup(isGroupI);
								propertyModel.setIsTriger(isTrigerI);
							}
							course.setCoursePropertyModel(propertyModel);
							results.add(course);
						}
					}
					// Delivered only for code 1; any other code passes the server message to the
					// failure callback.
					delegate.getCourseListSuccess(results);
				} else {
					delegate.getCourseListFailed(msg);
				}

			} catch (JSONException e) {
				e.printStackTrace();
				// Malformed JSON yields a fixed parse-failure message, while an empty response
				// yields a fixed network message.
				delegate.getCourseListFailed("数据解析失败");
			}
		} else {
			delegate.getCourseListFailed("获取失败，请检查您的网络连接");
		}

		// Always false; results travel only through the delegate.
		return false;
	}
}
