/*
 * Submits a student's mark for a teacher and reports the result. setData stores four values, and
 * packageProtocol sends them as JSON. parseProtocol logs the reply and calls exactly one delegate
 * method, returning false regardless of the code.
 */
package com.quamevo.app.android.mandaring.protocols.version1;

import android.text.TextUtils;

import com.quamevo.app.android.mandaring.tools.MyLog;

import org.json.JSONException;
import org.json.JSONObject;

/*
* 提交评价
* */
public class Protocol_saveTeacherMark extends ProtocolBase{
    static final String CMD = "saveTeacherMark";

    Protocol_saveTeacherMarkDelegate delegate;
    /**
     * parseProtocol calls exactly one of these per reply.
     */
    public interface Protocol_saveTeacherMarkDelegate {
        public void saveTeacherMarkSuccess();

        public void saveTeacherMarkFailed(String error);
    }
    public Protocol_saveTeacherMark setDelegate(Protocol_saveTeacherMarkDelegate d) {
        delegate = d;
        return this;
    }

    @Override
    public String getUrl() {
        return "http://api.service.example/" + CMD;
    }

    public int studentId;
    public String token;
    public String teacherId;
    public String mark;

    /**
     * Sets all four request fields together; the fields are also public, so they can be changed
     * directly before packaging.
     */
    public void setData(int studentId,String token,String teacherId,String mark) {
        this.studentId = studentId;
         this.token = token;
         this.teacherId = teacherId;
        this.mark = mark;
    }

    @Override
    public String packageProtocol() {
        JSONObject _joRequest = new JSONObject();
        try {
            // studentId goes out as a JSON number, while teacherId and mark go out as strings
            // exactly as given.
            _joRequest.put("studentId", studentId);
            _joRequest.put("token", token);
            _joRequest.put("teacherId", teacherId);
            _joRequest.put("mark", mark);


        } catch (JSONException e) {
            e.printStackTrace();
        }
        return _joRequest.toString();
    }

    @Override
    public boolean parseProtocol(String strResponse) {
        // Logging happens before the empty check, so null and empty replies are logged as well.
        MyLog.e("FeedBack~~~~~~",strResponse);
        if (!TextUtils.isEmpty(strResponse)) {
            try {
                JSONObject _joRoot = new JSONObject(strResponse);
                // Accepts the code as a number or numeric text.
                int _status = Integer.valueOf(_joRoot.getString("code"));
                if (0 == _status) {
                    delegate.saveTeacherMarkSuccess();
                } else {
                    String _error = _joRoot.getString("msg");
                    delegate.saveTeacherMarkFailed(_error);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // JSON errors and an empty reply both give the same fixed failure text.
                delegate.saveTeacherMarkFailed("评价失败");
            }
        }else {
            delegate.saveTeacherMarkFailed("评价失败");
        }
        // Always false; the delegate callbacks carry the result.
        return false;
    }

}
