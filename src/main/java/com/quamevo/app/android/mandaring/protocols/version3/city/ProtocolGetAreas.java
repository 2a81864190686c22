/*
 * Fetches every city, with its districts and each district's commercial areas, from the city/all
 * endpoint, which takes no parameters. The caller registers a delegate through setDelegate before
 * the response arrives, because parseProtocol reports only through it. parseProtocol walks the
 * response three levels deep: cities in balist, districts in districtList, and areas in
 * commerciallist. It builds one CityDistrictAreaMapModel tree per city and passes the whole list
 * to getAreasSuccess in a single call. Empty bodies, codes other than 1 and unparseable JSON go to
 * getAreasFailed instead.
 */
package com.quamevo.app.android.mandaring.protocols.version3.city;

import android.text.TextUtils;

import com.quamevo.app.android.mandaring.model.versionOld.AreaMapModel;
import com.quamevo.app.android.mandaring.model.versionOld.CityDistrictAreaMapModel;
import com.quamevo.app.android.mandaring.model.versionOld.DistrictAreaMapModel;
import com.quamevo.app.android.mandaring.protocols.version1.ProtocolBase;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获得城市列表（含区列表）
 */
public class ProtocolGetAreas extends ProtocolBase {
	
	//被委托人
	ProtocolGetAreasDelegate delegate;
	
	//绑定接口地址
	final static String CMD = "city/all";
	public interface ProtocolGetAreasDelegate {
		
		public void getAreasSuccess(ArrayList<CityDistrictAreaMapModel> city);
		
		public void getAreasFailed(String placeTemplate);
	}
	
	/**
	 * Returns this so that creating the object and assigning the delegate can be chained.
	 */
	public ProtocolGetAreas setDelegate(ProtocolGetAreasDelegate delegate) {
		this.delegate = delegate;
		
		return this;
	}
	
	/**
	 * 初始化参数基本信息
	 */
	public void setData() {
	}
	
	@Override
	public String getUrl() {
		return "https://api.app.example/" + CMD;
	}

	@Override
	public String packageProtocol() {
		//无参数
		return "";
	}

	@Override
	public boolean parseProtocol(String strResponse) {
		// An empty or null body is reported with the network message rather than the parse-failure
		// message, and no JSON parsing is attempted.
		if (TextUtils.isEmpty(strResponse)) {
			delegate.getAreasFailed("获取失败，请检查您的网络连接");
			return false;
		}
		
		try {
			JSONObject _joRoot = new JSONObject(strResponse);
			int _code = _joRoot.optInt("code");
			String msg = _joRoot.optString("message");
			JSONObject _joBalance = _joRoot.optJSONObject("responseObject");
			
			ArrayList<CityDistrictAreaMapModel> citys = new ArrayList<CityDistrictAreaMapModel>();
			
			// With code 1, success is reported even when responseObject or balist is absent, and
			// in that case the delegate gets an empty list.
			if(_code == 1){
				//成功
				
				if(_joBalance != null){
					//城市JSON
					JSONArray jt = _joBalance.optJSONArray("balist");
					
					// The null check sits in the loop condition, so a missing balist skips the
					// loop instead of failing.
					for(int i = 0;jt != null && i< jt.length();i++){
						
						JSONObject jcity = jt.optJSONObject(i);
						
						CityDistrictAreaMapModel city = new CityDistrictAreaMapModel();
						city.setCityName( jcity.optString("cityName"));
						city.setCityCode(jcity.optString("cityCode"));
						
						//获取城市内的区域列表
						JSONArray jcity_districts =  jcity.optJSONArray("districtList");
						//区域数组
						ArrayList<DistrictAreaMapModel> districts = new ArrayList<DistrictAreaMapModel>();
						for(int j = 0 ; jcity_districts != null && j < jcity_districts.length();j++){
							
							DistrictAreaMapModel district = new DistrictAreaMapModel();
							
							JSONObject jdistrictItem = jcity_districts.optJSONObject(j);
							
							JSONArray  commerciallist = jdistrictItem.optJSONArray("commerciallist");
							
							district.setDistricName(jdistrictItem.optString("districtName"));
							// optInt coerces the id to an int before it is turned back into text.
							// A value of 12 or "12" both become "12", and a missing or non-numeric
							// id becomes "0".
							district.setDistricId(jdistrictItem.optInt("districtId") + "");
							
							ArrayList<AreaMapModel> areas = new ArrayList<AreaMapModel>();
							
							for(int k = 0 ; commerciallist != null && k < commerciallist.length() ; k++){
								JSONObject baItem = commerciallist.optJSONObject(k);
								
								AreaMapModel entity = new AreaMapModel();
								entity.setBaName(baItem.optString("baName"));
								// The area code follows the same rule as districtId, so a missing
								// code is stored as "0".
								entity.setBaCode( baItem.optInt("baCode") + "");
								
								areas.add(entity);
							}
							//设置区域的商圈列表
							district.setAreas(areas);
							//添加区域到列表
							districts.add(district);
						}
						//设置城市内的区域
						city.setDistricts(districts);
						//添加城市到列表
						citys.add(city);
					}
					
				}
				delegate.getAreasSuccess(citys);
				
			}else{
				delegate.getAreasFailed(msg);
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
			delegate.getAreasFailed("数据解析失败");
		}
		
		// Returns false on every path, and the outcome reaches callers only through the delegate.
		return false;
	}
}
