/*
 * Fetches one page of a student's finished course orders. setData stores token, studentId,
 * pageStart and pageSize as strings, and packageProtocol sends them unchanged. parseProtocol
 * converts each entry of data.orderList into an AppointmentCourseDetailModel and passes the list
 * to the delegate. Most order fields are optional and default to "" or 0, but checkinCode is
 * required, so an order lacking it fails the whole page. Every failure except a nonzero code with
 * a msg reports the same fixed text, and the method returns false on every path.
 */
package com.quamevo.app.android.mandaring.protocols.version1;

import android.text.TextUtils;

import com.quamevo.app.android.mandaring.model.versionOld.AppointmentCourseDetailModel;
import com.quamevo.app.android.mandaring.tools.MyLog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Protocol_getFinishedCourses extends ProtocolBase
{
    private static final String CMD = "myHistoryOrders";

    public interface Protocol_getFinishedCoursesDelegate
    {
        void requestFinishedSuccess(ArrayList<AppointmentCourseDetailModel> courses);
        void requestFinishedFailed(String msg);
    }

    /**
     * Package-private field holding the delegate. setDelegate must assign it before parseProtocol
     * runs, because every branch calls it directly.
     */
    Protocol_getFinishedCoursesDelegate	homeFragmentDelegate;


    public Protocol_getFinishedCourses setDelegate(Protocol_getFinishedCoursesDelegate homeFragmentDelegate)
    {
        this.homeFragmentDelegate = homeFragmentDelegate;
        return this;
    }

    private String token;
    private String studentId;
    private String pageStart;
    private String pageSize;
    /**
     * All four values are strings and are forwarded as given; pageStart "0" with pageSize "10"
     * sends exactly those strings.
     */
    public void setData(String token,String studentId,String pageStart,String pageSize){
        this.token = token;
        this.studentId = studentId;
        this.pageStart = pageStart;
        this.pageSize = pageSize;
    }

    @Override
    public String getUrl()
    {
        return "https://api.courses.example/myHistoryOrders";
    }

    @Override
    public boolean parseProtocol(String strResponse)
    {
        if(!TextUtils.isEmpty(strResponse)){
            try	{
                JSONObject _joRoot = new JSONObject(strResponse);
                int _code = Integer.valueOf(_joRoot.getString("code"));
                if(_code == 0){
                    JSONObject _joData = _joRoot.getJSONObject("data");
                    JSONArray _jaOrder = _joData.getJSONArray("orderList");

                    ArrayList<AppointmentCourseDetailModel> courses = new ArrayList<AppointmentCourseDetailModel>();

                    for(int i = 0; i < _jaOrder.length(); i++){
                        JSONObject obj = _jaOrder.getJSONObject(i);
                        AppointmentCourseDetailModel model = new AppointmentCourseDetailModel();
                        // optString and optInt fill missing keys with "" or 0, so an order
                        // missing, say, teacherName still becomes a model.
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
                        // orderId, status and the other int fields are read with optInt, so
                        // missing or non-numeric values become 0.
                        model.orderId = obj.optInt("orderId");
                        model.courseName = obj.optString("courseName");
                        model.status = obj.optInt("status");

                        // Unlike its neighbours, checkinCode uses getString. An order without it
                        // throws JSONException, and the whole page is reported as a failure.
                        model.checkinCode = obj.getString("checkinCode");
                        model.showCheckinFlag = obj.optInt("showCheckinFlag");
                        model.commentsFlag = obj.optString("commentsFlag");
                        model.isRedBag = obj.optString("isRedBag");
                        model.isPtCourseTag = obj.optInt("isPtCourseTag");
                        model.instructorId = obj.optInt("instructorId");
                        model.orderRemark = obj.optString("orderRemark");

                        // orderType is not assigned in this loop, so the log shows whatever
                        // initial value the model holds.
                        MyLog.e("model protocol",model.orderType+"=="+model.teacherName+"=="+model.courseName+"=="+model.timeSlot);
                        courses.add(model);

                    }
                    // Delivers the page even when orderList is empty. An empty list is still a
                    // success.
                    homeFragmentDelegate.requestFinishedSuccess(courses);
                }
                else{
                    String _error = _joRoot.getString("msg");
                    homeFragmentDelegate.requestFinishedFailed(_error);

                }
            } catch (JSONException e)
            {
                e.printStackTrace();
                homeFragmentDelegate.requestFinishedFailed("获取失败");
            }
        }else{
            homeFragmentDelegate.requestFinishedFailed("获取失败");

        }

        return false;
    }

    @Override
    public String packageProtocol()
    {
        JSONObject _joRequest = new JSONObject();
        try
        {
            _joRequest.put("token", token);
            _joRequest.put("studentId", studentId);
            // The paging values go out as JSON strings, not numbers.
            _joRequest.put("pageStart", pageStart);
            _joRequest.put("pageSize", pageSize);
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
        return _joRequest.toString();
    }
}
