/*
 * Fetches the user's invite code together with its sharing texts and passes them to a delegate in
 * one success callback, or passes the server message on failure. setData supplies the token and
 * student id that packageProtocol sends. The other accessors read or replace the same two fields.
 */
package com.quamevo.app.android.mandaring.protocols.version1;

import android.text.TextUtils;

import com.quamevo.app.android.mandaring.tools.MyLog;

import org.json.JSONException;
import org.json.JSONObject;

public class Protocol_getInviteCode extends ProtocolBase {


	public interface Protocol_getInviteCodeDelegate {
		/**
		 * All parameters are strings passed by position. After description, code and WXDescription
		 * they come in this order: circle title, friend content, friend title, circle content. An
		 * implementation must follow that order.
		 */
		void getInvideCodeSuccess(String description, String code, String WXDescription,String sharecircletitle, String sharefriendcon, String sharefriendtitle, String  sharecirclecon);

		void getInvideCodeFailed(String error_msg);
	}
	
	private Protocol_getInviteCodeDelegate delegate;
	
	public Protocol_getInviteCode setDelegate(Protocol_getInviteCodeDelegate delegate)
	{
		this.delegate = delegate;
		return this;
	}
	
	static final String CMD = "getUserInviteCode";	
	private String token;
	private String studentId;
	
	public void setData(String token,String studentId)
	{
		this.token = token;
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
	public String getStudentId()
	{
		return studentId;
	}
	
	public void setStudentId(String studentId)
	{
		this.studentId = studentId;
	}

	
	@Override
	public String getUrl()
	{
		return "https://api.gymservice.example/getUserInviteCode";
	}
	
	@Override
	public String packageProtocol()
	{
		JSONObject _joRequest = new JSONObject();
		try
		{
			_joRequest.put("", "1.0");
			_joRequest.put("client", "1");
			_joRequest.put("studentId", studentId);
			_joRequest.put("token", token);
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
		MyLog.e("Balance~~~~~~", strResponse);
		if (! TextUtils.isEmpty(strResponse))
		{
			try
			{
				JSONObject _joRoot = new JSONObject(strResponse);
				// Unlike the other protocols here, the code is read with optInt. A missing or
				// non-numeric code therefore becomes 0 and is treated as success.
				int _status = _joRoot.optInt("code");
				// msg is read with getString before the code is checked. A reply without "msg"
				// fails with JSONException even when the code is 0.
				String msg=_joRoot.getString("msg");
				if (_status == 0)
				{
					JSONObject _jaPrivate = _joRoot.getJSONObject("data");
					// description and WXDescription are required, and a missing one sends the
					// whole reply to the failure path. The other fields use optString and become
					// "" when absent.
					String description = _jaPrivate.getString("description");
					String WXDescription= _jaPrivate.getString("WXDescription");
					String code = _jaPrivate.optString("inviteCode");
					String WXShareCircleTitle=_jaPrivate.optString("WXShareCircleTitle");
					String WXShareFriendContent = _jaPrivate.optString("WXShareFriendContent");
					String WXShareFriendTitle = _jaPrivate.optString("WXShareFriendTitle");
					String WXShareCircleContent = _jaPrivate.optString("WXShareCircleContent");
					delegate.getInvideCodeSuccess(description, code, WXDescription,WXShareCircleTitle, WXShareFriendContent, WXShareFriendTitle, WXShareCircleContent);
				}
				else
				{
					delegate.getInvideCodeFailed(msg);
				}
			}
			catch (JSONException e)
			{
				e.printStackTrace();
				// JSON errors are reported with an empty message, not the exception text.
				delegate.getInvideCodeFailed("");
			}
		}
		else
		{
			delegate.getInvideCodeFailed("");
		}
		return false;
	}
	
}
