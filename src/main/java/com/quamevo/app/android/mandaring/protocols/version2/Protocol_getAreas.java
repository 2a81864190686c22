/*
 * Fetches the hierarchy of cities, their districts and each district's business areas, and hands
 * it to the delegate as nested model lists. The request body holds only the fixed V and client
 * keys. parseProtocol walks three nested JSON arrays: balist for cities, each city's dataList for
 * districts, and each district's dalist for areas. It builds one CityDistrictAreaMapModel per
 * city, holding DistrictAreaMapModel children that in turn hold AreaMapModel children. Unlike the
 * other requests in this package, success here is signalled by code 1.
 */
package com.quamevo.app.android.mandaring.protocols.version2;

import android.text.TextUtils;

import com.quamevo.app.android.mandaring.model.versionOld.AreaMapModel;
import com.quamevo.app.android.mandaring.model.versionOld.CityDistrictAreaMapModel;
import com.quamevo.app.android.mandaring.model.versionOld.DistrictAreaMapModel;
import com.quamevo.app.android.mandaring.protocols.version1.ProtocolBase;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Protocol_getAreas extends ProtocolBase {

    static final String CMD = "/apiStudent/areas";
    public String memberId;
    public String token;
    /**
     * Called on every path of parseProtocol, so it must be set before a reply is parsed.
     */
    Protocol_getAreasDelegate delegate;

    public Protocol_getAreas setDelegate(Protocol_getAreasDelegate delegate2) {
        delegate = delegate2;
        return this;
    }

    public void setData(String memberId, String token) {
        this.memberId = memberId;
        this.token = token;
    }

    public interface Protocol_getAreasDelegate {
        void getAreasSuccess(ArrayList<CityDistrictAreaMapModel> citys);

        void getAreasFailed(String error);
    }

    @Override
    public String getUrl() {
        return "http://api.gymapp.example/apiStudent/areas";

    }

    @Override
    public String packageProtocol() {
        // No member or location data is sent: the body is always just V and client.
        JSONObject _joRequest = new JSONObject();
        try {
            _joRequest.put("V", "1.0");
            _joRequest.put("client", "1");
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
                // A missing code reads as 0 and a missing msg as "", so a reply without a code is
                // treated as a failure with an empty message.
                int _code = _joRoot.optInt("code");
                String msg = _joRoot.optString("msg");
                // Only code 1 counts as success; for example, code 0 goes to getAreasFailed.
                if (_code == 1) {
                    JSONObject jData = _joRoot.getJSONObject("data");
                    // data and balist are required: if either is missing, a JSONException is
                    // thrown and the "data parsing failed" message is sent.
                    JSONArray jt = jData.getJSONArray("balist");
                    ArrayList<CityDistrictAreaMapModel> citys = new ArrayList<CityDistrictAreaMapModel>();
                    //城市
                    for(int i=0;i<jt.length();i++){

                        JSONObject jcity = jt.optJSONObject(i);
                        CityDistrictAreaMapModel city = new CityDistrictAreaMapModel();
                        city.setCityName(jcity.optString("cityName"));
                        city.setCityCode(jcity.optString("cityCode"));

                        // dataList is optional; the null test in the loop condition below turns a
                        // missing list into a city with an empty district list.
                        JSONArray jcity_districts = jcity.optJSONArray("dataList");

                        //城市下的区
                        ArrayList<DistrictAreaMapModel> districts = new ArrayList<DistrictAreaMapModel>();
                        for(int j = 0;jcity_districts != null && j<jcity_districts.length();j++){

                            DistrictAreaMapModel district = new DistrictAreaMapModel();
                            JSONObject jdistrictItem = jcity_districts.optJSONObject(j);
                            JSONArray dalist = jdistrictItem.optJSONArray("dalist");//区下面的商圈

                            district.setDistricName(jdistrictItem.optString("districName"));
                            // The numeric id is converted to a string, so a missing districId
                            // becomes "0".
                            district.setDistricId(jdistrictItem.optInt("districId")+"");

                            //区下的商圈
                            ArrayList<AreaMapModel> areas = new ArrayList<AreaMapModel>();
                            // A missing dalist gives the district an empty area list in the same
                            // way.
                            for(int k = 0;dalist != null && k<dalist.length();k++){

                                JSONObject baItem = dalist.optJSONObject(k);
                                AreaMapModel entity = new AreaMapModel();
                                entity.setBaName(baItem.optString("baName"));
                                // baCode is also read as a number and stored as text; a missing
                                // code becomes "0".
                                entity.setBaCode(baItem.optInt("baCode")+"");
                                areas.add(entity);

                            }
                            // Each child list is attached only after it has been filled, and the
                            // parent is added to its list afterwards.
                            district.setAreas(areas);
                            districts.add(district);
                        }
                        city.setDistricts(districts);
                    citys.add(city);
                    }
                    // Cities, districts and areas keep the order of their JSON arrays.
                    delegate.getAreasSuccess(citys);
                }else{
                    delegate.getAreasFailed(msg);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                delegate.getAreasFailed("数据解析失败");
            }
        } else {
            // A null or empty reply is reported as a network failure.
            delegate.getAreasFailed("获取失败，请检查您的网络连接");
        }
        return false;
    }
}
