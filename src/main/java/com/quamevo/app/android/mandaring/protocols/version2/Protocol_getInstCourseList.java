/*
 * Fetches one instructor's course list, optionally narrowed by distance from a point, and maps
 * each returned course to a LeagueClassDetailsInfoModel. setDelegate and setData fill the public
 * fields, packageProtocol builds the JSON body for getUrl, and parseProtocol converts the reply
 * and calls the delegate. The reply uses lower-case keys, so the mapping renames them and fills
 * the fields the reply lacks with fixed values. All request values, the coordinates included, are
 * kept and sent as strings.
 */
package com.quamevo.app.android.mandaring.protocols.version2;

import android.text.TextUtils;

import com.quamevo.app.android.mandaring.model.versionOld.LeagueClassDetailsInfoModel;
import com.quamevo.app.android.mandaring.protocols.version1.ProtocolBase;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// 教练的课程列表
public class Protocol_getInstCourseList extends ProtocolBase {

	static final String CMD = "/apiinstructor/getInstCourseList";

	public String instructorid;
	public String memberid;
	public String week;
	public String courseDate;
	public String pageStart;
	public String pageSize;

	/**
	 * An empty string in any of these three fields means that value is not sent.
	 */
	public String nearbyDistance; // 距离
	public String nearbyLatitude; // 浮点数
	public String nearbyLogti; // 浮点数

	/**
	 * Package-private; it must be set before parseProtocol, which calls it on every branch.
	 */
	Protocol_getInstCourseListDelegate delegate;

	/**
	 * Returns this so the call can be chained after construction.
	 */
	public Protocol_getInstCourseList setDelegate(Protocol_getInstCourseListDelegate delegate) {
		this.delegate = delegate;
		return this;
	}

	/**
	 * memberid and the three nearby values are checked with isEmpty, so an empty string is how a
	 * caller leaves them out.
	 */
	public void setData(String instructorid, String memberid, String week, String courseDate, String pageStart,
			String pageSize, String nearbyDistance, String nearbyLatitude, String nearbyLogti) {

		this.instructorid = instructorid;
		this.memberid = memberid;

		this.week = week;
		this.courseDate = courseDate;

		this.pageStart = pageStart;
		this.pageSize = pageSize;

		this.nearbyDistance = nearbyDistance; // 距离
		this.nearbyLatitude = nearbyLatitude; // 浮点数
		this.nearbyLogti = nearbyLogti; // 浮点数
	}

	@Override
	public String getUrl() {
		return "https://api.courseapp.example/apiinstructor/getInstCourseList";
	}

