/*
 * Comment-list request. setData stores credentials, course, page start and page size, and
 * packageProtocol encodes them as URL form parameters. parseProtocol reads responseObject.comments
 * through parseComments and hands the result to the delegate. parseComments is static, so other
 * replies with the same shape can reuse it. A reply with code 1 always yields a model, even when
 * the comments object is missing.
 */
package com.quamevo.app.android.mandaring.protocols.version3.course;

import android.text.TextUtils;

import com.quamevo.app.android.mandaring.model.version3.CourseCommentModel;
import com.quamevo.app.android.mandaring.model.version3.CourseCommentSumModel;
import com.quamevo.app.android.mandaring.protocols.version1.ProtocolBase;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 课程评论列表：按页取一个课程的评论和评论总数。
 */
public class ProtocolGetCourseComments extends ProtocolBase {
	public interface ProtocolGetCourseCommentsDelegate {

		public void getCourseCommentsSuccess(CourseCommentSumModel comment);

		public void getCourseCommentsFailed(String errorMessage);

	}

	static final String CMD = "course/comments";
	ProtocolGetCourseCommentsDelegate delegate;
	private String userId;
	private String token;
	private String courseId;
	private int pageStart;
	private int pageSize;

	public ProtocolGetCourseComments setDelegate(
			ProtocolGetCourseCommentsDelegate delegate) {
		this.delegate = delegate;
		return this;
	}

	public void setData(String userId, String token, String courseId,
			int pageStart, int pageSize) {
		this.userId = userId;
		this.token = token;
		this.courseId = courseId;
		this.pageStart = pageStart;
		this.pageSize = pageSize;
	}

	@Override
	public String getUrl() {
		return "https://api.fitclass.example/" + CMD;
	}

	@Override
	public String packageProtocol() {
		List<BasicNameValuePair> params = new LinkedList<BasicNameValuePair>();
		// The credentials are sent only when a user id is set. userId must not be null because
		// isEmpty is called on it; callers pass an empty id to leave the credentials out.
		if (!userId.isEmpty()) {
			params.add(new BasicNameValuePair("userId", userId));
			params.add(new BasicNameValuePair("token", token));
		}
		params.add(new BasicNameValuePair("courseId", courseId));
		params.add(new BasicNameValuePair("pageStart", "" + pageStart));
		params.add(new BasicNameValuePair("pageSize", "" + pageSize));
		// Produces UTF-8 form text. For example, courseId 7, pageStart 0 and pageSize 10 with no
		// user give "courseId=7&pageStart=0&pageSize=10".
		return URLEncodedUtils.format(params, "UTF-8");
	}

	@Override
	public boolean parseProtocol(String strResponse) {
		if (!TextUtils.isEmpty(strResponse)) {
			try {
				JSONObject _joRoot = new JSONObject(strResponse);
				int code = _joRoot.optInt("code");
				String msg = _joRoot.optString("message");
				JSONObject responseObject = _joRoot
						.optJSONObject("responseObject");
				if (code == 1) {
					// A missing responseObject leaves this null, and parseComments turns that into
					// an empty page rather than a failure.
					JSONObject job_comments = null;
					if (responseObject != null) {
						job_comments = responseObject.optJSONObject("comments");
					}
					delegate.getCourseCommentsSuccess(parseComments(job_comments));
				} else {
					delegate.getCourseCommentsFailed(msg);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				delegate.getCourseCommentsFailed("数据解析失败");
			}
		} else {
			delegate.getCourseCommentsFailed("获取失败，请检查您的网络连接");
		}
		return false;
	}

	/**
	 * The "comments" object {counts, rank, data[]}, shared by the course and groupon comment
	 * requests. Without it the page is empty with a count and a rank of "0".
	 */
	public static CourseCommentSumModel parseComments(JSONObject job_comments) {
		CourseCommentSumModel sum = new CourseCommentSumModel();
		ArrayList<CourseCommentModel> comments = new ArrayList<CourseCommentModel>();
		// The defaults are set first, so the result is complete even when job_comments is null.
		sum.setCounts("0");
		sum.setRank("0");
		if (job_comments != null) {
			// Counts and rank are kept as text: a number such as 12 comes back as "12", and an
			// absent key gives "0".
			sum.setCounts(job_comments.optString("counts", "0"));
			sum.setRank(job_comments.optString("rank", "0"));
			JSONArray jar = job_comments.optJSONArray("data");
			if (jar != null) {
				for (int i = 0; i < jar.length(); i++) {
					JSONObject job = jar.optJSONObject(i);
					// Each array element becomes one model in the same order, so the list follows
					// the server's page order. Missing keys give empty strings.
					CourseCommentModel comment = new CourseCommentModel();
					comment.setCommentContent(job.optString("commentContent"));
					comment.setCommentDate(job.optString("commentDate"));
					comment.setRank(job.optString("rank"));
					comment.setCommentUserName(job.optString("commentUserName"));
					comment.setHeadImg(job.optString("headImg"));
					comments.add(comment);
				}
			}
		}
		// The list is set even when it is empty, so callers get an empty list rather than null.
		sum.setComments(comments);
		return sum;
	}
}
