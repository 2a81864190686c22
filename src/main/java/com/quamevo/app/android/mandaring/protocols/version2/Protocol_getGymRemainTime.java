/*
 * Requests gym details by gym id with the student's id and token, using the same URL and body as
 * Protocol_getGymDetail, and hands the parsed GymDetailInfoModel to getGymRemainTimeSuccess. The
 * caller passes the delegate to the constructor and calls setData; packageProtocol then builds the
 * JSON and parseProtocol reads the teacherMap object in the reply's data. Missing optional fields
 * fall back to opt defaults. A missing teacherMap, an empty reply or a non-zero code goes to
 * getGymRemainTimeFailed, and the return is true only after the success callback.
 */
package com.quamevo.app.android.mandaring.protocols.version2;

import android.text.TextUtils;

import com.quamevo.app.android.mandaring.model.versionOld.GymDetailInfoModel;
import com.quamevo.app.android.mandaring.protocols.version1.ProtocolBase;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Protocol_getGymRemainTime extends ProtocolBase{
	static final String CMD = "getGymDetail";
	
	private String studentId;
	private String token;
	
	private String gymId;
	
	private Protocol_getGymRemainTimeDelegate mDelegate;
	/**
	 * The delegate is stored once and is called from the branches of parseProtocol.
	 */
	public Protocol_getGymRemainTime(Protocol_getGymRemainTimeDelegate delegate){
		this.mDelegate =delegate;
	}
	
	/**
	 * The arguments come in the order token, gymId, studentId, which differs from the field order.
	 */
	public void setData(String token,String gymId,String studentId){
		this.token =token;
		this.gymId =gymId;
		this.studentId = studentId;
	}
	
	@Override
	public String getUrl() {
		return "https://api.courseapp.example/getGymDetail";
	}

	@Override
	public String packageProtocol() {
		// Nulls passed to setData make put drop those keys from the body.
		JSONObject _joRequest = new JSONObject();
		try {
			_joRequest.put("V", "1.0");
			_joRequest.put("client", "1");
			_joRequest.put("studentId", studentId);
			_joRequest.put("token", token);
			_joRequest.put("gymId", gymId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return _joRequest.toString();
	}

	@Override
	public boolean parseProtocol(String strResponse) {
		if (TextUtils.isEmpty(strResponse)) {
			mDelegate.getGymRemainTimeFailed("获取失败，请检查您的网络连接"); 
		} else {
			try {
				JSONObject jsonRoot =new JSONObject(strResponse);
				// A missing or non-numeric code reads as 0, so the reply takes the success path
				// and then depends on teacherMap being present.
				int responseCode = jsonRoot.optInt("code");
				JSONObject data = jsonRoot.optJSONObject("data");
				String errorMessage = jsonRoot.optString("msg");
                if (responseCode == 0) {
                	//把返回的数据通过model返回给外面
                	JSONObject gymInfo = data == null ? null : data.optJSONObject("teacherMap");
                	// A missing data object and a missing teacherMap inside it both end here with
                	// the generic failure text.
                	if (gymInfo == null) {
                		mDelegate.getGymRemainTimeFailed("获取失败");
                		return false;
                	}
            	    String gymId = gymInfo.optString("teacherId");        //健身房id
            	 	String gymName = gymInfo.optString("teacherName");    //健身房名字
            	 	String gymDescription = gymInfo.optString("resume");  //健身房简介
            	 	String gymAddress = gymInfo.optString("address");     //健身房地址
            	 	String gymContact = gymInfo.optString("contactMobile"); //联系方式
            	 	String gymHoriImg =gymInfo.optString("headImg");		//水平图
            	 	String gymHeaderImg = gymInfo.optString("headerUrl"); //头像地址
            	 	// optDouble yields NaN when a coordinate is missing or is not a number.
            	 	Double gymLatitude = gymInfo.optDouble("latitude");
            	 	Double gymLongitude = gymInfo.optDouble("longitude");
            	 	String gymType =gymInfo.optString("gymType");
            	 	String isFav = gymInfo.optString("isFav");
            	 	
            	 	int teacherLimitNum = gymInfo.optInt("teacherLimitNum");
                    int isMN  = gymInfo.optInt("isMN");
                    int vipTag = gymInfo.optInt("vipTag");
                    int showRemainFlag = gymInfo.optInt("promotFlag");
                    // An empty gym type becomes "0", so the model never receives an empty type.
                    if (gymType.equals("")) { //为了适配课程类型分类
    					gymType = "0";
    				}
                    
                    // A missing photo_wall leaves the photo list empty, because the null check
                    // sits in the loop condition.
                    JSONArray photo_wall = gymInfo.optJSONArray("photo_wall");
            	 	ArrayList<String> gymPhotos = new ArrayList<String>();
            	 	for(int i=0;photo_wall != null && i<photo_wall.length();i++) {  
            	 		gymPhotos.add(photo_wall.getString(i));  
            	     }  
            	 	
            	 	// 为健身房的类型添加分类信息
            	 //	{"courseTypes":[{"typeId":"11","typeName":"踏板"},{"typeId":"8","typeName":"舞蹈"},{"typeId":"7","typeName":"瑜伽"}]}
                    JSONArray types = gymInfo.optJSONArray("courseTypes");
                    ArrayList<String> typeNames = new ArrayList<String>();	//只取名字
                    // Only the type names are kept, in reply order; an entry that is not an object
                    // makes getJSONObject throw.
                    for (int i = 0; types != null && i < types.length(); i++) {
                    	JSONObject typ = types.getJSONObject(i);
                    	typeNames.add(typ.optString("typeName"));
                    }
                    String times = gymInfo.optString("times");
            	 	GymDetailInfoModel info = new GymDetailInfoModel(gymId,gymName,gymDescription,gymAddress,gymContact,gymHeaderImg,gymLatitude,gymLongitude,gymPhotos,"",gymHoriImg,gymType,vipTag,typeNames,times,isFav);
            	 	info.setTeacherLimitNum(teacherLimitNum);
            	 	info.setIsMN(isMN);
            	 	info.setShowRemainFlag(showRemainFlag);
            	 	mDelegate.getGymRemainTimeSuccess(info);  //需要在调到的里面实现页面操作
            	 	return true;
            	 	
                } else {
                   mDelegate.getGymRemainTimeFailed(errorMessage);
                   return false;
                }
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		// Reached after an empty reply or a caught JSONException.
		return false;
	}
	
	/**
	 * Receives either the built gym model or an error text.
	 */
	public static interface Protocol_getGymRemainTimeDelegate {
		public void getGymRemainTimeSuccess(GymDetailInfoModel detailInfo);
		public void getGymRemainTimeFailed(String error);
	}
}
