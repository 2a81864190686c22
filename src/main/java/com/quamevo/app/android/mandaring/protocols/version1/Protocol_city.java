/*
 * Fetches the list of cities with an empty JSON body and turns each entry into a CityInfoModel
 * holding a name and a code. The delegate must be set through setDelegate before parseProtocol.
 * setDelegate also resets location_city to a new empty model, so a setLocationCity call made
 * before it is overwritten.
 */
package com.quamevo.app.android.mandaring.protocols.version1;

import android.text.TextUtils;

import com.quamevo.app.android.mandaring.model.versionOld.CityInfoModel;
import com.quamevo.app.android.mandaring.tools.MyLog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Protocol_city extends ProtocolBase {

	private CityInfoModel model;

	private CityInfoModel location_city;

	final static String CMD = "synCity";

	private ProtocolCityDelegate delegate;

	private ArrayList<CityInfoModel> cityList;

	public Protocol_city setDelegate(ProtocolCityDelegate cityDelegate) {

		this.delegate = cityDelegate;
		this.location_city = new CityInfoModel();

		return this;
	}

	public void setLocationCity(CityInfoModel city) {
		this.location_city = city;
	}

	@Override
	public String getUrl() {
		return URL + CMD;
	}

	@Override
	public String packageProtocol() {
		JSONObject _joRequest = new JSONObject();

		return _joRequest.toString();
	}

	@Override
	public boolean parseProtocol(String strResponse) {
		MyLog.e("------City----", "" + strResponse);
		if (!TextUtils.isEmpty(strResponse)) {
			// A fresh list is built on each parse, so a list already handed to the delegate is not
			// changed by later responses.
			cityList = new ArrayList<CityInfoModel>();
			try {
				JSONObject _joRoot = new JSONObject(strResponse);
				// A missing or non-numeric code throws NumberFormatException, which the second
				// catch handles.
				int _code = Integer.valueOf(_joRoot.optString("code"));
				if (_code == 0) {
					// Cities sit under data.citys. A missing data or citys key throws
					// JSONException and leads to the failure callback.
					JSONArray _jateacher = _joRoot.getJSONObject("data")
							.getJSONArray("citys");
					for (int i = 0; i < _jateacher.length(); i++) {
						JSONObject _joPark = _jateacher.getJSONObject(i);
						// model is a field reused as the loop variable, but each pass assigns a
						// new instance, so list entries stay distinct. For example, two entries in
						// citys give a list of two models in reply order.
						model = new CityInfoModel();
						model.city_name = _joPark.optString("area_name");
						model.city_code = _joPark.optString("area_code");
						cityList.add(model);
					}
					MyLog.e("City-List-=-=-=-=-=", cityList.toString());
					delegate.getCitySuccess(cityList);

				} else {
					delegate.getCityFailed("获取失败");
				}
			} catch (JSONException e) {
				e.printStackTrace();
				delegate.getCityFailed("获取失败");
			} catch (NumberFormatException e) {
				e.printStackTrace();
				delegate.getCityFailed("获取失败");
			}
		} else {
			delegate.getCityFailed("获取失败");
		}
		// Returns false on every path; the outcome reaches callers only through the delegate.
		return false;
	}

	public interface ProtocolCityDelegate {
		public void getCitySuccess(ArrayList<CityInfoModel> data);

		public void getCityFailed(String errorMsg);
	}

}
