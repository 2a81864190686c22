/*
 * Asks for gyms within a distance of a coordinate and turns the reply into LocationGymModel
 * objects for a delegate. setDelegate and setData fill the state that packageProtocol serializes.
 * parseProtocol reads the data.gyms array, maps each entry's type to an int, and reports the list
 * or an error through the delegate.
 */
package com.quamevo.app.android.mandaring.protocols.version1;

import android.text.TextUtils;
import android.util.Log;

import com.quamevo.app.android.mandaring.model.versionOld.LocationGymModel;
import com.quamevo.app.android.mandaring.tools.MyLog;
import com.quamevo.app.android.mandaring.uitl.Utils_6am;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Protocol_getGymNearby extends ProtocolBase
{
	
	public interface Protocol_getGymNearbyDelegate
	{
		void getGymNearbySuccess(ArrayList<LocationGymModel> gyms);
		void getGymNearbyFailed(String error_msg);
	}
	
	private Protocol_getGymNearbyDelegate delegate;
	
	public Protocol_getGymNearby setDelegate(Protocol_getGymNearbyDelegate delegate)
	{
		this.delegate = delegate;
		return this;
	}
	
	static final String CMD = "gymsNearby";
	
	private String token, latitude, longitude;
	/**
	 * studentId and distance are ints and go into the request as JSON numbers. Latitude and
	 * longitude stay strings.
	 */
	private int studentId, distance;
	
	public void setData(int studentId, String token, String latitude, String longitude, int distance)
	{
		this.studentId = studentId;
		this.token = token;
		this.latitude = latitude;
		this.longitude = longitude;
		this.distance = distance;
	}
	
	@Override
	public String getUrl()
	{
		return "https://api.gymservice.example/gymsNearby";
	}
	
	@Override
	public String packageProtocol()
	{
		JSONObject _joRequest = new JSONObject();
		try
		{
			_joRequest.put("studentId", studentId);
			_joRequest.put("token", token);
			_joRequest.put("latitude", latitude);
			_joRequest.put("longitude", longitude);
			_joRequest.put("distance", distance);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		MyLog.e("===Package===", _joRequest.toString());
		return _joRequest.toString();
	}
	
	@Override
	public boolean parseProtocol(String strResponse)
	{
		if (! TextUtils.isEmpty(strResponse))
		{
			MyLog.e("===Result===", "" + strResponse);
			try
			{
				JSONObject _joRoot = new JSONObject(strResponse);
				int _code = Integer.valueOf(_joRoot.getString("code"));
				if (_code == 0)
				{
					JSONObject _joPrivate = _joRoot.getJSONObject("data");
					JSONArray _jagyms = _joPrivate.getJSONArray("gyms");
					
					ArrayList<LocationGymModel> gyms = new ArrayList<LocationGymModel>();
					
					for (int i = 0; i < _jagyms.length(); i++)
					{
						JSONObject _joPark = _jagyms.getJSONObject(i);
						// The gymTypes text goes through Utils_6am.getFirstGymTypeServer and is
						// trimmed. An empty result becomes type 0. Any other text must parse as an
						// int, or Integer.parseInt throws NumberFormatException, which the
						// JSONException handler does not catch.
						String gymtype = Utils_6am.getFirstGymTypeServer(_joPark.optString("gymTypes")).trim();
						Log.d("nearby", i + "");
						int type;
						if(gymtype.equals("")){
							type = 0;
						}else{
							type = Integer.parseInt(gymtype);
						}

						// Arguments are positional and follow LocationGymModel's constructor.
						// Distance is read with optDouble, so a missing value becomes NaN rather
						// than 0.
						LocationGymModel gym = new LocationGymModel(_joPark.optInt(""),_joPark.optString(""),
								_joPark.optString("gymAddress"),_joPark.optString("latitude"),_joPark.optString("longitude"),_joPark.optDouble("distance"),
								type,_joPark.optString("headImg"));
						gyms.add(gym);
						
					}
					// An empty gyms array still counts as success and delivers an empty list.
					delegate.getGymNearbySuccess(gyms);
				}
				else
				{
					String _error = _joRoot.getString("msg");
					delegate.getGymNearbyFailed(_error);
				}
			}
			catch (JSONException e)
			{
				e.printStackTrace();
				delegate.getGymNearbyFailed("" + e.toString());
			}
		}
		else
		{
			delegate.getGymNearbyFailed("");
		}
		// Always returns false. The delegate is the only place the outcome is visible.
		return false;
	}
	
}