	@Override
	public String packageProtocol() {
		JSONObject _joRequest = new JSONObject();

		// Any exception, including a null field reaching isEmpty, stops the filling, and the keys
		// put up to that point are still returned.
		try {

			_joRequest.put("V", "1.0");
			_joRequest.put("client", "1");

			_joRequest.put("instructorid", instructorid);

			// The member id is optional and is sent only when non-empty.
			if (!memberid.isEmpty()) {
				_joRequest.put("memberid", memberid);
			}

			_joRequest.put("week", week);
			_joRequest.put("courseDate", courseDate);

			_joRequest.put("pageStart", pageStart);
			_joRequest.put("pageSize", pageSize);

			// 周边查询
			if (!nearbyDistance.isEmpty()) {
				// Each nearby value is sent on its own only when non-empty, so a distance with no
				// coordinates is still sent.
				_joRequest.put("nearbyDistance", nearbyDistance);
			}
			if (!nearbyLatitude.isEmpty()) {
				_joRequest.put("nearbyLatitude", nearbyLatitude);
			}
			if (!nearbyLogti.isEmpty()) {
				_joRequest.put("nearbyLogti", nearbyLogti);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return _joRequest.toString();
	}

	@Override
	public boolean parseProtocol(String strResponse) {

		if (!TextUtils.isEmpty(strResponse)) {

			try {
				JSONObject _joRoot = new JSONObject(strResponse);

				// A missing code reads as 0 and is treated as success.
				int _code = _joRoot.optInt("code");
				String msg = _joRoot.optString("msg");

				if (_code == 0) {
					// 正确返回了

					JSONObject jsonData = _joRoot.getJSONObject("data");

					// data is required: getJSONObject above throws when it is absent, and the
					// parse-failure message is sent.
					ArrayList<LeagueClassDetailsInfoModel> courses = new ArrayList<LeagueClassDetailsInfoModel>();

					jsonData.optInt("count");
					JSONArray cl = jsonData.optJSONArray("courseList");
					// A missing courseList yields an empty list, which is still passed to the
					// success callback.
					if (cl != null) {
						for (int i = 0; i < cl.length(); i++) {
							JSONObject course = cl.optJSONObject(i);
							int courseid = course.optInt("courseid");// 课程id
							int instructorid = course.optInt("instructorid");// 教练id
							int teacherid = course.optInt("teacherid");// 健身房id
							String coursename = course.optString("coursename");// 课程名
							String starttime = course.optString("starttime");// 开始时间

							// duration is read as an int and stored as text, so 45 becomes "45",
							// and a non-numeric duration becomes "0".
							int duration = course.optInt("duration");// 课程时长
							int avgmark = course.optInt("avgmark");// 课程平均评分
							String teachername = course.optString("teachername");// 健身房名称
							double distance = course.optDouble("distance");// 距离
							String isfav = course.optString("isFav");// 是否喜欢
							// 数据模型转换
							LeagueClassDetailsInfoModel c = new LeagueClassDetailsInfoModel();

							c.courseId = courseid;
							c.setInstructorId(instructorid);
							c.setTeacherId(teacherid);
							// teachername fills both the gym name and the teacher name.
							c.setGymName(teachername);// 健身房名字
							c.courseName = coursename;
							c.startTime = starttime;
							c.duration = duration + ""; // 课程时长

							c.setMark(avgmark);// 课程评分
							c.setTeacherName(teachername); // 健身房名字
							c.setDistance(distance);
							c.setIsFav(isfav);

							// 其余字段取默认值
							c.setShowCustomtag("0");
							// Fields the reply lacks get fixed values, with course status "1" and
							// the remaining flags and counts "0".
							c.isAnytime = "0"; // 是否约私教
							c.setCoursePkgrating("0");
							c.setSurplusQuantity("0");
							c.setCourseStatus("1");
							c.setIsPtCourseTag("0");
							// 课程预估
							c.setIsTriggerCourse(course.optInt("isTriggerCourse"));
							c.setSurplusNumberTCMsg(course.optString("surplusNumberTCMsg"));
							c.setSurplusNumberTC(course.optInt("surplusNumberTC"));
							c.setMinNumber(course.optInt("minNumber"));
							c.setMakerNumber(course.optInt("makerNumber"));
							c.setClosingDuration(course.optString("closingDuration"));//结束报名时间

							courses.add(c);
						}
					}

					// Success delivers the list, which may be empty.
					delegate.getInstCourseListSuccess(courses);

				} else {
					// 返回错误
					delegate.getInstCourseListFailed(msg);
				}

			} catch (JSONException e) {
				e.printStackTrace();
				// 解析数据失败
				delegate.getInstCourseListFailed("数据解析失败");
			}
		} else {
			delegate.getInstCourseListFailed("获取失败，请检查您的网络连接");
		}
		// Returns false on every path, so the outcome travels only through the delegate.
		return false;
	}

	/**
	 * Receives either the converted course list or an error text.
	 */
	public interface Protocol_getInstCourseListDelegate {

		public void getInstCourseListSuccess(ArrayList<LeagueClassDetailsInfoModel> courses);

		public void getInstCourseListFailed(String message);

	}

}
