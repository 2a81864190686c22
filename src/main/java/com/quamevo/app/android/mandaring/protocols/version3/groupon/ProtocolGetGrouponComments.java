/*
 * Requests one page of comments on a groupon and hands the parsed summary to the delegate as a
 * CourseCommentSumModel. After setDelegate and setData, packageProtocol builds the query, turning
 * the integer paging values into text. parseProtocol takes the "comments" object and passes it to
 * ProtocolGetCourseComments.parseComments, so groupon and course comments go through the same
 * parser.
 */
package com.quamevo.app.android.mandaring.protocols.version3.groupon;

import android.text.TextUtils;

import com.quamevo.app.android.mandaring.model.version3.CourseCommentSumModel;
import com.quamevo.app.android.mandaring.protocols.version1.ProtocolBase;
import com.quamevo.app.android.mandaring.protocols.version3.course.ProtocolGetCourseComments;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

//团购评论列表
public class ProtocolGetGrouponComments extends ProtocolBase {
	public interface ProtocolGetGrouponCommentsDelegate {

		public void getGrouponCommentsSuccess(CourseCommentSumModel comment);

		public void getGrouponCommentsFailed(String errorMessage);

	}

	static final String CMD = "groupon/comments";
	ProtocolGetGrouponCommentsDelegate delegate;
	private String userId;
	private String token;
	private String grouponId;
	/**
	 * Paging values are ints here, while most of the other requests take them as strings.
	 */
	private int pageStart;
	private int pageSize;

	public ProtocolGetGrouponComments setDelegate(
			ProtocolGetGrouponCommentsDelegate delegate) {
		this.delegate = delegate;
		return this;
	}

	/**
	 * Stores the values as given; pageStart and pageSize are not range-checked.
	 */
	public void setData(String userId, String token, String grouponId,
			int pageStart, int pageSize) {
		this.userId = userId;
		this.token = token;
		this.grouponId = grouponId;
		this.pageStart = pageStart;
		this.pageSize = pageSize;
	}

	@Override
	public String getUrl() {
		return "http://service.example/" + CMD;
	}

	@Override
	public String packageProtocol() {
		List<BasicNameValuePair> params = new LinkedList<BasicNameValuePair>();
		// An empty userId leaves out both userId and token.
		if (!userId.isEmpty()) {
			params.add(new BasicNameValuePair("userId", userId));
			params.add(new BasicNameValuePair("token", token));
		}
		params.add(new BasicNameValuePair("grouponId", grouponId));
		// "" + pageStart converts the int to text, for example 0 to "0" and 20 to "20".
		params.add(new BasicNameValuePair("pageStart", "" + pageStart));
		params.add(new BasicNameValuePair("pageSize", "" + pageSize));
		return URLEncodedUtils.format(params, "UTF-8");
	}

	@Override
	public boolean parseProtocol(String strResponse) {
		if (!TextUtils.isEmpty(strResponse)) {
			try {
				JSONObject _joRoot = new JSONObject(strResponse);
				// A missing or non-numeric code reads as 0 and takes the failure branch.
				int code = _joRoot.optInt("code");
				String msg = _joRoot.optString("message");
				JSONObject responseObject = _joRoot
						.optJSONObject("responseObject");
				if (code == 1) {
					// Stays null when responseObject or "comments" is missing, and that null is
					// handed to parseComments unchanged.
					JSONObject job_comments = null;
					if (responseObject != null) {
						job_comments = responseObject.optJSONObject("comments");
					}
					// 返回格式与课程评论相同
					delegate.getGrouponCommentsSuccess(ProtocolGetCourseComments
							.parseComments(job_comments));
				} else {
					// Passes the server's message, which is "" when the response has none.
					delegate.getGrouponCommentsFailed(msg);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				delegate.getGrouponCommentsFailed("数据解析失败");
			}
		} else {
			delegate.getGrouponCommentsFailed("获取失败，请检查您的网络连接");
		}
		// Always false; results reach the caller only through the delegate.
		return false;
	}
}
