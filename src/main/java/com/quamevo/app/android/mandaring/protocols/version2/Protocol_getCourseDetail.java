/*
 * Fetches the full detail of one course and maps the reply onto a CourseDetailsInfoModel. The
 * caller sets the delegate and calls setData; packageProtocol builds a version 2.0 request in
 * which studentId is passed through DES3Utils.encode and a random number is added. parseProtocol
 * reads data.courseMap and fills the model's fields and setters from it, including the photo wall,
 * student head images, the newest comment, the comment images and the institution fields. It hands
 * the model to the delegate together with three VIP values that are not stored on the model.
 */
package com.quamevo.app.android.mandaring.protocols.version2;

import android.text.TextUtils;

import com.quamevo.app.android.mandaring.model.versionOld.CourseDetailsInfoModel;
import com.quamevo.app.android.mandaring.model.versionOld.GymCommentModel;
import com.quamevo.app.android.mandaring.protocols.version1.ProtocolBase;
import com.quamevo.app.android.mandaring.uitl.DES3Utils;

import java.util.ArrayList;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Protocol_getCourseDetail extends ProtocolBase {

    static final String CMD = "getCourseDetail";
    /**
     * Sent as a JSON number, whereas studentId and orderDate go as strings.
     */
    public int courseId;
    public String studentId;
    public String orderDate;
    /**
     * Called on every path of parseProtocol, so it must be set before a reply is parsed.
     */
    Protocol_getCourseDetailDelegate delegate;
    String token;

    public Protocol_getCourseDetail setDelegate(Protocol_getCourseDetailDelegate delegate2) {
        delegate = delegate2;
        return this;
    }

    /**
     * All four values go into the request body, so this must run before packageProtocol.
     */
    public void setData(String token, int courseId, String studentId, String orderDate) {
        this.token = token;
        this.courseId = courseId;
        this.studentId = studentId;
        this.orderDate = orderDate;
    }

    /**
     * vipTag, vipCourseReservable and vipCourseMessage arrive as separate arguments because
     * parseProtocol does not store them on the model; they are 0, 0 and "" when missing.
     */
    public interface Protocol_getCourseDetailDelegate {
        void getCourseDetailSuccess(CourseDetailsInfoModel courseInfo, int vipTag, int vipCourseReservable,
                                    String vipCourseMessage);

        void getCourseDetailFailed(String error);
    }

    @Override
    public String getUrl() {
        return "http://api.gymapp.example/getCourseDetail";

    }

    @Override
    public String packageProtocol() {
        JSONObject _joRequest = new JSONObject();
        try {
            // This request uses version "2.0", where the other requests here send "1.0".
            _joRequest.put("V", "2.0");
            _joRequest.put("client", "1");
            _joRequest.put("token", token);
            _joRequest.put("courseId", courseId);
            // Only studentId passes through DES3Utils.encode; token, courseId and orderDate are
            // sent as given.
            _joRequest.put("studentId", DES3Utils.encode(studentId));
            _joRequest.put("orderDate", orderDate);
            // A new Random is created on each call and gives a value from 0 to 9,999,999, so
            // building the body twice produces two different strings.
            _joRequest.put("Random", (new Random()).nextInt(10000000));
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
                // The code is sent as a string and parsed here; only 0 is success.
                int _code = Integer.valueOf(_joRoot.getString("code"));
                if (_code == 0) {
                    JSONObject jsonData = _joRoot.optJSONObject("data");
                    JSONObject _joCourse = jsonData.optJSONObject("courseMap");
                    JSONArray photoArray = _joCourse.optJSONArray("photo_wall");
                    // A missing photo_wall or studentList is replaced with an empty array, so the
                    // model's arrays are never null, only of length 0.
                    if (photoArray == null) {
                        photoArray = new JSONArray();
                    }
                    JSONArray headImgArray = _joCourse.optJSONArray("studentList");
                    if (headImgArray == null) {
                        headImgArray = new JSONArray();
                    }
                    CourseDetailsInfoModel mCourseInfo = new CourseDetailsInfoModel();
                    // The arrays are sized to match the JSON arrays; for example, three photos
                    // give a String[3] filled in order.
                    mCourseInfo.photo_wall = new String[photoArray.length()];
                    mCourseInfo.headImgs = new String[headImgArray.length()];
                    for (int i = 0; i < photoArray.length(); i++) {
                        mCourseInfo.photo_wall[i] = photoArray.optString(i);
                    }
                    for (int i = 0; i < headImgArray.length(); i++) {
                        mCourseInfo.headImgs[i] = headImgArray.optString(i);
                    }
                    // Most JSON keys match the field names; the ones that differ are noted where
                    // they are read.
                    mCourseInfo.teacherId = _joCourse.optString("teacherId");
                    mCourseInfo.mark = _joCourse.optString("mark");
                    mCourseInfo.courseDate = _joCourse.optString("courseDate");
                    mCourseInfo.teacherName = _joCourse.optString("teacherName");
                    mCourseInfo.teachingCount = _joCourse.optString("teachingCount");
                    mCourseInfo.typeName = _joCourse.optString("typeName");
                    mCourseInfo.startTime = _joCourse.optString("startTime");
                    mCourseInfo.resume = _joCourse.optString("resume");
                    mCourseInfo.headImg = _joCourse.optString("headImg");
                    mCourseInfo.teacherPrice = _joCourse.optString("teacherPrice");
                    mCourseInfo.description = _joCourse.optString("description");
                    mCourseInfo.courseName = _joCourse.optString("courseName");
                    mCourseInfo.typeNames = _joCourse.optString("typeNames");
                    mCourseInfo.address = _joCourse.optString("address");
                    mCourseInfo.duration = _joCourse.optString("duration");
                    mCourseInfo.price = _joCourse.optString("price");
                    mCourseInfo.need = _joCourse.optString("need");
                    mCourseInfo.baName = _joCourse.optString("baName");
                    // The key image_url fills img_url.
                    mCourseInfo.img_url = _joCourse.optString("image_url");
                    // number is stored as text, while courseId below is read as an int (0 if
                    // missing).
                    mCourseInfo.number = _joCourse.optString("number");
                    mCourseInfo.courseId = _joCourse.optInt("courseId");
                    // The key contactMobile fills contact_mobile, and typeId fills courseTypeId.
                    mCourseInfo.contact_mobile = _joCourse.optString("contactMobile");
                    mCourseInfo.courseTypeId = _joCourse.optInt("typeId");

                    // Missing coordinates become NaN, not 0.
                    mCourseInfo.latitude = _joCourse.optDouble("latitude");
                    mCourseInfo.longitude = _joCourse.optDouble("longitude");
                    // The key headerUrl fills headUrl, which is a different field from headImg
                    // above.
                    mCourseInfo.headUrl = _joCourse.optString("headerUrl");
                    mCourseInfo.gymContactNumber = _joCourse.optString("gymContactNumber");
                    mCourseInfo.gymType = _joCourse.optString("gymType");
                    // The three amenity flags and the gender and level descriptors are read as
                    // ints, 0 when missing.
                    mCourseInfo.hasEquWifi = _joCourse.optInt("hasEquWifi");
                    mCourseInfo.hasEquShower = _joCourse.optInt("hasEquShower");
                    mCourseInfo.hasEquLock = _joCourse.optInt("hasEquLock");
                    mCourseInfo.courseDesGender = _joCourse.optInt("courseDesGender");
                    mCourseInfo.courseDesLevel = _joCourse.optInt("courseDesLevel");
                    mCourseInfo.courseDesCrowd = _joCourse.optString("courseDesCrowd");
                    mCourseInfo.courseDesTips = _joCourse.optString("courseDesTips");
                    mCourseInfo.isAnytime = _joCourse.optString("isAnytime");
                    mCourseInfo.setEarlyTime( _joCourse.optString("earlyTime"));
                    mCourseInfo.teacherLimitNum = _joCourse.optInt("teacherLimitNum");
                    mCourseInfo.isMN = _joCourse.optInt("isMN");
                    // The key promotFlag is stored as showRemainFlag.
                    mCourseInfo.showRemainFlag=_joCourse.optInt("promotFlag");
                    // These three are read here but passed only to the delegate, not kept on the
                    // model.
                    int vipTag =_joCourse.optInt("vipTag");
                    int vipCourseReservable = _joCourse.optInt("vipCourseReservable");
                    String vipCourseMessage = _joCourse.optString("vipCourseMessage");

                    // A model is always attached. When nearCourseComment is missing, it is a fresh
                    // GymCommentModel on which no setter has been called.
                    GymCommentModel nearComment = new GymCommentModel();
                    JSONObject nearCourseComment = _joCourse.optJSONObject("nearCourseComment");
                    // Unlike the comment list request, this single comment is read without images.
                    if(nearCourseComment != null){
                        String content = nearCourseComment.optString("content");
                        int id = nearCourseComment.optInt("id");
                        String createTime = nearCourseComment.optString("createTime");
                        double mark = nearCourseComment.optDouble("mark");
                        int courseId = nearCourseComment.optInt("courseId");
                        String headImg = nearCourseComment.optString("headImg");
                        String mobile = nearCourseComment.optString("mobile");
                        nearComment.setContent(content);
                        nearComment.setCreateTime(createTime);
                        nearComment.setMark(mark);
                        nearComment.setCourseId(courseId);
                        nearComment.setId(id);
                        nearComment.setHeadImg(headImg);
                        nearComment.setMobile(mobile);
                    }

                    mCourseInfo.setNearCourseComment(nearComment);

                    // A missing count gives 0 and a missing avgMark gives NaN.
                    mCourseInfo.setCourseCommentsCount(_joCourse.optInt("courseCommentsCount"));
                    mCourseInfo.setAvgMark(_joCourse.optDouble("avgMark"));

                    ArrayList<String> comment_imgs = new ArrayList<String>();
                    // commentsImgList is optional; when it is missing, an empty list is stored.
                    JSONArray commentImgList = _joCourse.optJSONArray("commentsImgList");
                    if(commentImgList != null){
                        for(int i=0;i<commentImgList.length();i++){
                            JSONObject img = commentImgList.optJSONObject(i);
                            // Each entry contributes its imgSrc value, in array order.
                            String url = img.optString("imgSrc");
                            comment_imgs.add(url);
                        }
                    }
                    mCourseInfo.setCommentsImgList(comment_imgs );
                    mCourseInfo.setInstid(_joCourse.optInt("instid") );
                    mCourseInfo.setInstname(_joCourse.optString("instname") );
                    mCourseInfo.setInstheadimg(_joCourse.optString("instheadimg") );
                    mCourseInfo.setInsttype(_joCourse.optString("insttype") );
                    // The key coursecount fills the institution course count.
                    mCourseInfo.setInst_coursecount( _joCourse.optString("coursecount") );
                    mCourseInfo.setBusinessType(_joCourse.optString("businessType") );
                    mCourseInfo.setIsTriggerCourse(_joCourse.optInt("isTriggerCourse"));
                    // The remaining-time, minimum-number and maker-number values are read as ints
                    // and default to 0.
                    mCourseInfo.setSurplusMillisecond(_joCourse.optInt("surplusMillisecond"));
                    mCourseInfo.setSurplusMinute(_joCourse.optInt("surplusMinute"));
                    mCourseInfo.setMinNumber(_joCourse.optInt("minNumber"));
                    mCourseInfo.setMakerNumber(_joCourse.optInt("makerNumber"));
                    // closingDuration is kept as text, unlike the numeric timing values above.
                    mCourseInfo.setClosingDuration(_joCourse.optString("closingDuration"));
                    // The delegate receives the fully built model only after every field has been
                    // set.
                    delegate.getCourseDetailSuccess(mCourseInfo, vipTag, vipCourseReservable, vipCourseMessage);
                } else {
                    // getString throws if msg is missing, which leads to the "data parsing failed"
                    // message below.
                    String _error = _joRoot.getString("msg");
                    delegate.getCourseDetailFailed(_error);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                delegate.getCourseDetailFailed("数据解析失败");
            }
        } else {
            // A null or empty reply is reported as a network failure.
            delegate.getCourseDetailFailed("获取失败，请检查您的网络连接");
        }
        // Every path returns false; results reach the caller only through the delegate.
        return false;
    }
}
