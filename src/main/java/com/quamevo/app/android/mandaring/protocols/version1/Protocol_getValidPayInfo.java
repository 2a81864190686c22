/*
 * Asks whether a payment for a package should show a notice and passes the flag and message to a
 * delegate. setData stores the student id, token and package id. packageProtocol encodes two of
 * them, and parseProtocol reports success or failure through the delegate.
 */
package com.quamevo.app.android.mandaring.protocols.version1;

import android.text.TextUtils;

import com.quamevo.app.android.mandaring.uitl.DES3Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class Protocol_getValidPayInfo extends ProtocolBase
{
	
	public interface Protocol_getValidPayInfoDelegate
	{
		void getValidPayInfoSuccess(int flag, String notifyMessage);
		void getValidPayInfoFailed(String error_msg);
	}
	
	private Protocol_getValidPayInfoDelegate delegate;
	
	public Protocol_getValidPayInfo setDelegate(Protocol_getValidPayInfoDelegate delegate)
	{
		this.delegate = delegate;
		return this;
	}
	
	static final String CMD = "validPayInfo";
	
	/**
	 * All three are strings. studentId and packageId go through DES3Utils.encode before sending,
	 * and the token is sent as given.
	 */
	private String studentId, token, packageId;
	
	public void setData(String studentId, String token, String packageId)
	{
		this.studentId = studentId;
		this.token = token;
		this.packageId = packageId;
	}
	
	@Override
	public String getUrl()
	{
		return "https://api.gymservice.example/validPayInfo";
	}
	
	@Override
	public String packageProtocol()
	{
		JSONObject _joRequest = new JSONObject();
		try
		{
			_joRequest.put("token", token);
			// If encode throws, the broad catch stops the remaining puts. Keys from the failing
			// one onward are missing, but the request is still returned.
			_joRequest.put("studentId", DES3Utils.encode(studentId));
			_joRequest.put("packageId", DES3Utils.encode(packageId));
			
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return _joRequest.toString();
	}
	
	@Override
	public boolean parseProtocol(String strResponse)
	{
		if (! TextUtils.isEmpty(strResponse))
		{
			try
			{
				JSONObject _joRoot = new JSONObject(strResponse);
				// The string code is parsed with Integer.valueOf. A non-numeric value throws
				// NumberFormatException, which is not caught here.
				int _code = Integer.valueOf(_joRoot.getString("code"));
				if (_code == 0)
				{
					JSONObject _jaPrivate = _joRoot.getJSONObject("data");
					
					// A missing notifyFlag becomes 0 and a missing notifyMessage becomes "", so
					// success is reported even when data has neither key.
					int flag = _jaPrivate.optInt("notifyFlag");
					String notify_msg = _jaPrivate.optString("notifyMessage");
					
					delegate.getValidPayInfoSuccess(flag, notify_msg);
				}
				else
				{
					String _error = _joRoot.getString("msg");
					delegate.getValidPayInfoFailed(_error);
				}
			}
			catch (JSONException e)
			{
				e.printStackTrace();
				// JSON errors and empty responses both give the delegate an empty message.
				delegate.getValidPayInfoFailed("");
			}
		}
		else
		{
			delegate.getValidPayInfoFailed("");
		}
		return false;
	}
	
}
