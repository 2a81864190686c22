/*
 * Posts a student's comment and mark for a gym, encoding the student and gym ids with DES3Utils
 * before they go into the body. setDelegate rejects a null delegate, and setParams must supply all
 * fields before packaging. parseProtocol maps code 0 to success. Any other code, a parse error or
 * an empty response leads to a failure callback with a message.
 */
package com.quamevo.app.android.mandaring.protocols.version1;

import android.text.TextUtils;

import com.quamevo.app.android.mandaring.uitl.DES3Utils;

import junit.framework.Assert;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 手机场馆评论
 */
public class Protocol_addGymComment extends ProtocolBase {

	public interface Protocol_addGymCommentDelegate {

		public void addCommentSuccess();

		public void addCommentFailed(String errorMsg);
	}

	private Protocol_addGymCommentDelegate mDelegate;

	private String studentId;
	private String token;
	private String commentContent;
	private String gymId;
	private int registerOS;
	private int mark;

	public Protocol_addGymComment setDelegate(
			Protocol_addGymCommentDelegate delegate) {
		// assertNotNull throws AssertionFailedError on null, so a missing delegate fails here
		// rather than later inside parseProtocol.
		Assert.assertNotNull(delegate);

		mDelegate = delegate;
		return this;
	}

	public void setParams(String studentId, String token,
			String commentContent, String gymId, int registerOS, int mark) {
		this.studentId = studentId;
		this.token = token;
		this.commentContent = commentContent;
		this.gymId = gymId;
		this.registerOS = registerOS;
		this.mark = mark;
	}

	@Override
	public String getUrl() {
		return URL + "addGymComment";
	}

	@Override
	public String packageProtocol() {
		JSONObject params = new JSONObject();

		try {
			// The catch covers any exception from encoding, so a failed encode leaves that key and
			// every later key out of the body.
			params.put("studentId", DES3Utils.encode(studentId));
			params.put("token", token);
			params.put("gymId", DES3Utils.encode(gymId));
			params.put("commentContent", commentContent);
			params.put("registerOS", registerOS);
			params.put("mark", mark);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return params.toString();
	}

	@Override
	public boolean parseProtocol(String strResponse) {
		if (!TextUtils.isEmpty(strResponse)) {
			JSONObject json;
			try {
				json = new JSONObject(strResponse);
				// A missing code reads as 0 and is taken as success.
				int responseCode = json.optInt("code");
				String msg = json.optString("msg");

				if (responseCode == 0) {
					mDelegate.addCommentSuccess();
					return true;
				} else {
					mDelegate.addCommentFailed(msg);
					return false;
				}
			} catch (JSONException e) {
				e.printStackTrace();
				mDelegate.addCommentFailed("JSON解析失败");
				return false;
			}
		}

		// Reached only for a null or empty response, because every parsed path returns inside the
		// try.
		mDelegate.addCommentFailed("网络请求错误");
		return false;
	}

}
