/*
 * Looks up the single-lesson fee for a member, teacher, course type and date, and passes a
 * TeacherSingleAmountModel or an error message to the delegate. setData fills the request fields,
 * and packageProtocol sends them as JSON with the member id passed through DES3Utils.encode.
 * parseProtocol reads the purTeacherSingle object under data, builds the model through its
 * constructor and calls one delegate method.
 */
package com.quamevo.app.android.mandaring.protocols.version2;

import android.text.TextUtils;

import com.quamevo.app.android.mandaring.model.versionOld.TeacherSingleAmountModel;
import com.quamevo.app.android.mandaring.protocols.version1.ProtocolBase;
import com.quamevo.app.android.mandaring.uitl.DES3Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 费用管理-单节课
 *
 */
public class Protocol_queryTeacherSingleAmount extends ProtocolBase {
	static final String CMD = "/apiStudent/queryTeacherSingleAmount";
	
	public String token;
	
	public String memberId;
	
	/**
	 * teacherId and courseId are ints and go into the request as JSON numbers; courseDate is sent
	 * as the given string.
	 */
	public int teacherId;
	
	public int courseId;
	
	public String courseDate;
	
	Protocol_queryTeacherSingleAmountDelegate delegate;
	
	public interface Protocol_queryTeacherSingleAmountDelegate{
		public void queryTeacherSingleAmountSuccess(TeacherSingleAmountModel singleAmount);
		public void queryTeacherSingleAmountFailed(String strMsg);
	}
	
	public Protocol_queryTeacherSingleAmount setDelegate(Protocol_queryTeacherSingleAmountDelegate d){
		delegate = d;
		return this;
	}
	
	/**
	 * 
	 * @param teacherId 直属教练ID
	 * @param courseId 课种ID
	 * @param courseDate 上课时间
	 */
	public void setData(String memberId, String token, int teacherId, int courseId, String courseDate){
		// memberId comes first and token second. Both are Strings, so swapped arguments still
		// compile and send the wrong values.
		this.memberId = memberId;
		this.token = token;
		this.teacherId = teacherId;
		this.courseId = courseId;
		this.courseDate = courseDate;
	}

	@Override
	public String getUrl() {
		return "https://api.fitness.example/apiStudent/queryTeacherSingleAmount";
	}

	@Override
	public String packageProtocol() {
		JSONObject _joRequest = new JSONObject();
		
		try {
			_joRequest.put("V", "1.0");
			_joRequest.put("client", "1");
			_joRequest.put("memberId",  DES3Utils.encode(memberId));
			_joRequest.put("token", token);
			_joRequest.put("teacherId", teacherId);
			_joRequest.put("courseId", courseId);
			_joRequest.put("courseDate", courseDate);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return _joRequest.toString();
	}

	@Override
	public boolean parseProtocol(String strResponse) {
		if(!TextUtils.isEmpty(strResponse)){
			
			try {
				JSONObject _joRoot = new JSONObject(strResponse);
				
				int _code = _joRoot.optInt("code");
				// msg is read with optString before the branch, so the failure path passes on the
				// server text, or an empty string, and never throws for a missing msg.
				String msg = _joRoot.optString("msg");
				
				if(_code == 1){
					
					JSONObject jd = _joRoot.getJSONObject("data");
					// purTeacherSingle must be present under data, or the reply is reported as a
					// parse failure.
					JSONObject jSingle = jd.getJSONObject("purTeacherSingle");
					// The response's memberId is read as an int, while the request sent an encoded
					// string. packageId is read as a String.
					int _memberId = jSingle.optInt("memberId");
					int _teacherId = jSingle.optInt("teacherId");
					String teacherName = jSingle.optString("teacherName");
					String courseName = jSingle.optString("courseName");
					int _courseId = jSingle.optInt("courseId");
					int amount = jSingle.optInt("singleAmount");
					String packageId = jSingle.optString("packageId");
					String courseTimeTag = jSingle.optString("courseTimeTag");
					String validityDate = jSingle.optString("validityDate");
					String usageRules = jSingle.optString("usageRules");
					
					// The arguments are positional, with several ints and Strings side by side, so
					// their order must match the constructor's parameter order exactly.
					TeacherSingleAmountModel singlepay = new TeacherSingleAmountModel(
							_memberId, _teacherId, teacherName, courseName, _courseId, amount, 
							packageId, courseTimeTag, validityDate, usageRules);
					delegate.queryTeacherSingleAmountSuccess(singlepay);
				}else{
					
					delegate.queryTeacherSingleAmountFailed(msg);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				delegate.queryTeacherSingleAmountFailed("数据解析失败");
			}
		}else{
			
			delegate.queryTeacherSingleAmountFailed("获取失败，请检查您的网络连接");
		}
		
		// Returns false on every path; the result is delivered only through the delegate.
		return false;
	}

}
