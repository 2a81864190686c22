/*
 * Looks up one training category's details for a member and date, and delivers a
 * TrainCategoryDetail to a delegate. setData fills the four request fields. packageProtocol sends
 * them, with trainCategoryId as a JSON number and the others as strings. parseProtocol accepts
 * code 1 as success and builds the detail from four fields of data. Other codes pass the server's
 * msg to getScheduleCategoryDetailFailed.
 */
package com.quamevo.app.android.mandaring.protocols.version2;

import android.text.TextUtils;

import com.quamevo.app.android.mandaring.model.versionOld.TrainCategoryDetail;
import com.quamevo.app.android.mandaring.protocols.version1.ProtocolBase;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查询训练项目类别详情
 */

public class Protocol_getScheduleCategoryDetail extends ProtocolBase {
	final static String CMD = "/apiTrainSchedule/scheduleCategoryDetail";
	
	public interface Protocol_getScheduleCategoryDetailDelegate{
		public void getScheduleCategoryDetailSuccess(TrainCategoryDetail detail);
		public void getScheduleCategoryDetailFailed(String msg);
	}
	Protocol_getScheduleCategoryDetailDelegate delegate;
	public Protocol_getScheduleCategoryDetail setDelegate(Protocol_getScheduleCategoryDetailDelegate delegate){
		this.delegate = delegate;
		return this;
	}
	

	/**
	 * Call this before packageProtocol. Until then the strings are null, which drops their keys,
	 * and trainCategoryId is 0.
	 */
	public void setData(String memberId,String token,int trainCategoryId,String trainDate){
		this.memberId = memberId;
		this.token = token;
		this.trainCategoryId = trainCategoryId;
		this.trainDate = trainDate;
	}
	
	public String memberId;
	public String token;
	public int trainCategoryId;
	public String trainDate;
	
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
			_joRequest.put("memberId", memberId);
			_joRequest.put("token", token);
			_joRequest.put("trainCategoryId", trainCategoryId);
			_joRequest.put("trainDate", trainDate);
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
				// These opt readers do not throw. A missing code becomes 0, which counts as
				// failure here, and a missing msg becomes an empty string passed to the failure
				// callback.
				int _code = _joRoot.optInt("code");
				String msg = _joRoot.optString("msg");
				if (_code==1) {
					// success
					JSONObject jData = _joRoot.optJSONObject("data");
					
					// data was read with optJSONObject, which returns null when the key is absent.
					// These reads need data to be an object in the reply.
					int trainCategoryId = jData.optInt("trainCategoryId");
					String trainCategoryName = jData.optString("trainCategoryName");
					String trainCategoryDes = jData.optString("trainCategoryDes");
					String showUrl = jData.optString("showUrl");
					
					// The category id stored in the detail is the one from the reply, not the
					// value sent in the request.
					TrainCategoryDetail detail = new TrainCategoryDetail(trainCategoryId, trainCategoryName, trainCategoryDes, showUrl);
					delegate.getScheduleCategoryDetailSuccess(detail);
				} else {
					delegate.getScheduleCategoryDetailFailed(msg);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				delegate.getScheduleCategoryDetailFailed("数据解析失败");
			}
        } else {
        	delegate.getScheduleCategoryDetailFailed("获取失败，请检查您的网络连接");
        }
		// Returns false on every path; the result goes only through the delegate.
		return false;
	}
}
