/*
 * Comment-submission request. setDelegate and setData prepare the object, and packageProtocol
 * builds a JSON body from the seven values. parseProtocol turns the reply into exactly one success
 * or failure callback, so the delegate must be set before a reply arrives.
 */
package com.quamevo.app.android.mandaring.protocols.version3.course;

import android.text.TextUtils;

import com.quamevo.app.android.mandaring.protocols.version1.ProtocolBase;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 课程评论：提交一个已上课程订单的评分和评论（与团购评论同形，路径为 course/comments 的 POST）。
 */
public class ProtocolAddCourseComment extends ProtocolBase {
	public static interface ProtocolAddCourseCommentDelegate {
		public void addCourseCommentFailed(String message);

		public void addCourseCommentSuccess(String message);
	}

	static final String CMD = "course/comments";
	ProtocolAddCourseCommentDelegate delegate;
	private String userId;
	private String token;
	private String courseId;
	private String comment;
	private String orderId;
	private int rank;
	private int isAnonymous;

	public ProtocolAddCourseComment setDelegate(ProtocolAddCourseCommentDelegate delegate) {
		this.delegate = delegate;
		return this;
	}

	/**
	 * Only copies the values, and none is checked. rank and isAnonymous go out as JSON numbers;
	 * the ids and the comment text go out as strings.
	 */
	public void setData(String userId, String token,
			String courseId, String comment,
			String orderId, int rank, int isAnonymous) {
		this.userId = userId;
		this.token = token;
		this.courseId = courseId;
		this.comment = comment;
		this.orderId = orderId;
		this.rank = rank;
		this.isAnonymous = isAnonymous;
	}

	@Override
	public String getUrl() {
		return "https://api.fitclass.example/" + CMD;
	}

	@Override
	public String packageProtocol() {
		JSONObject _joRequest = new JSONObject();
		try {
			_joRequest.put("userId", this.userId);
			_joRequest.put("token", this.token);
			_joRequest.put("courseId", this.courseId);
			_joRequest.put("comment", this.comment);
			_joRequest.put("orderId", this.orderId);
			_joRequest.put("rank", this.rank);
			_joRequest.put("isAnonymous", this.isAnonymous);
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
				int _code = _joRoot.optInt("code");
				String msg = _joRoot.optString("message");
				// Code 1 means success. Any other code, or a missing one read as 0, goes to the
				// failure callback with the server message.
				if (_code == 1) {
					delegate.addCourseCommentSuccess(msg);
				} else {
					delegate.addCourseCommentFailed(msg);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				delegate.addCourseCommentFailed("数据解析失败");
			}
		} else {
			// An empty or null reply is treated as a network failure.
			delegate.addCourseCommentFailed("获取失败，请检查您的网络连接");
		}
		// The false return carries no result; callers get the outcome from the delegate.
		return false;
	}
}
