/*
 * Loads the distance filter options. The delegate is fixed at construction and the request body is
 * empty. parseProtocol maps each entry of data.distanceList to a FilterDistanceModel built from
 * its display name and integer distance. Failures report the server msg, an internal-error text or
 * a network-error text, and the method returns false on every path.
 */
package com.quamevo.app.android.mandaring.protocols.version1;

import android.text.TextUtils;

import com.quamevo.app.android.mandaring.model.versionOld.FilterDistanceModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Protocol_getDistanceArea extends ProtocolBase{

    private Protocol_getDistanceAreaDelegate delegate;
    public interface Protocol_getDistanceAreaDelegate{
        void getDistanceAreaSuccess(ArrayList<FilterDistanceModel> distance);
        void getDistanceAreaFailed(String error);
    }

    public Protocol_getDistanceArea(Protocol_getDistanceAreaDelegate delegate){
        this.delegate = delegate;
    }

    @Override
    public String getUrl() {
        return "https://api.courses.example/getFilterDistance";
    }

    @Override
    public String packageProtocol() {
        JSONObject json = new JSONObject();

        return json.toString();
    }

    @Override
    public boolean parseProtocol(String strResponse) {

        if(!TextUtils.isEmpty(strResponse)){
            try {
                JSONObject jsonObj = new JSONObject(strResponse);
                // optInt yields 0 when code is missing or not numeric, so such a reply takes the
                // success branch and then depends on the data object being present.
                int code = jsonObj.optInt("code");
                if (code == 0) {
                    JSONObject data = jsonObj.getJSONObject("data");
                    ArrayList<FilterDistanceModel> distances = new ArrayList<FilterDistanceModel>();
                    JSONArray dis = data.getJSONArray("distanceList");
                    for(int i=0;i<dis.length();i++){
                        JSONObject d = dis.getJSONObject(i);
                        // getInt and getString make distance and displayName required. One bad
                        // entry discards the whole list, and the internal-error message is
                        // reported instead.
                        int distance = d.getInt("distance");
                        String displayName = d.getString("displayName");
                        distances.add(new FilterDistanceModel(displayName,distance));
                    }

                    delegate.getDistanceAreaSuccess(distances);

                } else {
                    String msg = jsonObj.optString("msg");
                    delegate.getDistanceAreaFailed(msg);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                delegate.getDistanceAreaFailed("内部错误");
            }
        }else {
            delegate.getDistanceAreaFailed("网络请求错误");
        }
        return false;
    }
}
