/*
 * Builds the JSON body for fetching one page of a student's appointments and turns the reply into
 * AppointmentCourseDetailModel objects for a delegate. Callers set the delegate with setDelegate
 * and the request fields with setData before packageProtocol runs. packageProtocol reads those
 * fields. parseProtocol later reads the reply and reports through homeFragmentDelegate. A code of
 * 0 counts as success; any other code, an unparsable body or an empty reply goes to
 * requestStartFailed.
 */
package com.quamevo.app.android.mandaring.protocols.version2;

import android.text.TextUtils;

import com.quamevo.app.android.mandaring.model.versionOld.AppointmentCourseDetailModel;
import com.quamevo.app.android.mandaring.protocols.version1.ProtocolBase;
import com.quamevo.app.android.mandaring.tools.MyLog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Protocol_myMakeAppointment extends ProtocolBase {
    private static final String CMD = "myMakeAppointment";
    /**
     * Each branch of parseProtocol that finishes normally calls exactly one of these two methods.
     */
    public interface ProtocolHomeFragmentDelegate {
        void requestStartSuccess(ArrayList<AppointmentCourseDetailModel> HomeFragment);
        void requestStartFailed(String error);
    }

    private String token;
    private String studentId;
    private String pageStart;
    private String pageSize;

    ProtocolHomeFragmentDelegate homeFragmentDelegate;

    /**
     * Returns this so the call can be chained before setData, e.g. new
     * Protocol_myMakeAppointment().setDelegate(d).setData(...).
     */
    public Protocol_myMakeAppointment setDelegate(ProtocolHomeFragmentDelegate delegate) {
        homeFragmentDelegate = delegate;
        return this;
    }

    /**
     * Only the four strings are stored; the list argument is not kept. Paging values are sent as
     * given, so pageStart and pageSize stay strings in the JSON.
     */
    public void setData(ArrayList<AppointmentCourseDetailModel> mHomeFragment, String token, String studentId, String pageStart, String pageSize){

        this.token = token;
        this.studentId = studentId;
        this.pageStart = pageStart;
        this.pageSize = pageSize;
    }

    @Override
    public String getUrl() {
        return "https://api.studio.example/myMakeAppointment";
    }

    @Override
    public String packageProtocol() {

        JSONObject _joRequest = new JSONObject();
        // With org.json, putting a null value removes the key, so an unset field such as a null
        // token is left out of the body rather than sent as null.
        try {

            _joRequest.put("V", "1.0");
            _joRequest.put("client", "1");
            _joRequest.put("token", token);
            _joRequest.put("studentId", studentId);
            _joRequest.put("pageStart", pageStart);
            _joRequest.put("pageSize", pageSize);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return _joRequest.toString();
    }

    @Override
    public boolean parseProtocol(String strResponse) {
        if (!TextUtils.isEmpty(strResponse)) {
            try {
                JSONObject _joRoot = new JSONObject(strResponse);
                // The code is read with getString and then parsed, so both "0" and 0 reach the
                // success branch. A non-numeric code throws NumberFormatException, which the
                // JSONException catch below does not take, so it leaves parseProtocol.
                int _code = Integer.valueOf(_joRoot.getString("code"));
                if (_code == 0) {
                    //success
                    JSONArray _jaOrder= _joRoot.getJSONObject("data").getJSONArray("orderList");
                    // data and orderList, read just above, are required: if either is missing the
                    // getter throws and the whole reply becomes the parse-failure callback instead
                    // of an empty list. An empty orderList gives an empty list passed to
                    // requestStartSuccess.
                    ArrayList<AppointmentCourseDetailModel> courses = new ArrayList<>();
                    for (int i = 0; i < _jaOrder.length(); i++) {
                        JSONObject obj = _jaOrder.getJSONObject(i);
                        AppointmentCourseDetailModel model = new AppointmentCourseDetailModel();
                        // Most fields use opt getters, so a missing key gives "" for strings and 0
                        // for ints instead of failing.
                        model.need = obj.optString("need");
                        model.orderDate = obj.optString("orderDate");
                        model.mark = obj.optString("mark");
                        model.courseId = obj.optString("courseId");
                        model.teacherName = obj.optString("teacherName");
                        model.courseImage = obj.optString("courseImage");
                        model.timeSlot = obj.optString("timeSlot");
                        model.startTime = obj.optString("startTime");
                        model.duration = obj.optString("duration");
                        model.headImg = obj.optString("headImg");
                        model.address = obj.optString("address");
                        model.teacherId = obj.optString("teacherId");
                        model.orderId = obj.optInt("orderId");
                        model.courseName = obj.optString("courseName");
                        model.status = obj.optInt("status");
                        // Only checkinCode uses getString, so a single entry without it aborts the
                        // loop and turns the whole page into the parse-failure callback.
                        model.checkinCode = obj.getString("checkinCode");
                        model.showCheckinFlag = obj.optInt("showCheckinFlag");
                        model.commentsFlag = obj.optString("commentsFlag");
                        model.isRedBag = obj.optString("isRedBag");
                        model.isPtCourseTag = obj.optInt("isPtCourseTag");
                        model.instructorId = obj.optInt("instructorId");
                        MyLog.e("model protocol",model.orderType+"=="+model.teacherName+"=="+model.courseName+"=="+model.timeSlot);
                        courses.add(model);
                    }
                    homeFragmentDelegate.requestStartSuccess(courses);
                } else {
                    String _error = _joRoot.getString("msg");
                    homeFragmentDelegate.requestStartFailed( _error);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                homeFragmentDelegate.requestStartFailed( "数据解析失败");
            }
        } else {
            homeFragmentDelegate.requestStartFailed("获取失败，请检查您的网络连接");
        }
        // The result is false on every path, including success; results reach the caller only
        // through the delegate.
        return false;
    }
}
