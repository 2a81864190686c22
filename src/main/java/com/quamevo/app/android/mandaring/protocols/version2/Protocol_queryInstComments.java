/*
 * Requests one page of comments on an instructor and hands the parsed comments, the comment total
 * and the average mark to a delegate. A caller sets the delegate and the instructor id and paging
 * values. getUrl and packageProtocol then supply the fixed address and JSON body, and
 * parseProtocol turns the reply text into GymCommentModel objects. Every outcome of parseProtocol,
 * success or failure, goes through the delegate, so setDelegate must be called before a response
 * is parsed.
 */
package com.quamevo.app.android.mandaring.protocols.version2;

import android.text.TextUtils;

import com.quamevo.app.android.mandaring.model.versionOld.GymCommentModel;
import com.quamevo.app.android.mandaring.protocols.version1.ProtocolBase;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取指导员评论列表
 *
 */
public class Protocol_queryInstComments extends ProtocolBase {
	static final String CMD = "/apiinstructor/queryInstComments";

	public String instructorId;

	/**
	 * pageStart and pageSize are kept as Strings and go into the request as JSON strings, not
	 * numbers.
	 */
	public String pageStart;

	public String pageSize;

	Protocol_queryInstCommentsDelegate delegate;

	/**
	 * Each parseProtocol call ends in exactly one of these two callbacks.
	 */
	public interface Protocol_queryInstCommentsDelegate {

		public void queryInstCommentsSuccess(ArrayList<GymCommentModel> commentlist, int instcommentcount, double instavg);

		public void queryInstCommentsFailed(String strMsg);

	}

	public Protocol_queryInstComments setDelegate(Protocol_queryInstCommentsDelegate d) {
		delegate = d;
		return this;
	}

	public void setData(String instructorId, String pageStart, String pageSize) {
		this.instructorId = instructorId;
		this.pageStart = pageStart;
		this.pageSize = pageSize;
	}

	@Override	
	public String getUrl() {
		return "https://api.fitness.example/apiinstructor/queryInstComments";
	}

	@Override
	public String packageProtocol() {
		JSONObject _joRequest = new JSONObject();

		try {
			_joRequest.put("V", "1.0");
			_joRequest.put("client", "1");
			_joRequest.put("instructorId", instructorId);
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

				// Success here is code 0. optInt also yields 0 when code is missing, so such a
				// reply takes the success path and then needs a data object.
				int _code = _joRoot.optInt("code");

				double sumMark;
				int instcommentcount;
				if (_code == 0) {

					// getJSONObject and getJSONArray throw when data or commentlist is absent, so
					// the caller gets the parse-failure message rather than an empty list.
					JSONObject jsonData = _joRoot.getJSONObject("data");
					JSONArray commentlist = jsonData.getJSONArray("commentlist");
					/** 指导员ID指导员名称 **/
					String instructorId = jsonData.optString("instructorId");
					String instname = jsonData.optString("instname");
					/** 评论总数与总星级 **/
					instcommentcount = jsonData.optInt("instcommentcount");
					// optDouble yields NaN when instavg is missing, and a missing instcommentcount
					// becomes 0, so the delegate can receive NaN and 0.
					sumMark = jsonData.optDouble("instavg");

					ArrayList<GymCommentModel> comments = new ArrayList<>();
					for (int i = 0; i < commentlist.length(); i++) {
						GymCommentModel nearComment = new GymCommentModel();
						JSONObject coachComment = commentlist.getJSONObject(i);
						/** 评论内容 **/
						String content = coachComment.optString("commentcontent");
						/** 评论ID **/
						int id = coachComment.optInt("commentid");
						/** 评论发布时间 **/
						String createTime = coachComment.optString("commenttime");
						/** 评论星级 **/
						double mark = coachComment.optDouble("commentmark");
						ArrayList<String> imgs = new ArrayList<>();
						// Every comment must carry a commentimgs array, even an empty one, or the
						// catch aborts the whole page.
						JSONArray commentImgList = coachComment
								.getJSONArray("commentimgs");
						/** 评论图片 **/
						for(int j = 0; j < commentImgList.length(); j++){
							JSONObject img = commentImgList.getJSONObject(j);
							// A missing imgSrc gives an empty string that is still added, so imgs
							// always has as many entries as commentimgs.
							String url = img.optString("imgSrc");
							imgs.add(url);
						}
						/** 评论人头像 **/
						String headImg = coachComment.optString("commentmemphoto");
						/** 评论人昵称 **/
						String mobile = coachComment.optString("commentmemname");
						/** 评论人电话 **/
						mobile = coachComment.optString("commentmemmobil");
						nearComment.setContent(content);
						nearComment.setCreateTime(createTime);
						nearComment.setMark(mark);
						nearComment.setId(id);
						nearComment.setImgList(imgs);
						nearComment.setHeadImg(headImg);
						nearComment.setMobile(mobile);
						comments.add(nearComment);
					}
					
					delegate.queryInstCommentsSuccess(comments,instcommentcount,sumMark);
				}else{
					// getString throws when msg is absent, turning a server error into the
					// parse-failure message.
					String _error = _joRoot.getString("msg");
					
					delegate.queryInstCommentsFailed(_error);
				}

			} catch (JSONException e) {
				e.printStackTrace();
				delegate.queryInstCommentsFailed("数据解析失败");
			}
		} else {

			delegate.queryInstCommentsFailed("获取失败，请检查您的网络连接");
		}

		// Returns false on every path; callers learn the outcome only through the delegate.
		return false;
	}

}
