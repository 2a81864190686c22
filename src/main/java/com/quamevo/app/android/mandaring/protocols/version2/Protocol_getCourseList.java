/*
 * Builds the JSON body for a filtered course-list request and turns the server's reply into a list
 * of course models. A caller fills the fields through setData and the optional setters
 * setFilterData, setFilterDistance and setTrainCategoryId, sets the delegate, and then
 * packageProtocol serialises them for the URL from getUrl. parseProtocol reads the reply and hands
 * the delegate either the course list with the notice text and area course count, or an error
 * message. Many filters are left out of the body while they hold their "no filter" value, so the
 * server only sees the ones the user chose.
 */
package com.quamevo.app.android.mandaring.protocols.version2;

import android.text.TextUtils;

import com.quamevo.app.android.mandaring.model.versionOld.LeagueClassDetailsInfoModel;
import com.quamevo.app.android.mandaring.protocols.version1.ProtocolBase;
import com.quamevo.app.android.mandaring.tools.MyLog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取课程列表
 */
public class Protocol_getCourseList extends ProtocolBase {
	static final String CMD = "getCourseList";

	private String studentId;
	private String token;
	/**
	 * 课程日期
	 */
	private String courseDate;
	/**
	 * 排序字段
	 */
	private String sort;
	private String pageStart;
	private String pageSize;
	/**
	 * 价格
	 */
	private String price;
	/**
	 * 运动类型ID
	 */
	private String typeId;
	/**
	 * 周几
	 */
	private String week;
	/**
	 * 区划代码
	 */
	private String areaCode;
	private String coursePkgrating;
	/**
	 * When false, packageProtocol sends empty strings for both coordinates, whatever values
	 * setData stored.
	 */
	private boolean cityFlag;

	/**
	 * 基准时间
	 */
	private String banchmarkTime; // 基准时间
	/**
	 * 课程类型
	 */
	private String courseTypes; // 课程类型
	/**
	 * 健身房编号
	 */
	private String gymCodes; // 健身房编号
	private String baCodes; // 健身地点编号
	/**
	 * Distance filter that is sent only when non-zero, so 0 means no distance limit; it is public
	 * and can also be set directly.
	 */
	public int nearbyDistance; // 附近距离

	public void setFilterDistance(int nearbyDistance) {
		this.nearbyDistance = nearbyDistance;
	}

	// 对应获取课程列表的时间段筛选
	/**
	 * 开始时间
	 */
	private String startTime;
	/**
	 * 结束时间
	 */
	private String endTime;

	/**
	 * Both values are read only by packageProtocol: courseTypes is sent only when it parses to a
	 * number above 0, and baCodes only when it is non-empty.
	 */
	public void setFilterData(String courseTypes, String baCodes) {
		this.courseTypes = courseTypes;
		this.baCodes = baCodes;
	}

	/**
	 * packageProtocol leaves the key out while the value is 0.
	 */
	private int trainCategoryId = 0; // 分类的Id ，0代表全部

	public int getTrainCategoryId() {
		return trainCategoryId;
	}

	public void setTrainCategoryId(int trainCategoryId) {
		this.trainCategoryId = trainCategoryId;
	}

	/**
	 * 
	 * @param studentId
	 *            用户Id
	 * @param token
	 *            用户Token
	 * @param courseDate
	 *            课程日期
	 * @param pageStart
	 * @param pageSize
	 * @param week
	 *            可为空
	 * @param areaCode
	 *            所在城市的区划代码
	 * @param banchmarkTime
	 *            基准时间
	 * @param gymCodes
	 *            健身房编号
	 * @param startTime
	 *            开始时间
	 * @param endTime
	 *            结束时间
	 * @param nearbyLogti
	 *            所在经度
	 * @param nearbyLatitude
	 *            所在纬度
	 * @param coursePkgrating
	 *            课程包评级，"0"表示不筛选
	 * @param cityFlag
	 *            定位是否成功
	 */
	public void setData(String studentId, String token, 
			String courseDate,String pageStart, String pageSize,
			String week, String areaCode, String banchmarkTime,
			String gymCodes, String startTime, String endTime,
			double nearbyLogti, double nearbyLatitude, String coursePkgrating,
			boolean cityFlag) {
		// coursePkgrating, startTime and endTime are compared with equals in packageProtocol, so
		// they must be non-null before it runs; week and gymCodes may be null, because
		// JSONObject.put then removes the key instead of sending null.
		this.studentId = studentId;
		this.token = token;

		this.courseDate = courseDate;
		this.pageStart = pageStart;
		this.pageSize = pageSize;

		this.week = week;
		this.areaCode = areaCode;
		this.banchmarkTime = banchmarkTime;
		this.gymCodes = gymCodes;
		this.startTime = startTime;
		this.endTime = endTime;
		this.nearbyLogti = nearbyLogti;
		this.nearbyLatitude = nearbyLatitude;
		this.coursePkgrating = coursePkgrating;

		this.cityFlag = cityFlag;

	}

