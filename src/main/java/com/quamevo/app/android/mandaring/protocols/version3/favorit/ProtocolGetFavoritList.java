/*
 * Fetches one page of a user's favorites and hands the parsed list and counts to a listener.
 * setData stores the user, token and paging values, and packageProtocol form-encodes them with a
 * fixed typeId of 0. parseProtocol walks the reply's responseObject.favorit object into a
 * FavoritListModel: a counts block plus one CourseDetailModel per entry of the data array. It then
 * reports through the listener given to setDelegate.
 */
package com.quamevo.app.android.mandaring.protocols.version3.favorit;

import android.text.TextUtils;

import com.quamevo.app.android.mandaring.model.version3.CourseDetailModel;
import com.quamevo.app.android.mandaring.model.version3.CoursePropertyModel;
import com.quamevo.app.android.mandaring.model.version3.FavoritCountModel;
import com.quamevo.app.android.mandaring.model.version3.FavoritListModel;
import com.quamevo.app.android.mandaring.protocols.version1.ProtocolBase;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProtocolGetFavoritList extends ProtocolBase {
	public static interface ProtocolGetFavoritListDelegate {
		public void getFavoritListFailed(String message);
		
		public void getFavoritListSuccess(FavoritListModel favorit);
	}
	
	static final String CMD = "favorit";
	ProtocolGetFavoritListDelegate delegate;
	private String userId;
	private String token;
	private String pageStart;
	private String pageSize;


	public ProtocolGetFavoritList setDelegate(ProtocolGetFavoritListDelegate delegate) {
		this.delegate = delegate;
		return this;
	}

	public void setData(String userId, String token, 
			String pageStart, String pageSize) {
		this.userId = userId;
		this.token = token;
		this.pageStart = pageStart;
		this.pageSize = pageSize;
	}

	@Override
	public String getUrl() {
		return "http://service.example/" + CMD;
	}

	@Override
	public String packageProtocol() {
		
		// Unlike a JSON body, these pairs are form-encoded in UTF-8 in this order. For example,
		// userId "7", token "ab", pageStart "0" and pageSize "20" yield
		// userId=7&token=ab&pageStart=0&pageSize=20&typeId=0.
		List<BasicNameValuePair> params = new LinkedList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("userId", this.userId));
		params.add(new BasicNameValuePair("token", this.token));
		params.add(new BasicNameValuePair("pageStart", this.pageStart));
		params.add(new BasicNameValuePair("pageSize", this.pageSize));
		params.add(new BasicNameValuePair("typeId", "0"));
		
		return URLEncodedUtils.format(params, "UTF-8");
	}

	@Override
	public boolean parseProtocol(String strResponse) {
		// The delegate is called on every path and the return value is always false. Callers learn
		// the outcome only through the listener.
		if (!TextUtils.isEmpty(strResponse)) {
			try {
				JSONObject _joRoot = new JSONObject(strResponse);
				int code = _joRoot.optInt("code");
				String msg = _joRoot.optString("message");
				JSONObject responseObject = _joRoot.optJSONObject("responseObject");
				
				FavoritListModel favorit = new FavoritListModel();
				// When code is 1 but responseObject is absent, success is still reported with a
				// FavoritListModel whose counts and datas were never set.
				if (code == 1) {
					if (responseObject != null) {
						JSONObject job_favorit = responseObject.optJSONObject("favorit");
						// A missing favorit, counts or data block is replaced with an empty JSON
						// object or array. The parse then goes on: each count becomes an empty
						// string and the list stays empty.
						if (job_favorit == null) job_favorit = new JSONObject();
						
						
						FavoritCountModel favoritCountModel = new FavoritCountModel();
						ArrayList<CourseDetailModel> fList = new ArrayList<CourseDetailModel>();
						JSONObject job_counts = job_favorit.optJSONObject("counts");
						if (job_counts == null) job_counts = new JSONObject();
						favoritCountModel.setTotal(job_counts.optString("total"));
						favoritCountModel.setCourse(job_counts.optString("course"));
						favoritCountModel.setGym(job_counts.optString("gym"));
						favoritCountModel.setInstructor(job_counts.optString("instructor"));
						
						
						
						JSONArray jar = job_favorit.optJSONArray("data");
						if (jar == null) jar = new JSONArray();
						// Each data entry becomes one CourseDetailModel in array order.
						// optJSONObject returns null for an entry that is not an object.
						for (int i = 0; i < jar.length(); i++) {
							JSONObject job = jar.optJSONObject(i);
							CourseDetailModel course = new CourseDetailModel();
							// course basic info---start
							int id = 0;
							// An id of "12" becomes courseId 12. A missing or empty id leaves
							// courseId at 0.
							if (job.optString("id") != null && !job.optString("id").isEmpty()) {
								id=Integer.parseInt(job.optString("id"));
							}
							course.setCourseId(id);
							course.setCourseName(job.optString("title"));	
							course.setPrice(job.optString("price"));
							course.setCostPrice(job.optString("costPrice"));
							course.setStartTime(job.optString("subtitle"));
							course.setContent(job.optString("content"));
							course.setCourseGym(job.optString("content"));
							course.setType(job.optString("type"));
							course.setEndTime(job.optString("endTime"));
							course.setCommercialDistrict(job.optString("commercialDistrict"));
							course.setDistance(job.optString("distance"));
							course.setNeedInstructor(job.optString("needInstructor"));
							course.setRank(job.optString("rank"));
							course.setCourseImage(job.optString("imageUrl"));
							course.setIsExpired(job.optInt("isExpired"));
							// course basic info---end

							// course property info---start
							CoursePropertyModel propertyModel = new CoursePropertyModel();
							JSONObject jar_property = job.optJSONObject("property");
							// Without a property object the course still gets a
							// CoursePropertyModel, only with its flags left unset.
							if (jar_property != null) {
								propertyModel.setIsAuto(jar_property.optInt("isAuto"));
								propertyModel.setIsGroup(jar_property.optInt("isGroup"));
								propertyModel.setIsTriger(jar_property.optInt("isTriger"));
							}
							course.setCoursePropertyModel(propertyModel);
							// course property info---end
							fList.add(course);
						}
						// The counts and the list are attached only inside the responseObject
						// branch, after the loop has finished.
						favorit.setCounts(favoritCountModel);
						favorit.setDatas(fList);
					}
					delegate.getFavoritListSuccess(favorit);
				} else {
					delegate.getFavoritListFailed(msg);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				delegate.getFavoritListFailed("数据解析失败");
			}
		} else {
			delegate.getFavoritListFailed("获取失败，请检查您的网络连接");
		}
		return false;
	}
}
