/*
 * Requests one page of gyms for a city and turns the reply into a list of CityGymModel objects.
 * The caller sets the delegate, calls setData, and may call setLocation; packageProtocol then
 * turns those fields into a JSON request body and leaves out each optional filter that holds its
 * "no filter" value. setData must run before packageProtocol, because packageProtocol calls
 * methods on the string filters. parseProtocol reads the reply and stores the server's default
 * distance in the shared MainApplication.default_distance. It then calls the delegate with either
 * the gym list, that distance and a notice text, or an error message.
 */
package com.quamevo.app.android.mandaring.protocols.version2;

import android.text.TextUtils;
import android.util.Log;

import com.quamevo.app.android.mandaring.MainApplication;
import com.quamevo.app.android.mandaring.model.versionOld.CityGymModel;
import com.quamevo.app.android.mandaring.protocols.version1.ProtocolBase;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Protocol_getAllGyms extends ProtocolBase {

    static final String CMD = "getGymList";
    private double lon;
    private double lat;
    private String city;
    private int pageSize;
    private int pageStart;
    private String gymTypes;
    private String baIds;
    private double distance;
    private String gymId;
    private boolean cityFlag;
    private String gymPackageType;
    /**
     * Receives every result of parseProtocol, so it must be set before a reply is parsed.
     */
    private Protocol_getAllGymDelegate delegate;

    public Protocol_getAllGyms setDelegate(Protocol_getAllGymDelegate delegate2) {
        delegate = delegate2;
        return this;
    }

    /**
     * Each argument has a value that means "no filter" in packageProtocol: gymTypes "" or "-1",
     * baIds "", distance 0, and gymPackageType "0". city, pageSize and pageStart are always sent.
     */
    public void setData(String city, int pageSize, int pageStart, String gymTypes, String baIds, double distance, String gymPackageType) {
        this.city = city;
        this.pageSize = pageSize;
        this.pageStart = pageStart;
        this.gymTypes = gymTypes;
        this.baIds = baIds;
        this.distance = distance;
        this.gymPackageType = gymPackageType;
    }

    public void setCityFlag(boolean cityFlag){
        this.cityFlag = cityFlag;
    }

    /**
     * 用于获得我的附近
     * @param lon 经度
     * @param lat 纬度
     */
    public void setLocation(double lon, double lat) {
        // Coordinates left at 0.0 count as absent in packageProtocol, so calling this with (0, 0)
        // has the same effect as never calling it.
        this.lon = lon;
        this.lat = lat;
    }

    /**
     * On success, defaultDistance is 0 and notify is "" when the reply leaves those keys out.
     */
    public interface Protocol_getAllGymDelegate {
        void getAllGymSuccess(ArrayList<CityGymModel> gymList,int defaultDistance,String notify);

        void getAllGymFailed(String error);
    }

    @Override
    public String getUrl() {
        return "http://api.gymapp.example/getGymList";

    }

    @Override
    public String packageProtocol() {
        // V, client, city, pageSize and pageStart go into every request; the keys that follow are
        // added only when their field holds a real filter.
        JSONObject _joRequest = new JSONObject();
        try {
            _joRequest.put("V", "1.0");
            _joRequest.put("client", "1");
            _joRequest.put("city", city);
            _joRequest.put("pageSize", pageSize);
            _joRequest.put("pageStart", pageStart);
            // For example, "0" leaves pkgRating out of the body, while "2" sends "pkgRating":"2".
            if(!gymPackageType.equals("0")){
                _joRequest.put("pkgRating", gymPackageType);
            }
            // An empty string and "-1" both mean "all gym types", so neither is sent.
            if (!gymTypes.isEmpty()&&!gymTypes.equals("-1")) {
                _joRequest.put("gymTypes", gymTypes);
            }
            if (!baIds.isEmpty()) {
                _joRequest.put("baIds", baIds);
            }
            // A radius of 0 is omitted; 3.0 would be sent as "distance":3.0.
            if (distance != 0) {
                _joRequest.put("distance", distance);
            }
            // Latitude and longitude are tested one at a time, so a point with latitude exactly 0
            // sends only nearbyLogti.
            if (lat != 0) { // 有纬度
                _joRequest.put("nearbyLatitude", lat);
            }
            if (lon != 0) { // 有经度
                _joRequest.put("nearbyLogti", lon);
            }
        } catch (JSONException e1) {
            // JSONObject.put throws for a NaN or infinite double; the keys added before that point
            // are still returned below.
            e1.printStackTrace();
        }
        return _joRequest.toString();
    }

    @Override
    public boolean parseProtocol(String strResponse) {

        // A null or empty reply is reported as a network failure ("fetch failed, please check your
        // network connection").
        if (!TextUtils.isEmpty(strResponse)) {
            try {
                JSONObject _joRoot = new JSONObject(strResponse);
                // The code is read as a string and parsed; 0 means success, and any other value
                // passes the server's msg to getAllGymFailed.
                if (Integer.valueOf(_joRoot.getString("code")) == 0) {
                    JSONObject _jaPrivate = _joRoot.getJSONObject("data");
                    String notify = _jaPrivate.optString("notifyDescription");
                    int distance = _jaPrivate.optInt("defaultDistance");
                    // This writes the value into shared static state as well as passing it to the
                    // delegate, so any reader of MainApplication.default_distance sees the latest
                    // reply's value.
                    MainApplication.default_distance = distance;
                    Log.d("distance", distance+"JSON");
                    JSONArray _jagyms = _jaPrivate.optJSONArray("gymList");
                    ArrayList<CityGymModel> gymList = new ArrayList<CityGymModel>();
                    // A reply without gymList still succeeds, with an empty list.
                    int gymCount = _jagyms == null ? 0 : _jagyms.length();
                    for (int i = 0; i < gymCount; i++) {
                        JSONObject _joPark = _jagyms.getJSONObject(i);
                        int gymId = _joPark.optInt("gymId");
                        String gymType = _joPark.optString("gymType");
                        Log.d("img_url", gymType+"type");
                        String gymName = _joPark.optString("gymName");
                        String baName = _joPark.optString("baName");
                        int baCode = _joPark.optInt("baId");
                        String cityCode = _joPark.optString("cityCode");
                        String imgUrl = _joPark.optString("gymBgImagePath");
                        // optDouble yields NaN when a coordinate or distance is missing, and
                        // optInt yields 0 for a missing gymId, baId, promotFlag or pkgRating.
                        double longitude = _joPark.optDouble("longitude");
                        double latitude = _joPark.optDouble("latitude");
                        String typeName = _joPark.optString("typeName");
                        int promotFlag=_joPark.optInt("promotFlag");
                        _joPark.optInt("vipTag");
                        int pkgRating = _joPark.optInt("pkgRating");
                        double gym_list_distance = _joPark.optDouble("distance");
                        String gymAddress = _joPark.optString("gymAddress");
                        // A blank type is stored as "-1", the same value packageProtocol treats as
                        // "all gym types".
                        if(gymType.equals("")){
                            gymType = "-1";
                        }
                        CityGymModel gym = new CityGymModel(gymId, gymName,
                                cityCode, "", gymType,baName, baCode, imgUrl,
                                longitude, latitude, typeName,promotFlag,pkgRating,gymAddress);
                        // The per-gym distance is not a constructor argument, so it is set
                        // separately.
                        gym.setGym_list_distance(gym_list_distance);
                        gymList.add(gym);
                    }
                    // Gyms keep the order they have in the JSON array.
                    delegate.getAllGymSuccess(gymList,distance,notify);
                } else {
                    String _error = _joRoot.getString("msg");
                    delegate.getAllGymFailed(_error);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // A malformed reply, or a missing data or msg key, ends here with the message
                // "data parsing failed".
                delegate.getAllGymFailed("数据解析失败");
            }
        } else {
            delegate.getAllGymFailed("获取失败，请检查您的网络连接");
        }

        // Every path returns false; results reach the caller only through the delegate.
        return false;
    }

}
