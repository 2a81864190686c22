/*
 * Requests the detail of one course and turns the JSON reply into a GrouponModel. The caller sets
 * a delegate and calls setData first. packageProtocol then builds a form-encoded body from those
 * fields. parseProtocol reads the response, builds nested models for the course properties,
 * comments and gym, and reports success with the model or failure with a message through the
 * delegate. The delegate is the only result channel; parseProtocol itself returns false.
 */
package com.quamevo.app.android.mandaring.protocols.version3.course;

import android.text.TextUtils;

import com.quamevo.app.android.mandaring.model.version3.CommentModel;
import com.quamevo.app.android.mandaring.model.version3.CoursePropertyModel;
import com.quamevo.app.android.mandaring.model.version3.DisplayCommentModel;
import com.quamevo.app.android.mandaring.model.version3.EquipmentModel;
import com.quamevo.app.android.mandaring.model.version3.GrouponModel;
import com.quamevo.app.android.mandaring.model.version3.GymDetailModel;
import com.quamevo.app.android.mandaring.model.version3.ImageThumbModel;
import com.quamevo.app.android.mandaring.protocols.version1.ProtocolBase;
import com.quamevo.app.android.mandaring.uitl.Utils_6am;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProtocolGetCourseDetail extends ProtocolBase {
	/**
	 * Callback pair through which parseProtocol reports; each parse that completes calls one of
	 * the two.
	 */
	public interface ProtocolGetCourseDetailDelegate {

		public void getDetailInfoSuccess(GrouponModel model);

		public void getDetailInfoFailed(String message);

	}

	static final String CMD = "course/detail";
	/**
	 * Receives the parse outcome and is called without a null check, so it must be set before
	 * parseProtocol runs.
	 */
	ProtocolGetCourseDetailDelegate delegate;
	private String userId;
	private String token;
	private String courseId;

	public ProtocolGetCourseDetail setDelegate(
			ProtocolGetCourseDetailDelegate delegate) {
		this.delegate = delegate;
		return this;
	}

	/**
	 * Must run before packageProtocol, which reads userId directly.
	 */
	public void setData(String userId, String token, String courseId) {
		this.userId = userId;
		this.token = token;
		this.courseId = courseId;
	}

	@Override
	public String getUrl() {
		return "https://api.fitclass.example/course/detail";
	}

	@Override
	public String packageProtocol() {
		List<BasicNameValuePair> params = new LinkedList<BasicNameValuePair>();
		// Credentials are sent only for a non-empty userId, and the token travels only alongside
		// it. An empty userId gives a request carrying courseId alone.
		if (!userId.isEmpty()) {
			params.add(new BasicNameValuePair("userId", userId));
			params.add(new BasicNameValuePair("token", token));
		}
		params.add(new BasicNameValuePair("courseId", courseId));

		// Joins the pairs as name=value separated by & and percent-encodes them in UTF-8, e.g.
		// userId u1, token t and courseId 5 give userId=u1&token=t&courseId=5.
		return URLEncodedUtils.format(params, "UTF-8");
	}

	@Override
	public boolean parseProtocol(String strResponse) {
		// An empty or null response is reported as a network failure without any parsing.
		if (!TextUtils.isEmpty(strResponse)) {
			JSONObject _joRoot = null;
			try {
				_joRoot = new JSONObject(strResponse);
				// optInt yields 0 when code is absent, so such a reply takes the failure branch
				// with its message, which is empty if absent.
				int code = _joRoot.optInt("code");
				String msg = _joRoot.optString("message");
				JSONObject responseObject = _joRoot
						.optJSONObject("responseObject");

				// Created before the code check, so success always delivers a model. When
				// responseObject is missing, the model carries only GrouponModel's defaults.
				GrouponModel groupon = new GrouponModel();
				if (code == 1) {

					String grouponName = null;
					String subtitle = null;
					int costPrice;
					int price;
					String date = null;
					String displayPrice = null;
					String displayCostPrice = null;
					int canPurchase;
					int canDrawback;
					int isFavorite;
					String introduction = null;
					String introductionDetail=null;
					String needInstructor = null;
					ArrayList<String> headImag;
					ArrayList<String> transitionImag;
					CoursePropertyModel coursePropertyModel = null;
					CommentModel comments = null;
					GymDetailModel gym = null;
					String useTips = null;
					if (responseObject != null) {

						int grouponId = responseObject.optInt("courseId");
						grouponName = responseObject.optString("courseName");
						// The booking stop time becomes the subtitle behind a fixed label and is
						// later stored as the groupon remain time.
						subtitle = responseObject.optString("stopBookingTime");
						subtitle = "截止日期至：" + subtitle;
						costPrice = responseObject.optInt("costPrice");
						price = responseObject.optInt("price");
						String cal = responseObject.optString("courseDate");
						String startTime = responseObject
								.optString("startTime");
						String endTime = responseObject.optString("endTime");
						// courseDate must be three dash-separated numbers, year-month-day. The
						// month is reduced by one because Calendar months start at 0. A value
						// without three numeric parts throws NumberFormatException or
						// ArrayIndexOutOfBoundsException, which the JSONException handler below
						// does not catch.
						Calendar calendar = Calendar.getInstance();
						calendar.set(Calendar.YEAR,
								Integer.parseInt(cal.split("-")[0]));
						calendar.set(Calendar.MONTH,
								Integer.parseInt(cal.split("-")[1]) - 1);
						calendar.set(
								Calendar.DAY_OF_MONTH,
								Integer.parseInt(cal.split("-")[2]));
						// Keeps month and day as the server wrote them and adds the weekday from
						// DAY_OF_WEEK (1 for Sunday to 7 for Saturday) in parentheses, then the
						// time range. For example, startTime 09:00 and endTime 10:00 end the text
						// with 09:00-10:00.
						date = cal.split("-")[1] + "月" + cal.split("-")[2] + "日"
								+ "(" + Utils_6am.getChineseWeek(calendar.get(Calendar.DAY_OF_WEEK))+ ")"
								+ startTime + "-" + endTime;
						displayPrice = responseObject
								.optString("displayPrice");
						displayCostPrice = responseObject
								.optString("displayCostPrice");
						canPurchase = responseObject.optInt("canPurchase");
						canDrawback = responseObject.optInt("canDrawback");
						isFavorite = responseObject.optInt("isFavorite");
						introduction = responseObject
								.optString("introduction");
						introductionDetail=responseObject.optString("categoryDescription");
						needInstructor = responseObject
								.optString("needInstructor");

						JSONArray imgAr = responseObject
								.optJSONArray("headImag");
						// Starts as an empty list, so an absent headImag array still leaves a
						// non-null list. When the array is present, the list is rebuilt from each
						// entry's url.
						headImag = new ArrayList<String>();
						if (imgAr != null) {
							headImag = Utils_6am.getStringArrayList(imgAr, "url");
						}

						JSONArray trianAr = responseObject
								.optJSONArray("transitionImag");
						// Same empty-list default as headImag, read from transitionImag.
						transitionImag = new ArrayList<String>();
						if (trianAr != null) {
							transitionImag = Utils_6am
									.getStringArrayList(trianAr,"url");
						}
						useTips = responseObject.optString("useTips");

						// Always created, so the groupon gets a property model even without a
						// property object; missing flags stay 0.
						coursePropertyModel = new CoursePropertyModel();
						JSONObject job_property = responseObject
								.optJSONObject("property");
						if (job_property != null) {
							int isAutoI = 0;
							int isGroupI = 0;
							int isTrigerI = 0;
							int isLimitI = 0;
							// optString returns an empty string for a missing key, which the check
							// maps to 0. Any other value must parse as an integer, or
							// Integer.parseInt throws NumberFormatException.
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
							String isLimitS = job_property.optString("isLimit");
							if(isLimitS != null && !isLimitS.isEmpty()){
								isLimitI = Integer.parseInt(isLimitS);
							}
							coursePropertyModel.setIsAuto(isAutoI);
							coursePropertyModel.setIsGroup(isGroupI);
							coursePropertyModel.setIsTriger(isTrigerI);
							coursePropertyModel.setIsLimit(isLimitI);
						}

						// Always created; without a comments object it keeps CommentModel's
						// defaults.
						comments = new CommentModel();
						JSONObject job_comment = responseObject
								.optJSONObject("comments");
						if (job_comment != null) {
							// count defaults to 0 when absent.
							int count = job_comment.optInt("count");
							String rank = job_comment.optString("rank");

							DisplayCommentModel displayCommentModel = new DisplayCommentModel();
							JSONObject job_dcm = job_comment
									.optJSONObject("displayComment");
							if (job_dcm != null) {
								displayCommentModel.setCommentUser(job_dcm
										.optString("userName"));
								displayCommentModel.setRank(job_dcm
										.optString("rank"));
								displayCommentModel.setCommentContent(job_dcm
										.optString("commentContent"));
								displayCommentModel.setCommentDate(job_dcm
										.optString("commentDate"));

								// Attached to the comment even when commentUserProfile is missing,
								// in which case it holds only its defaults.
								ImageThumbModel imageThumbModel = new ImageThumbModel();
								JSONObject job_cupm = job_dcm
										.optJSONObject("commentUserProfile");
								if (job_cupm != null) {
									imageThumbModel.setThumbnailImage(job_cupm
											.optString("thumbnailImage"));
									imageThumbModel.setImage(job_cupm
											.optString("image"));
								}
								displayCommentModel
										.setImageThumbModel(imageThumbModel);
							}

							comments.setCount(count);
							// An absent or empty rank is stored as "0", so the comment rank is
							// never an empty string.
							if (rank.isEmpty()) {
								comments.setRank("0");
							} else {
								comments.setRank(rank);
							}
							comments.setDisplayCommentModel(displayCommentModel);
						}

						gym = new GymDetailModel();
						JSONObject job_gym = responseObject.optJSONObject("gym");
						if (job_gym != null) {
							String name = job_gym.optString("gymName");
							String gymId = job_gym.optString("gymId");
							
							// A missing gym rank also becomes "0", matching the comment rank
							// handling.
							String rank = job_gym.optString("rank");
							if (rank.isEmpty() || rank == null) {
								rank = "0";
							}
							String address = job_gym.optString("gymAddress");
							String longitude = job_gym.optString("longitude");
							String latitude = job_gym.optString("latitude");
							JSONArray telAr = job_gym
									.optJSONArray("gymTelephone");
							ArrayList<String> gymTelephone = Utils_6am.getStringArrayList(
									telAr, "number");
							JSONArray imaAr = job_gym.optJSONArray("images");
							ArrayList<String> images = Utils_6am
									.getStringArrayList(imaAr,
											"url");

							EquipmentModel equipmentModel = new EquipmentModel();
							JSONObject job_equip = job_gym
									.getJSONObject("equipment");
							equipmentModel.setWifi(job_equip.optInt("wifi"));
							equipmentModel.setShower(job_equip.optInt("shower"));
							equipmentModel.setLock(job_equip.optInt("lock"));

							gym.setName(name);
							gym.setGymId(gymId);
							gym.setRank(rank);
							gym.setAddress(address);
							gym.setLongitude(longitude);
							gym.setLatitude(latitude);
							gym.setGymTelephone(gymTelephone);
							gym.setImages(images);
							gym.setEquipmentModel(equipmentModel);
						}

						groupon.setGrouponId(grouponId);
						if (subtitle != null) {
							groupon.setGourponRemainTime(subtitle);
						}
						if (grouponName != null) {
							groupon.setGrouponName(grouponName);
						}

						if (date != null) {
							groupon.setDate(date);
						}
						groupon.setPrice(price);
						groupon.setCostPrice(costPrice);
						if (displayPrice != null) {
							groupon.setDisplayPrice(displayPrice);
						}
						if (displayCostPrice != null) {
							groupon.setDisplayCostPrice(displayCostPrice);
						}
						groupon.setCanPurchase(canPurchase);
						groupon.setIsFavorite(isFavorite);
						if (useTips != null) {
							groupon.setUseTips(useTips);
						}
						groupon.setNeedInstructor(needInstructor);
						if (introduction != null) {
							groupon.setIntroduction(introduction);
						}
						if(introductionDetail!=null){
							groupon.setIntroductionDetail(introductionDetail);
						}
						groupon.setCanDrawback(canDrawback);
						if (headImag != null) {
							groupon.setHeadImag(headImag);
						}
						if (transitionImag != null) {
							groupon.setTransitionImag(transitionImag);
						}
						if (coursePropertyModel != null) {
							groupon.setCoursePropertyModel(coursePropertyModel);
						}
						if (comments != null) {
							groupon.setComments(comments);
						}
						if (gym != null) {
							groupon.setGym(gym);
						}
					}

					// Success is reported for code 1 whether or not responseObject was present.
					delegate.getDetailInfoSuccess(groupon);
				} else {
					delegate.getDetailInfoFailed(msg);
				}
			} catch (JSONException e) {
				// Any JSONException from the parsing above, including a missing equipment object,
				// becomes a fixed parse-failure message.
				e.printStackTrace();
				delegate.getDetailInfoFailed("数据解析失败");
			}
		} else {
			delegate.getDetailInfoFailed("获取失败，请检查您的网络连接");
		}

		// Every path returns false; the delegate carries the result.
		return false;
	}
}
