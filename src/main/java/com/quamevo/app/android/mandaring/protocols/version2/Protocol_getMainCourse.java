/*
 * Requests the home page's course categories for a city and hands them to a delegate as a list of
 * CourseNaviModel. setData stores the city code. packageProtocol adds that code to the request
 * next to the fixed V and client keys. On a code 0 reply, parseProtocol builds one aggregate entry
 * from the allCourse fields of data, followed by one entry per mainCourse element. Other codes and
 * parse errors go to getMainCourseFailed.
 */
package com.quamevo.app.android.mandaring.protocols.version2;

import android.text.TextUtils;

import com.quamevo.app.android.mandaring.model.versionOld.CourseNaviModel;
import com.quamevo.app.android.mandaring.protocols.version1.ProtocolBase;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取主页分类课程信息
 *
 */
public class Protocol_getMainCourse extends ProtocolBase{
	final static String CMD = "/apiMember/getMainCourse";
	private Protocol_getMainCourseDelegate delegate;
	public interface Protocol_getMainCourseDelegate{
		public void getMainCourseSuccess(ArrayList<CourseNaviModel> course_types);
		public void getMainCourseFailed(String msg);
	}
	
	public Protocol_getMainCourse setDelegate(Protocol_getMainCourseDelegate delegate){
		this.delegate = delegate;
		return this;
	}

	/**
	 * Until setData is called this is null, and the cityCode key is then left out of the request.
	 */
	private String cityCode;
	public void setData(String cityCode){
		this.cityCode = cityCode;
	}
	
	@Override
	public String getUrl() {
		return "http://api.app.example" + CMD;
	}

	@Override
	public String packageProtocol() {
		JSONObject _joRequest = new JSONObject();
		try {
			_joRequest.put("V", "1.0");
			_joRequest.put("client", "1");
			
			_joRequest.put("cityCode", cityCode);
		
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return _joRequest.toString();
	}

	@Override
	public boolean parseProtocol(String strResponse) {
		if (!TextUtils.isEmpty(strResponse)) {
            try {
				JSONObject joRoot = new JSONObject(strResponse);
				// code is read as text and then parsed, so a missing code throws JSONException.
				// Integer.valueOf throws NumberFormatException for non-numeric text, which is not
				// a JSONException.
				int _code = Integer.valueOf(joRoot.getString("code"));
				if (_code == 0) {
					// success
					JSONObject jdata = joRoot.getJSONObject("data");
					// mainCourse is required: getJSONArray throws if it is absent, and the reply
					// then ends in the parse-failure callback.
					JSONArray courses = jdata.getJSONArray("mainCourse");
					
					String all_typeName = jdata.optString("allCourseName");
					int all_courseCount = jdata.optInt("allCourseCount");
					// The aggregate entry gets an empty type id and category "1", unlike the
					// per-type entries, whose ids come from the server.
					String all_typeId = "";
					String all_imgSrc = jdata.optString("allCourseImgSrc");
					String all_englishName = jdata.optString("allCourseEnglishName");
					String all_category = "1";
					
					ArrayList<CourseNaviModel> course_types = new ArrayList<CourseNaviModel>();
					// Added first so it sits at index 0. With three mainCourse elements, for
					// example, the list holds four entries.
					course_types.add(new CourseNaviModel(all_typeName, all_englishName, all_imgSrc, all_courseCount, all_typeId, all_category));
					for(int i=0;i<courses.length();i++){
						JSONObject type = courses.getJSONObject(i);
						String typeName = type.optString("typeName");
						int courseCount = type.optInt("courseCount");
						// typeId is read as an int and turned into text, so a missing or
						// non-numeric typeId becomes "0".
						String typeId = type.optInt("typeId")+"";
						String imgSrc = type.optString("imgSrc");
						String englishName = type.optString("englishName");
						String category = "1";
						course_types.add(new CourseNaviModel(typeName, englishName, imgSrc, courseCount, typeId, category));
					}
					delegate.getMainCourseSuccess(course_types);
				} else {
					// getString throws when msg is missing, and the parse-failure message is then
					// reported instead.
					String _error = joRoot.getString("msg");
					delegate.getMainCourseFailed(_error);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				delegate.getMainCourseFailed("数据解析失败");
			}
        } else {
        	delegate.getMainCourseFailed("获取失败，请检查您的网络连接");
        }
		// Returns false on every path; results travel only through the delegate.
		return false;
	}
	
	
}
