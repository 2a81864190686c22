/*
 * Sends a request to book a teacher for a date and time slot and tells a delegate whether the
 * server accepted it. setData fills the fields that packageProtocol serializes. parseProtocol
 * checks only the response code and the failure message.
 */
package com.quamevo.app.android.mandaring.protocols.version1;

import android.text.TextUtils;

import com.quamevo.app.android.mandaring.tools.MyLog;

import org.json.JSONException;
import org.json.JSONObject;

public class Protocol_makeApointmentTeacher extends ProtocolBase {
	
	public interface Protocol_makeApointmentTeacherDelegate{
		void makeApointmentTeacherSuccess();
		void makeApointmentTeacherFailed(String error_msg);
	}
	
	Protocol_makeApointmentTeacherDelegate delegate;
	
	public Protocol_makeApointmentTeacher setDelegate(Protocol_makeApointmentTeacherDelegate delegate) {
		this.delegate = delegate;
		return this;
	}
	
	static final String CMD = "makeApointmentTeacher";

	String token;
	int studentId;
	int teacherId;
	String orderDate;
	String timeSlot;
	
	
	/**
	 * Stores the values without checks. Null strings are later dropped from the request by
	 * JSONObject.put.
	 */
	public void setData(String token, int studentId, int teacherId,
			String orderDate, String timeSlot) {
		this.token = token;
		this.studentId = studentId;
		this.teacherId = teacherId;
		this.orderDate = orderDate;
		this.timeSlot = timeSlot;
	}
	
	@Override
	public String getUrl() {
		return "https://api.gymservice.example/makeApointmentTeacher";
	}

	@Override
	public String packageProtocol() {
		JSONObject _joRequest = new JSONObject();
		try
		{
			_joRequest.put("token", token);
			// studentId and teacherId are sent as JSON numbers. orderDate and timeSlot are sent as
			// the strings given. Key order does not matter to the JSON.
			_joRequest.put("studentId", studentId);
			_joRequest.put("teacherId", teacherId);
			_joRequest.put("timeSlot", timeSlot);
			_joRequest.put("orderDate", orderDate);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		return _joRequest.toString();
	}

	@Override
	public boolean parseProtocol(String strResponse) {
		MyLog.e("booking~~~~~~", strResponse);
		if (! TextUtils.isEmpty(strResponse))
		{
			try
			{
				JSONObject _joRoot = new JSONObject(strResponse);
				// The code is a string converted with Integer.valueOf. A non-numeric value throws
				// NumberFormatException, which the JSONException handler does not catch.
				int _status = Integer.valueOf(_joRoot.getString("code"));
				if (_status == 0)
				{
					// Success carries no data, and msg is not read on this path.
					delegate.makeApointmentTeacherSuccess();
				}
				else
				{
					String _error = _joRoot.getString("msg");
					delegate.makeApointmentTeacherFailed(_error);
				}
			}
			catch (JSONException e)
			{
				e.printStackTrace();
				// Parse errors are reported with an empty message instead of the exception text.
				delegate.makeApointmentTeacherFailed("");
			}
		}
		else
		{
			delegate.makeApointmentTeacherFailed("");
		}
		// Always false, so callers learn the outcome only from the delegate.
		return false;
	}

}
