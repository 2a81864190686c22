/*
 * Serializes a course review (order, student, score, text, image list and an optional coach
 * rating) into a JSON request body, and turns the server's JSON reply into a success or failure
 * callback. A caller sets the delegate and fills the fields with setData, and optionally with
 * setCoachData. The body then comes from packageProtocol, and the reply goes to parseProtocol.
 * parseProtocol calls the delegate on every path, so the delegate must be set before a reply is
 * parsed.
 */
package com.quamevo.app.android.mandaring.protocols.version2;

import android.text.TextUtils;

import com.quamevo.app.android.mandaring.protocols.version1.ProtocolBase;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提交评价
 * 
 */
public class Protocol_addCourseComment extends ProtocolBase {
	static final String CMD = "/apiStudent/addCourseComment/";
	private Protocol_addCourseCommentDelegate delegate;
	private int orderId;
	private String studentId;
	private int mark;
	private String commentContent;
	private  ArrayList<String>  commentImgs;
	private int isPtCourseTag;
	private int instructorId;
	private  int instMark;

	public Protocol_addCourseComment setDelegate(
			Protocol_addCourseCommentDelegate delegate) {
		this.delegate = delegate;
		return this;
	}

	/**
	 * commentImgs is kept by reference and iterated in packageProtocol, so it must be non-null by
	 * then. An empty list yields an empty JSON array.
	 */
	public void setData(int orderId,String studentId, int mark,String commentContent,ArrayList<String> commentImgs,int isPtCourseTag) {
		this.orderId = orderId;
		this.studentId = studentId;
		this.mark = mark;
		this.commentContent = commentContent;
		this.commentImgs = commentImgs;
		this.isPtCourseTag = isPtCourseTag;
	}

	/**
	 * Calling this is optional. If it is never called, both coach fields stay 0, so instructorId
	 * is left out of the body while instMark is still sent as 0.
	 */
	public void setCoachData(int instructorId, int instMark) {
		this.instructorId=instructorId;
		this.instMark=instMark;
	}

	@Override
	public String getUrl() {
		return "http://api.fitness-app.example" + CMD;
	}

	@Override
	public String packageProtocol() {
		JSONObject _joRequest = new JSONObject();
		try {
			 _joRequest .put("V","1.0" );
             _joRequest .put("client","1" );
			_joRequest.put("orderId", orderId);
			_joRequest.put("studentId", studentId);
			_joRequest.put("mark", mark);
			// The flag is sent as a string, so 1 becomes "1", while orderId and mark go in as
			// numbers.
			_joRequest.put("isPtCourseTag", String.valueOf(isPtCourseTag));
			_joRequest.put("commentContent", commentContent);

		    // 将上传的图片转换成jsonArry
			JSONArray imgs = new JSONArray();
			for (String s : commentImgs) {
				imgs.put(s);
			}
			_joRequest.put("commentImgs", imgs);

			// Zero stands for no coach, so the key is omitted rather than sent as 0.
			if(instructorId!=0){
				_joRequest.put("instructorId", instructorId);
			}
			_joRequest.put("instMark", instMark);
		} catch (JSONException e) {
			e.printStackTrace();
		}catch (OutOfMemoryError e){
			// If memory runs out while the body is built, the delegate gets this failure message,
			// and the body built so far is still returned below.
			delegate.addCourseCommentFailed("评论失败，您上传的图片过多，请减少图片");
		}

		return _joRequest.toString();
	}

	@Override
	public boolean parseProtocol(String strResponse) {

		if (!TextUtils.isEmpty(strResponse)) {
			try {
				JSONObject joRoot = new JSONObject(strResponse);
				int responsCode = joRoot.optInt("code");
				// Only code 1 counts as success. A missing or non-numeric code reads as 0 through
				// optInt and goes to the failure callback with the server's msg.
				if (responsCode == 1) {

					String _suc = joRoot.optString("msg");
					delegate.addCourseCommentSuccess(_suc);
				} else {
					String _error = joRoot.optString("msg");
					delegate.addCourseCommentFailed(_error);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				delegate.addCourseCommentFailed("数据解析失败");
			}
		} else {
			delegate.addCourseCommentFailed("获取失败，请检查您的网络连接");
		}
		// The return value is false on every path, so the outcome reaches the caller only through
		// the delegate.
		return false;
	}

	public interface Protocol_addCourseCommentDelegate {

		public void addCourseCommentSuccess(String msg);

		public void addCourseCommentFailed(String msg);

	}

}
