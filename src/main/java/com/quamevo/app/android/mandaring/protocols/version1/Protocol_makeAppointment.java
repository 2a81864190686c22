/*
 * Sends an appointment request built from separately set fields and reports the server's msg on
 * both success and failure. Unlike the other protocol classes here, there is no setData, and each
 * field has its own getter and setter. packageProtocol serializes whatever is stored when it is
 * called, and parseProtocol reports the outcome through the delegate.
 */
package com.quamevo.app.android.mandaring.protocols.version1;

import android.text.TextUtils;

import com.quamevo.app.android.mandaring.tools.MyLog;

import org.json.JSONException;
import org.json.JSONObject;

public class Protocol_makeAppointment extends ProtocolBase
{
	/**
	 * Both callbacks receive the server's msg text. On failure caused by a parse error or an empty
	 * response, that text is "".
	 */
	public interface ProtocolOrderClassDelegate
	{
		void orderClassSuccess(String msg);
		void orderClassFailed(String error_msg);
	}
	
	ProtocolOrderClassDelegate delegate;
	
	public Protocol_makeAppointment setDelegate(ProtocolOrderClassDelegate orderdelegate)
	{
		this.delegate = orderdelegate;
		return this;
	}
	
	static final String CMD = "makeAppointment";
	
	/**
	 * The fields are package-private, so code in the same package can also write them directly
	 * without the setters.
	 */
	int studentId;
	String token;
	String typeId;
	String typeExtension;
	String orderDate;
	String orderType;
	String longitude;
	String latitude;
	String pageStart;
	String pageSize;
	
	public int getStudentId()
	{
		return studentId;
	}
	
	public void setStudentId(int studentId)
	{
		this.studentId = studentId;
	}
	
	public String getToken()
	{
		return token;
	}
	
	public void setToken(String token)
	{
		this.token = token;
	}
	
	public String getTypeId()
	{
		return typeId;
	}
	
	public void setTypeId(String typeId)
	{
		this.typeId = typeId;
	}
	
	public String getTypeExtension()
	{
		return typeExtension;
	}
	
	public void setTypeExtension(String typeExtension)
	{
		this.typeExtension = typeExtension;
	}
	
	public String getOrderDate()
	{
		return orderDate;
	}
	
	public void setOrderDate(String orderDate)
	{
		this.orderDate = orderDate;
	}
	
	public String getOrderType()
	{
		return orderType;
	}
	
	public void setOrderType(String orderType)
	{
		this.orderType = orderType;
	}
	
	public String getLongitude()
	{
		return longitude;
	}
	
	public void setLongitude(String longitude)
	{
		this.longitude = longitude;
	}
	
	public String getLatitude()
	{
		return latitude;
	}
	
	public void setLatitude(String latitude)
	{
		this.latitude = latitude;
	}
	
	public String getPageStart()
	{
		return pageStart;
	}
	
	public void setPageStart(String pageStart)
	{
		this.pageStart = pageStart;
	}
	
	public String getPageSize()
	{
		return pageSize;
	}
	
	public void setPageSize(String pageSize)
	{
		this.pageSize = pageSize;
	}
	
	@Override
	public String getUrl()
	{
		return "https://api.gymservice.example/makeAppointment";
	}
	
	@Override
	public String packageProtocol()
	{
		JSONObject _joRequest = new JSONObject();
		try
		{
			// studentId is an int and is sent as 0 if it was never set. String fields left null
			// are dropped by JSONObject.put rather than sent as JSON null.
			_joRequest.put("studentId", studentId);
			_joRequest.put("token", token);
			_joRequest.put("typeId", typeId);
			_joRequest.put("typeExtension", typeExtension);
			_joRequest.put("orderDate", orderDate);
			_joRequest.put("orderType", orderType);
			_joRequest.put("longitude", longitude);
			_joRequest.put("latitude", latitude);
			_joRequest.put("pageStart", pageStart);
			_joRequest.put("pageSize", pageSize);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		return _joRequest.toString();
	}
	
	@Override
	public boolean parseProtocol(String strResponse)
	{
		MyLog.e("login~~~~~~", strResponse);
		if (! TextUtils.isEmpty(strResponse))
		{
			try
			{
				JSONObject _joRoot = new JSONObject(strResponse);
				
				// The code is parsed from a string with Integer.valueOf. A non-numeric code throws
				// NumberFormatException, which is not caught.
				int _status = Integer.valueOf(_joRoot.getString("code"));
				if (_status == 0)
				{
					// msg is required on success as well. A code-0 reply without msg throws
					// JSONException and is reported as a failure with an empty message.
					delegate.orderClassSuccess(_joRoot.getString("msg"));
				}
				else
				{
					String _error = _joRoot.getString("msg");
					delegate.orderClassFailed(_error);
				}
			}
			catch (JSONException e)
			{
				e.printStackTrace();
				delegate.orderClassFailed("");
			}
		}
		else
		{
			delegate.orderClassFailed("");
		}
		// Returns false on every path, success included.
		return false;
	}
	
}
