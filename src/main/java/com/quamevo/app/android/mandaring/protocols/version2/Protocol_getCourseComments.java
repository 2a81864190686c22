/*
 * Fetches one page of comments for a course and turns them into GymCommentModel objects. The
 * caller sets the delegate and calls setData; packageProtocol sends the course id and paging
 * values, and parseProtocol reports to the delegate either the comment list with the total comment
 * count and the summed mark, or an error message. Each comment carries its text, mark, time,
 * author head image, mobile and a list of image URLs.
 */
package com.quamevo.app.android.mandaring.protocols.version2;

import android.text.TextUtils;

import com.quamevo.app.android.mandaring.model.versionOld.GymCommentModel;
import com.quamevo.app.android.mandaring.protocols.version1.ProtocolBase;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Protocol_getCourseComments extends ProtocolBase {

    static final String CMD = "/apiMember/getCourseComments";
    /**
     * The paging values are kept as strings and go into the request as JSON strings, not numbers.
     */
    public String courseId;
    public String pageStart;
    public String pageSize;
    /**
     * Called on every path of parseProtocol, so it must be set before a reply is parsed.
     */
    Protocol_getCourseCommentsDelegate delegate;

    public Protocol_getCourseComments setDelegate(Protocol_getCourseCommentsDelegate delegate2) {
        delegate = delegate2;
        return this;
    }

    public void setData(String courseId, String pageStart, String pageSize) {
        this.courseId = courseId;
        this.pageStart = pageStart;
        this.pageSize = pageSize;
    }

    public interface Protocol_getCourseCommentsDelegate {
        void getCourseCommentsSuccess(ArrayList<GymCommentModel> comments, int courseCommentsCount, double sumMark);

        void getCourseCommentsFailed(String error);
    }

    @Override
    public String getUrl() {
        return "http://api.gymapp.example/apiMember/getCourseComments";

    }

    @Override
    public String packageProtocol() {
        // The body carries V, client, courseId, pageStart and pageSize, each copied from the
        // fields as they are.
        JSONObject _joRequest = new JSONObject();
        try {
            _joRequest.put("V", "1.0");
            _joRequest.put("client", "1");
            _joRequest.put("courseId", courseId);
            _joRequest.put("pageStart", pageStart);
            _joRequest.put("pageSize", pageSize);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return _joRequest.toString();
    }

    @Override
    public boolean parseProtocol(String strResponse) {
        if (!TextUtils.isEmpty(strResponse)) {
            try {
                JSONObject _joRoot = new JSONObject(strResponse);
                // A missing code reads as 0 and is therefore handled as success.
                int _code = _joRoot.optInt("code");
                if (_code == 0) {
                    JSONObject jsonData = _joRoot.getJSONObject("data");
                    // courseCommentsList is required; without it the whole reply fails with "data
                    // parsing failed".
                    JSONArray courselist = jsonData.getJSONArray("courseCommentsList");
                    // A missing count gives 0, and a missing sumMark gives NaN.
                    int courseCommentsCount = jsonData.optInt("courseCommentsCount");
                    double sumMark = jsonData.optDouble("sumMark");
                    ArrayList<GymCommentModel> comments = new ArrayList<GymCommentModel>();
                    // One model is built per JSON entry, in array order; an empty list still
                    // succeeds.
                    for(int i=0;i<courselist.length();i++){
                        GymCommentModel nearComment = new GymCommentModel();
                        JSONObject nearCourseComment = courselist.getJSONObject(i);
                        String content = nearCourseComment.optString("content");
                        int id = nearCourseComment.optInt("id");
                        String createTime = nearCourseComment.optString("createTime");
                        // A missing mark becomes NaN, and a missing id or courseId becomes 0.
                        double mark = nearCourseComment.optDouble("mark");
                        int courseId = nearCourseComment.optInt("courseId");
                        ArrayList<String> imgs = new ArrayList<String>();
                        // imgList is optional, but each of its entries must be an object:
                        // getJSONObject throws otherwise, and that aborts the whole parse.
                        JSONArray commentImgList = nearCourseComment.optJSONArray("imgList");
                        for(int j=0;commentImgList != null && j<commentImgList.length();j++){
                            JSONObject img = commentImgList.getJSONObject(j);
                            String url = img.optString("imgSrc");
                            imgs.add(url);
                        }
                        String headImg = nearCourseComment.optString("headImg");
                        String mobile = nearCourseComment.optString("mobile");
                        nearComment.setContent(content);
                        nearComment.setCreateTime(createTime);
                        nearComment.setMark(mark);
                        nearComment.setCourseId(courseId);
                        nearComment.setId(id);
                        nearComment.setImgList(imgs);
                        nearComment.setHeadImg(headImg);
                        nearComment.setMobile(mobile);
                        comments.add(nearComment);
                    }
                    // The count comes from the server and is not derived from the list, so it can
                    // be larger than one page; for example, a page of 10 comments out of 37.
                    delegate.getCourseCommentsSuccess(comments, courseCommentsCount, sumMark );
                } else {
                    // getString throws if msg is missing, which ends in the catch block below.
                    String _error = _joRoot.getString("msg");
                    delegate.getCourseCommentsFailed(_error);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                delegate.getCourseCommentsFailed("数据解析失败");
            }
        } else {
            // A null or empty reply is reported as a network failure.
            delegate.getCourseCommentsFailed("获取失败，请检查您的网络连接");
        }
        // Every path returns false; results reach the caller only through the delegate.
        return false;
    }
}
