/*
 * Fetches the comments for one gym. setRequestParams stores the gym id, packageProtocol sends it
 * after passing it through DES3Utils.encode, and parseProtocol converts data.comments into
 * GymCommentModel objects for the delegate. Unlike the other request classes in this package,
 * parseProtocol returns true after delivering comments and false on every other path.
 */
package com.quamevo.app.android.mandaring.protocols.version1;

import android.text.TextUtils;

import com.quamevo.app.android.mandaring.model.versionOld.GymCommentModel;
import com.quamevo.app.android.mandaring.uitl.DES3Utils;

import java.util.ArrayList;

import junit.framework.Assert;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Protocol_getGymComments extends ProtocolBase {
	private String gymId;

	public interface Protocol_getGymCommentsDelegate {
		void getCommentsSuccess(ArrayList<GymCommentModel> comments);

		void getCommentsFailed(String msg);
	}

	private Protocol_getGymCommentsDelegate mDelegate;

	public Protocol_getGymComments setDelegate(Protocol_getGymCommentsDelegate delegate) {
		// junit's Assert.assertNotNull throws for a null argument, so after this call mDelegate is
		// never null.
		Assert.assertNotNull(delegate);
		mDelegate = delegate;
		return this;
	}

	/**
	 * 设置请求参数
	 */
	public void setRequestParams(String gymId) {
		this.gymId = gymId;
	}

	@Override
	public String getUrl() {
		return "https://api.courses.example/getGymComments";
	}

	@Override
	public String packageProtocol() {
		JSONObject params = new JSONObject();
		try {
			params.put("gymId", DES3Utils.encode(gymId));

		} catch (Exception e) {
			e.printStackTrace();
		}
		return params.toString();
	}

	@Override
	public boolean parseProtocol(String strResponse) {
		if(!TextUtils.isEmpty(strResponse)){
			try {
				JSONObject json = new JSONObject(strResponse);

				// A missing code reads as 0 and takes the success branch; a missing msg reads as
				// "".
				int responseCode = json.optInt("code");
				String msg = json.optString("msg");
				if(responseCode == 0) {
					ArrayList<GymCommentModel> comments=new ArrayList<GymCommentModel>();
					JSONArray coms=json.getJSONObject("data").getJSONArray("comments");
					for (int i=0;i<coms.length();i++){
						JSONObject comment=coms.getJSONObject(i);
						// An entry missing one of the keys, or with a non-integer commentId, fails
						// the whole response.
						GymCommentModel model = new GymCommentModel();
						model.setContent(comment.getString("content"));
						// studentId and teacherId are read only to require their presence. Their
						// values are discarded.
						comment.getString("studentId");
						// The commenter's studentName is stored through setMobile.
						model.setMobile(comment.getString("studentName"));
						comment.getString("teacherId");
						model.setId(comment.getInt("commentId"));
						comments.add(model);
					}
					mDelegate.getCommentsSuccess(comments);
					// This is the only path in the class that returns true.
					return true;
				}else{
					mDelegate.getCommentsFailed(msg);
				}

			} catch (JSONException e) {
				e.printStackTrace();
				mDelegate.getCommentsFailed("JSON解析失败");
			}
		}else{
			mDelegate.getCommentsFailed("网络请求错误");
		}

		return false;
	}
}
