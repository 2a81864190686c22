/*
 * Fetches a member's training-schedule summary: setData stores the member id and token,
 * packageProtocol writes them into a JSON request body, and parseProtocol reads the reply's data
 * object into a TrainDetailModel for the delegate. Success and failure both reach the caller only
 * through the delegate, so setDelegate must be called before a response is parsed.
 */
package com.quamevo.app.android.mandaring.protocols.version2;

import android.text.TextUtils;

import com.quamevo.app.android.mandaring.model.versionOld.TrainDetailModel;
import com.quamevo.app.android.mandaring.protocols.version1.ProtocolBase;

import org.json.JSONException;
import org.json.JSONObject;

public class Protocol_getScheduleIndex extends ProtocolBase {
    static final String CMD = "/apiTrainSchedule/scheduleIndex";
    Protocol_getScheduleIndexDelegate delegate;
    public String memberId;
    public String token;

    public Protocol_getScheduleIndex setDelegate(Protocol_getScheduleIndexDelegate delegate) {
        this.delegate = delegate;
        return this;
    }


    public void setData(String memberId, String token) {
        this.memberId = memberId;
        this.token = token;
    }

    @Override
    public String getUrl() {
        return "https://api.app.example" + CMD;
    }

    @Override
    public String packageProtocol() {
        // A null memberId or token is not sent: org.json's put with a null value removes the key,
        // so the body then holds only V and client.
        JSONObject _joRequest = new JSONObject();
        try {
            _joRequest.put("V", "1.0");
            _joRequest.put("client", "1");
            _joRequest.put("memberId", memberId);
            _joRequest.put("token", token);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return _joRequest.toString();
    }

    @Override
    public boolean parseProtocol(String strResponse) {
        // An empty or null response is reported as a network failure, not as a parse failure.
        if (!TextUtils.isEmpty(strResponse)) {
            try {
                JSONObject _joRoot = new JSONObject(strResponse);
                // optInt gives 0 for a missing code, so such a reply takes the failure branch,
                // where msg is an empty string if it is missing too.
                int _code = _joRoot.optInt("code");
                String msg = _joRoot.optString("msg");

                if (_code == 1) {   //success
                    // data is required: getJSONObject throws when it is absent or not an object,
                    // and the catch reports the parse-failure message. Fields inside it fall back
                    // to 0 or an empty string instead.
                    JSONObject jData = _joRoot.getJSONObject("data");
                    int memberId = jData.optInt("memberId");
                    String currentDate = jData.optString("currentDate");
                    int isPaid = jData.optInt("isPaid");
                    String trainLevel = jData.optString("trainLevel");
                    String trainGoal = jData.optString("trainGoal");
                    String trainCategory = jData.optString("trainCategory");
                    int isRest = jData.optInt("isRest");
                    int trainDays = jData.optInt("trainDays");
                    int scheduleIndex = jData.optInt("scheduleIndex");
                    int hasMark = jData.optInt("hasMark");
                    int trainTempId = jData.optInt("trainTempId");
                    int trainLevelId = jData.optInt("trainLevelId");
                    // The model's hasChangePlan flag comes from the response key hasSchedule.
                    int hasChangePlan = jData.optInt("hasSchedule");

                    String unPaidShowTitle = jData.optString("unPaidShowTitle");
                    String unPaidShowContent = jData.optString("unPaidShowContent");
                    String paidShowTitle = jData.optString("paidShowTitle");
                    String paidShowContent = jData.optString("paidShowContent");
                    // The constructor takes the four show title and content strings before
                    // hasMark, trainTempId and trainLevelId, which is not the order they are read
                    // above.
                    TrainDetailModel train = new TrainDetailModel(memberId, currentDate, isPaid, trainLevel, trainGoal,
                            trainCategory, isRest, trainDays, scheduleIndex,
                            unPaidShowTitle, unPaidShowContent,paidShowTitle, paidShowContent,
                            hasMark, trainTempId, trainLevelId);
                    train.setHasChangePlan(hasChangePlan);
                    delegate.getScheduleIndexSuccess(train);
                } else {
                    delegate.getScheduleIndexFailed(msg);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                delegate.getScheduleIndexFailed("数据解析失败");
            }
        } else {
            delegate.getScheduleIndexFailed("获取失败，请检查您的网络连接");
        }
        // Returns false on every path; the delegate carries the result.
        return false;
    }

    public interface Protocol_getScheduleIndexDelegate {
        void getScheduleIndexSuccess(TrainDetailModel train);

        void getScheduleIndexFailed(String error);
    }


}
