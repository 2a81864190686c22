/*
 * Submits user feedback text and reports whether the server stored it. Callers set studentId,
 * appType, content and version through setters or directly, since three of them are public, and
 * set the delegate. packageProtocol sends those four values as JSON. parseProtocol logs the reply
 * and calls saveFeedbackSuccess or saveFeedbackFailed exactly once.
 */
package com.quamevo.app.android.mandaring.protocols.version1;

import android.text.TextUtils;

import com.quamevo.app.android.mandaring.tools.MyLog;

import org.json.JSONException;
import org.json.JSONObject;

/*
* 提交反馈
* */
public class Protocol_saveFeedback extends ProtocolBase{
    static final String CMD = "saveFeedback";

    ProtocolSaveFeedBackDelegate delegate;
    /**
     * Exactly one of these runs per parsed reply.
     */
    public interface ProtocolSaveFeedBackDelegate {
        public void saveFeedbackSuccess();
        public void saveFeedbackFailed(String error);
    }
    public Protocol_saveFeedback setDelegate(ProtocolSaveFeedBackDelegate d) {
        delegate = d;
        return this;
    }
    /**
     * Public as well as wrapped by accessors, so either route changes the value sent. If it is
     * never set, 0 is sent.
     */
    public int studentId;

    public int getStudentId() {
        return studentId;
    }

    public void setStudentId(int studentId) {
        this.studentId = studentId;
    }

    public String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String version;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * Package-private with public accessors; if it is never set, 0 is sent.
     */
    int appType;

    public int getAppType() {
        return appType;
    }

    public void setAppType(int appType) {
        this.appType = appType;
    }

    @Override
    public String getUrl() {
        return "http://api.service.example/" + CMD;
    }

    @Override
    public String packageProtocol() {
        // No token is included in this body. A null content or version drops that key.
        JSONObject _joRequest = new JSONObject();
        try {
            _joRequest.put("studentId", studentId);
            _joRequest.put("appType", appType);
            _joRequest.put("content", content);
            _joRequest.put("version",version);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return _joRequest.toString();
    }

    @Override
    public boolean parseProtocol(String strResponse) {
        // The raw reply is logged before the empty check, so null or empty replies are logged too.
        MyLog.e("FeedBack~~~~~~",strResponse);
        if (!TextUtils.isEmpty(strResponse)) {
            try {
                JSONObject _joRoot = new JSONObject(strResponse);
                // Code 0 or "0" both count as success.
                int _status = Integer.valueOf(_joRoot.getString("code"));
                if (0 == _status) {
                    delegate.saveFeedbackSuccess();
                } else {
                    String _error = _joRoot.getString("msg");
                    delegate.saveFeedbackFailed(_error);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // A missing code, a missing msg or an unparsable body gives the same fixed message
                // as an empty reply.
                delegate.saveFeedbackFailed("提交反馈失败");
            }
        }else {
            delegate.saveFeedbackFailed("提交反馈失败");
        }
        // Always false; only the delegate reports the outcome.
        return false;
    }

}
