/*
 * Updates the logged-in student's name, gender and id card. setData stores the three new values.
 * packageProtocol reads the token and user id from the UserInfoModel singleton at packaging time.
 * On code 0, parseProtocol writes gender and studentName, but not idCard, back into that singleton
 * before calling the success callback.
 */
package com.quamevo.app.android.mandaring.protocols.version1;

import android.text.TextUtils;

import com.quamevo.app.android.mandaring.model.versionOld.UserInfoModel;

import org.json.JSONException;
import org.json.JSONObject;

public class Protocol_updateStudentInfo extends ProtocolBase {
    static final String CMD = "updateStudentInfo";

    Protocol_updateStudentInfoDelegate delegate;


    public Protocol_updateStudentInfo setDelegate(Protocol_updateStudentInfoDelegate d) {
        delegate = d;
        return this;
    }

    /**
     * The parameter order is name, gender, idCard, and the fields are public too. The values
     * present at parse time are the ones copied to UserInfoModel, so calling setData between
     * packaging and parsing changes what is stored.
     */
    public void setData(String studentName, String gender, String idCard) {
        this.studentName = studentName;
        this.gender = gender;
        this.idCard = idCard;
    }

    /**
     * parseProtocol calls exactly one of these per reply.
     */
    public interface Protocol_updateStudentInfoDelegate {
        public void updateStudentInfoSuccess();

        public void updateStudentInfoFailed(String error);
    }

    public String studentName;
    public String idCard;
    public String gender;

    @Override
    public String getUrl() {
        return "http://api.service.example/" + CMD;
    }

    @Override
    public String packageProtocol() {
        JSONObject _joRequest = new JSONObject();
        try {
            // The token and user id are read from UserInfoModel each time the body is built, so
            // they must be populated before the request is packaged.
            _joRequest.put("token", UserInfoModel.getInstance().token);
            _joRequest.put("studentId", UserInfoModel.getInstance().getUserId());

            _joRequest.put("studentName", studentName);
            _joRequest.put("gender", gender);
            _joRequest.put("idCard", idCard);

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
                int _code = Integer.valueOf(_joRoot.getString("code"));
                // Only a zero code, given as a number or as text, updates the local model.
                if (0 == _code) {
                    // The local copy is updated before the callback, so the success handler
                    // already sees the new gender and name.
                    UserInfoModel.getInstance().gender = gender;
                    UserInfoModel.getInstance().studentName = studentName;
                    delegate.updateStudentInfoSuccess();
                } else {
                    String _error = _joRoot.getString("msg");
                    delegate.updateStudentInfoFailed(_error);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // The same fixed fallback text is used here and for an empty reply.
                delegate.updateStudentInfoFailed("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u02a7\ufffd\ufffd");
            }
        } else {
            delegate.updateStudentInfoFailed("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u02a7\ufffd\ufffd");
        }
        // Always false; the delegate reports success or failure.
        return false;

    }
}