	/**
	 * 经度
	 */
	public double nearbyLogti;
	/***
	 * 纬度
	 */
	public double nearbyLatitude;

	/**
	 * Must be set before parseProtocol runs, since every branch of that method calls it.
	 */
	private Protocol_getCourseListDelegate delegate;

	/**
	 * Returns this so the call can be chained after construction.
	 */
	public Protocol_getCourseList setDelegate(
			Protocol_getCourseListDelegate delegate) {
		this.delegate = delegate;
		return this;
	}

	@Override
	public String getUrl() {
		return "https://api.courseapp.example/getCourseList";
	}

	@Override
	public String packageProtocol() {
		// Fixed version and client tags come first; the later puts add the user and the filters.
		JSONObject _joRequest = new JSONObject();
		try {
			_joRequest.put("V", "1.0");
			_joRequest.put("client", "1");
			_joRequest.put("studentId", studentId);
			_joRequest.put("token", token);
			_joRequest.put("courseDate", courseDate);
			// While sort, price or typeId is null, put removes the key rather than sending a null
			// value.
			_joRequest.put("sort", sort);
			_joRequest.put("price", price);
			_joRequest.put("typeId", typeId);
			_joRequest.put("pageStart", pageStart);
			_joRequest.put("pageSize", pageSize);
			_joRequest.put("week", week);
			_joRequest.put("areaCode", areaCode);
			_joRequest.put("gymCodes", gymCodes);

			// A rating of "0" means no rating filter, so the key is left out.
			if (!coursePkgrating.equals("0")) {
				_joRequest.put("coursePkgrating", coursePkgrating);
			}
			// The range 06:00 to 23:30 counts as the whole day and sends no time filter; any other
			// pair, e.g. 07:00 to 22:00, is sent under startTime_2 and endTime_2.
			if (startTime.equals("06:00") && endTime.equals("23:30")) {

			} else {
				_joRequest.put("startTime_2", startTime);
				_joRequest.put("endTime_2", endTime);
			}

			// A coordinate of exactly 0 is taken as unknown and sent as an empty string, so a
			// latitude of 31.2 with a longitude of 0 sends only the latitude as a number.
			if (cityFlag) {
				// 如果城市定位成功的状态再传递经纬度
				if (nearbyLogti == 0) {
					_joRequest.put("nearbyLogti", "");
				} else {
					_joRequest.put("nearbyLogti", nearbyLogti);
				}
				if (nearbyLatitude == 0) {
					_joRequest.put("nearbyLatitude", "");
				} else {
					_joRequest.put("nearbyLatitude", nearbyLatitude);
				}
			} else {
				_joRequest.put("nearbyLogti", "");
				_joRequest.put("nearbyLatitude", "");
			}

			// A null or empty banchmarkTime is left out.
			if (!TextUtils.isEmpty(banchmarkTime)) {
				_joRequest.put("banchmarkTime", banchmarkTime);
			}
			// 筛选类型
			if (!TextUtils.isEmpty(courseTypes)
					&& Integer.parseInt(courseTypes) > 0) {
				// Reached only when courseTypes is integer text above zero: "3" is sent and "0" is
				// not. courseTypes must therefore hold integer text whenever it is non-empty.
				_joRequest.put("courseTypes", courseTypes);// 课程类型
			}
			if (!TextUtils.isEmpty(baCodes)) {
				_joRequest.put("baCodes", baCodes);// 健身地点得Id
			}
			if (nearbyDistance != 0) {
				_joRequest.put("nearbyDistance", nearbyDistance);
			}
			if (trainCategoryId != 0) {

				_joRequest.put("trainCategoryId", trainCategoryId);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		// A JSONException only prints its trace, and the body built up to that point is still
		// returned.
		return _joRequest.toString();
	}

	@Override
	public boolean parseProtocol(String strResponse) {
		// A null or empty reply is reported to the delegate as a network failure.
		if (!TextUtils.isEmpty(strResponse)) {
			MyLog.e("===Result===", strResponse + "");
			try {
				JSONObject _joRoot = new JSONObject(strResponse);
				// code is read as a string and then converted; a missing code raises JSONException
				// and ends in the parse-failure message.
				int _code = Integer.valueOf(_joRoot.getString("code"));
				if (_code == 0) {
					// data, notifyDescription and courseList are required, because getJSONObject,
					// getString and getJSONArray throw when they are absent and lead to the
					// parse-failure branch; courseCount is optional and defaults to 0.
					JSONObject _jaPrivate = _joRoot.getJSONObject("data");
					String notify = _jaPrivate.getString("notifyDescription");
					int area_courseCount = _jaPrivate.optInt("courseCount");
					JSONArray _jateacher = _jaPrivate.getJSONArray("courseList");
					ArrayList<LeagueClassDetailsInfoModel> courseList = new ArrayList<LeagueClassDetailsInfoModel>();
					// Each array element becomes one model; fields that are absent take the opt
					// defaults of an empty string or 0.
					for (int i = 0, courseCount = _jateacher.length(); i < courseCount; i++) {
						JSONObject _joPark = _jateacher.getJSONObject(i);
						LeagueClassDetailsInfoModel model = new LeagueClassDetailsInfoModel();
						model.typeName = _joPark.optString("typeName");
						model.startTime = _joPark.optString("startTime");
						model.need = _joPark.optString("need");
						model.duration = _joPark.optString("duration");
						model.baName = _joPark.optString("baName");// 健身地点的Name
						model.address = _joPark.optString("address");
						model.number = _joPark.optInt("number");
						model.courseId = _joPark.optInt("courseId");
						model.surplusNumber = _joPark.optString("surplusNumber");
						model.courseName = _joPark.optString("courseName");
						model.week = _joPark.optString("week");
						model.status = _joPark.optInt("gymStatus");
						model.courseDate = _joPark.optString("courseDate");
						model.gymName = _joPark.optString("gymName");// 健身房名字
						model.surplusSeats = _joPark.optInt("surplusSeats");

						model.promotFlag = _joPark.optInt("promotFlag");// 是否展示剩余名额
						model.vipTag = _joPark.optInt("vipTag");// vip标签
						model.showSNumberFlag = _joPark.optInt("showSNumberFlag");// 是否显示剩余名额
						model.isAnytime = _joPark.optString("isAnytime");// 是否约私教
						model.setIsFav(_joPark.optString("isFav"));// 是否喜欢

						model.setSurplusQuantity(_joPark.optString("surplusQuantity"));
						model.setCourseStatus(_joPark.optString("courseStatus"));
						model.setDistance(_joPark.optInt("distance"));
						model.setMark(_joPark.optInt("mark"));
						model.setCoursePkgrating(_joPark
								.optString("coursePkgrating"));

						// The custom-tag flag is cleared for every course, and the colour fields
						// get a leading #, so "FF6600" becomes "#FF6600" and a missing value
						// becomes just "#".
						model.setShowCustomtag("");
						model.setCustomText(_joPark.optString("customText"));
						model.setCustomBGColor("#"+_joPark
								.optString("customBGColor"));
						model.setCustomFontColor("#"+_joPark
								.optString("customFontColor"));
						model.setIsPtCourseTag(_joPark
								.optString("isPtCourseTag"));
						
						model.setShowRecommendTag(_joPark.optInt("showRecommendTag"));
						// 课程预估
						model.setIsTriggerCourse(_joPark.optInt("isTriggerCourse"));
						model.setSurplusNumberTCMsg(_joPark.optString("surplusNumberTCMsg"));
						model.setSurplusNumberTC(_joPark.optInt("surplusNumberTC"));
						model.setMinNumber(_joPark.optInt("minNumber"));
						model.setMakerNumber(_joPark.optInt("makerNumber"));
						model.setClosingDuration(_joPark.optString("closingDuration"));//结束报名时间

						courseList.add(model);
					}
					// Success hands over the list, which may be empty, together with the notice
					// text and the count from the reply.
					delegate.getCourseListSuccess(courseList,notify,area_courseCount);
				} else {
					String _error = _joRoot.getString("msg");
					delegate.getCourseListFailed(_error);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				delegate.getCourseListFailed("数据解析失败");
			}
		} else {
			delegate.getCourseListFailed("获取失败，请检查您的网络连接");
		}
		// Returns false on every path, so callers learn the outcome only through the delegate.
		return false;
	}

	/**
	 * Receives either the parsed course list with its notice and count, or an error text.
	 */
	public interface Protocol_getCourseListDelegate {
		public void getCourseListSuccess(ArrayList<LeagueClassDetailsInfoModel> courseList, String notifyDescription,int courseCount);

		public void getCourseListFailed(String error);
	}
}
