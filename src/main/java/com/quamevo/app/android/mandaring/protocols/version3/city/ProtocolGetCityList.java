/*
 * Fetches a flat list of city names and codes from city/list, sending no parameters, and hands the
 * list to the registered delegate. parseProtocol rebuilds the cityList field on each call, fills
 * it from responseObject.cityCollection, and passes that list object to getCityListSuccess.
 */
package com.quamevo.app.android.mandaring.protocols.version3.city;

import android.text.TextUtils;

import com.quamevo.app.android.mandaring.model.versionOld.CityInfoModel;
import com.quamevo.app.android.mandaring.protocols.version1.ProtocolBase;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProtocolGetCityList extends ProtocolBase {
	private ProtocolGetCityListDelegate delegate;

	private ArrayList<CityInfoModel> cityList;
	private CityInfoModel model;
	
	final static String CMD = "city/list";
	public interface ProtocolGetCityListDelegate {
		/**
		 * 获取成功
		 */
		public void getCityListSuccess(ArrayList<CityInfoModel> cityList);
		
		/**
		 * 获取失败
		 */
		public void getCityListFailed(String error);
	}
	
	public ProtocolGetCityList setDelegate(ProtocolGetCityListDelegate cityDelegate) {
		this.delegate = cityDelegate;
		return this;
	}
	
	@Override
	public String getUrl() {
		return "https://api.app.example/" + CMD;
	}

	@Override
	public String packageProtocol() {
		return "";
	}

	@Override
	public boolean parseProtocol(String strResponse) {
		
		if (TextUtils.isEmpty(strResponse)) {
			delegate.getCityListFailed("获取失败，请检查您的网络连接");
			return false;
		}
		// Assigns a new list on each call, so a list already handed to the delegate is not
		// appended to by a later parse.
		cityList = new ArrayList<CityInfoModel>();
		try {
			JSONObject _joRoot = new JSONObject(strResponse);
			int code = _joRoot.optInt("code");
			String msg = _joRoot.optString("message");
			JSONObject responseObject = _joRoot.optJSONObject("responseObject");
			
			if(code == 1){
				if (responseObject != null) {
					// getJSONArray and getJSONObject throw when cityCollection is missing or an
					// entry is not an object, unlike the opt calls. That exception lands in the
					// catch, which reports the parse-failure message.
					JSONArray jar = responseObject.getJSONArray("cityCollection");
					for (int i = 0; i < jar.length(); i++) {
						JSONObject job = jar.getJSONObject(i);
						model = new CityInfoModel();
						model.city_name = job.optString("cityName");
						model.city_code = job.optString("cityCode");
						cityList.add(model);
					}
				}
				
				// Code 1 with no responseObject still counts as success, and the delegate receives
				// an empty list.
				delegate.getCityListSuccess(cityList);
			}else {
				delegate.getCityListFailed(msg);
			}
		} catch(JSONException e) {
			e.printStackTrace();
			delegate.getCityListFailed("数据解析失败");
		}
		
		// Always returns false, and results travel only through the delegate.
		return false;
	}
}
