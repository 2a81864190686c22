/*
 * Builds the JSON request for a paged course-list query and turns the server's reply into
 * LeagueClassDetailsInfoModel objects for a delegate. A caller sets the delegate, fills the query
 * through setData and, if needed, setFilterData, and then calls packageProtocol. parseProtocol
 * reads the reply and reports the outcome only through the delegate. Each handled outcome calls
 * the delegate, so it must be set before parseProtocol runs.
 */
package com.quamevo.app.android.mandaring.protocols.version1;

import android.text.TextUtils;

import com.quamevo.app.android.mandaring.model.versionOld.LeagueClassDetailsInfoModel;
import com.quamevo.app.android.mandaring.tools.MyLog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Protocol_getGymCourseList extends ProtocolBase
{
	
	public interface Protocol_getGymCourseListDelegate
	{
		void getGymCourseListSuccess(ArrayList<LeagueClassDetailsInfoModel> courseList);
		void getGymCourseListFailed(String error_msg);
	}
	
	private Protocol_getGymCourseListDelegate delegate;
	
	public Protocol_getGymCourseList setDelegate(Protocol_getGymCourseListDelegate delegate)
	{
		this.delegate = delegate;
		return this;
	}
	
	static final String CMD = "gymCourseList";
	
	private String token, courseDate, week, areaCode, banchmarkTime, gymId, pageStart, pageSize;
	
	private String sort;
	private String price;
	private String typeId;
	
	private String courseTypes;
	private String baCodes;
	
	/**
	 * Stores the values unchanged and checks none of them. A field left null is dropped from the
	 * request, because JSONObject.put with a null value removes the key.
	 */
	public void setData(String token, String courseDate, String pageStart, String pageSize, String week, String areaCode, String banchmarkTime, String gymId)
	{
		this.token = token;
		this.courseDate = courseDate;
		this.pageStart = pageStart;
		this.pageSize = pageSize;
		this.week = week;
		this.areaCode = areaCode;
		this.banchmarkTime = banchmarkTime;
		this.gymId = gymId;
	}
	
	/**
	 * Optional filters. packageProtocol sends each one only when it is non-empty, so passing null
	 * or "" turns that filter off.
	 */
	public void setFilterData(String courseTypes, String baCodes)
	{
		this.courseTypes = courseTypes;
		this.baCodes = baCodes;
	}
	
	@Override
	public String getUrl()
	{
		return "";
	}
	
	@Override
	public String packageProtocol()
	{
		JSONObject _joRequest = new JSONObject();
		try
		{
			_joRequest.put("token", token);
			_joRequest.put("courseDate", courseDate);
			_joRequest.put("sort", sort);
			_joRequest.put("price", price);
			_joRequest.put("typeId", typeId);
			_joRequest.put("pageStart", pageStart);
			_joRequest.put("pageSize", pageSize);
			_joRequest.put("", week);
			_joRequest.put("areaCode", areaCode);
			_joRequest.put("", gymId);
			
			// These three keys are added only when their value is non-empty. An empty string
			// leaves the key out instead of sending "".
			if (! TextUtils.isEmpty(banchmarkTime))
			{
				_joRequest.put("banchmarkTime", banchmarkTime);
			}
			
			if (! TextUtils.isEmpty(courseTypes))
			{
				_joRequest.put("courseTypes", courseTypes);
			}
			
			if (! TextUtils.isEmpty(baCodes))
			{
				_joRequest.put("baCodes", baCodes);
			}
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
				// The code arrives as a string and is converted with Integer.valueOf. A
				// non-numeric code throws NumberFormatException, which the JSONException handler
				// below does not catch.
				int _code = Integer.valueOf(_joRoot.getString("code"));
				if (_code == 0)
				{
					JSONObject _joPrivate = _joRoot.getJSONObject("data");
					// Both data and data.courseList are required. If either is missing, a
					// JSONException is thrown and reported as a failure carrying the exception
					// text.
					JSONArray _jateacher = _joPrivate.getJSONArray("courseList");
					
					ArrayList<LeagueClassDetailsInfoModel> courseList = new ArrayList<LeagueClassDetailsInfoModel>();
					
					int courseCount = _jateacher.length();
					for (int i = 0; i < courseCount; i++)
					{
						JSONObject _joPark = _jateacher.getJSONObject(i);
						
						LeagueClassDetailsInfoModel model = new LeagueClassDetailsInfoModel();
						
						// The opt* reads turn a missing key into "" for strings or 0 for ints, so
						// one incomplete course does not fail the whole list. For example, a
						// course without "number" gets number 0. The server's gymStatus is stored
						// as model.status.
						model.typeName = _joPark.optString("typeName");
						model.startTime = _joPark.optString("startTime");
						model.need = _joPark.optString("need");
						model.duration = _joPark.optString("duration");
						model.baName = _joPark.optString("baName");
						model.address = _joPark.optString("address");
						model.number = _joPark.optInt("number");
						model.courseId = _joPark.optInt("courseId");
						model.surplusNumber = _joPark.optString("surplusNumber");
						model.courseName = _joPark.optString("courseName");
						model.week = _joPark.optString("");
						model.status = _joPark.optInt("gymStatus");
						
						courseList.add(model);
					}
					// Success is reported even when courseList is an empty array, and the delegate
					// then gets an empty list.
					delegate.getGymCourseListSuccess(courseList);
				}
				else
				{
					String _error = _joRoot.getString("msg");
					delegate.getGymCourseListFailed(_error);
				}
			}
			catch (JSONException e)
			{
				e.printStackTrace();
				delegate.getGymCourseListFailed("" + e.toString());
			}
		}
		else
		{
			// A null or empty response is reported as a failure with an empty message.
			delegate.getGymCourseListFailed("");
		}
		// Returns false on every path, success included, so the result is known only from the
		// delegate callback.
		return false;
	}
	
}
