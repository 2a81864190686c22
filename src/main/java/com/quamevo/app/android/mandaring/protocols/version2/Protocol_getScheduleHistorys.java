/*
 * Fetches a member's past training sessions one page at a time and hands them to a delegate as
 * TrainItemModel objects. setData sets the member, token, page start and page size, and
 * packageProtocol sends them. parseProtocol treats code 1 as success and maps each element of
 * data.trainHistorys to a TrainItemModel in reply order. Failures go to this delegate's
 * getScheduleCategoryDetailFailed method.
 */
package com.quamevo.app.android.mandaring.protocols.version2;

import android.text.TextUtils;

import com.quamevo.app.android.mandaring.model.versionOld.TrainItemModel;
import com.quamevo.app.android.mandaring.protocols.version1.ProtocolBase;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查询历史训练
 */

public class Protocol_getScheduleHistorys extends ProtocolBase {
	final static String CMD = "/apiTrainSchedule/scheduleHistorys";
	
	/**
	 * The failure method here is named getScheduleCategoryDetailFailed. It belongs to this
	 * interface and is separate from the method of the same name in the category-detail delegate.
	 */
	public interface Protocol_getScheduleHistorysDelegate{
		public void getScheduleHistorysSuccess(ArrayList<TrainItemModel> trains);
		public void getScheduleCategoryDetailFailed(String msg);
	}
	Protocol_getScheduleHistorysDelegate delegate;
	public Protocol_getScheduleHistorys setDelegate(Protocol_getScheduleHistorysDelegate delegate){
		this.delegate = delegate;
		return this;
	}
	

	/**
	 * pageStart and pageSize are sent as JSON numbers without any check. How they select a page is
	 * left to the server.
	 */
	public void setData(String memberId,String token,int pageStart,int pageSize){
		this.memberId = memberId;
		this.token = token;
		this.pageStart = pageStart;
		this.pageSize = pageSize;
	}
	
	public String memberId;
	public String token;
	public int pageStart;
	public int pageSize;
	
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
			_joRequest.put("pageStart", pageStart);
			_joRequest.put("pageSize", pageSize);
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
				// A missing code becomes 0, which is a failure here. A missing msg is passed on as
				// an empty string.
				int _code = _joRoot.optInt("code");
				String msg = _joRoot.optString("msg");
				if (_code==1) {
					// success
					JSONObject jData = _joRoot.optJSONObject("data");
					// optJSONArray returns null when trainHistorys is absent, and the loop below
					// needs the array present.
					JSONArray jt = jData.optJSONArray("trainHistorys");
					
					ArrayList<TrainItemModel> trains = new ArrayList<TrainItemModel>();
					for(int i=0;i<jt.length();i++){
						// optJSONObject returns null for an element that is not an object, and the
						// reads below need an object.
						JSONObject job = jt.optJSONObject(i);
						String trainDate = job.optString("trainDate");
						String week = job.optString("week");
						int trainCategoryId = job.optInt("trainCategoryId");
						String trainCategoryName = job.optString("trainCategoryName");
						int duration = job.optInt("duration");
						
						// These flags are read as ints and become 0 when absent.
						int isMark = job.optInt("isMark");
						int isPackgEnd = job.optInt("isPackgEnd");
						int isDetailShow = job.optInt("isDetailShow");
						
						TrainItemModel t = new TrainItemModel(trainDate, week, trainCategoryId, trainCategoryName, duration,
								isMark, isPackgEnd, isDetailShow);
						trains.add(t);
					}
					
					// An empty array gives an empty list to the success callback, so an empty page
					// is not a failure.
					delegate.getScheduleHistorysSuccess(trains);
				} else {
					delegate.getScheduleCategoryDetailFailed(msg);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				delegate.getScheduleCategoryDetailFailed("数据解析失败");
			}
        } else {
        	// A null or empty reply reaches the same failure method as server errors, with a
        	// check-your-network message.
        	delegate.getScheduleCategoryDetailFailed("获取失败，请检查您的网络连接");
        }
		// Returns false on every path; the delegate alone carries the result.
		return false;
	}
}
