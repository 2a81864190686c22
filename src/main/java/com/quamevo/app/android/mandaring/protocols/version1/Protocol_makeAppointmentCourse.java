/*
 * Sends a course booking request and reports the reply. setData stores the token, student, course,
 * order date and init flag. packageProtocol turns them into the JSON request body, and getUrl
 * joins CMD onto a fixed base. parseProtocol reads the reply's code and calls exactly one of the
 * three delegate callbacks. Every parse path calls the delegate, so setDelegate must run before a
 * reply is parsed.
 */
package com.quamevo.app.android.mandaring.protocols.version1;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/*
* 课程预约接口
* */
public class Protocol_makeAppointmentCourse extends ProtocolBase {
    /**
     * Appended after the base path's trailing slash to form the endpoint.
     */
    static final String CMD = "makeAppointmentCourse";

    Protocol_makeAppointmentCourseDelegate delegate;
    /**
     * parseProtocol calls exactly one of these per reply.
     */
    public interface Protocol_makeAppointmentCourseDelegate {
        public void makeAppointmentCourseSuccess(String info);

        public void makeAppointmentCourseFailed(String error);

        public void needUpdate(String url);
    }
    public Protocol_makeAppointmentCourse setDelegate(Protocol_makeAppointmentCourseDelegate d) {
        delegate = d;
        return this;
    }
    String token;
    String studentId;
    int courseId;
    String orderdate;
    int isInitAction;

    /**
     * uid is stored as studentId and isinitacton as isInitAction; the int flag is sent to the
     * server unchanged.
     */
    public void setData(String token, String uid, int courseid, String orderdate,int isinitacton) {
        this.token = token;
        this.studentId = uid;
        this.courseId = courseid;
        this.orderdate = orderdate;
        isInitAction = isinitacton;
    }

    @Override
    public String getUrl() {
        return "http://api.service.example/" + CMD;
    }

    @Override
    public String packageProtocol() {
        // With org.json, putting a null String removes the key, so a field never set is left out
        // of the body rather than sent as null.
        JSONObject _joRequest = new JSONObject();
        try {
            _joRequest.put("token", token);
            _joRequest.put("studentId", studentId);
            _joRequest.put("courseId", courseId);
            _joRequest.put("orderDate", orderdate);
            _joRequest.put("isInitAction", isInitAction);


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
                // getString accepts a code sent as a number or as text, e.g. 0 or "0", and
                // Integer.valueOf turns either into the int compared below.
                int _status = Integer.valueOf(_joRoot.getString("code"));
                if (0 == _status) {
                    String m = _joRoot.getString("msg");

                    // This is the only path that returns true, and the server's msg goes to the
                    // success callback.
                    delegate.makeAppointmentCourseSuccess(m);
                    return true;
                } else if (4 == _status) {
                    String _error = _joRoot.getString("msg");
                    String u = _error;
                    delegate.needUpdate(u);
                    return false;
                } else {
                    String _error = _joRoot.getString("msg");
                    delegate.makeAppointmentCourseFailed(_error);
                    return false;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // A missing code or msg, or an unparsable body, ends here with a fixed failure
                // message.
                delegate.makeAppointmentCourseFailed("预约课程失败");
                return false;
            }
        }
        // A null or empty reply skips parsing and reports the same fixed failure message.
        delegate.makeAppointmentCourseFailed("预约课程失败");
        return false;
    }


}
