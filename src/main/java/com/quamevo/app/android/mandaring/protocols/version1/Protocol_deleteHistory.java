/*
 * Deletes a completed appointment record identified by token, student id and order id, and reports
 * the result through a delegate. Fields come from setData or the individual setters, and the
 * delegate must be set before parseProtocol. Code 0 leads to deleteHistorySuccess. A non-zero
 * code, a JSON error or an empty response leads to deleteHistoryFailed with one fixed message, and
 * the return value is always false.
 */
package com.quamevo.app.android.mandaring.protocols.version1;

import android.text.TextUtils;

import com.quamevo.app.android.mandaring.tools.MyLog;

import org.json.JSONException;
import org.json.JSONObject;

//删除已完成预约记录
public class Protocol_deleteHistory extends ProtocolBase {

	final static String CMD = "deleteHistoryOrder";

	public Protocol_deleteHistory setDelegate(
			Protocol_deleteHistoryDelegate  delegate ) {
		this.delegate = delegate;
		return this;
	}
	
	private Protocol_deleteHistory.Protocol_deleteHistoryDelegate delegate;

	private String token;
	private String studentId;
	private int orderId;

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getStudentId() {
		return studentId;
	}

	public void setStudentId(String studentId) {
		this.studentId = studentId;
	}

	public int getOrderId() {
		return orderId;
	}

	public void setOrderId(int orderId) {
		this.orderId = orderId;
	}

	
	public Protocol_deleteHistory() {
	}
	/**
	 * Sets all three request fields at once, the same as calling the three setters.
	 */
	public void setData(String token, String studentId, int orderId ){
		
		this.token = token;
		this.studentId = studentId;
		this.orderId = orderId;
		
	}
	
	
	@Override
	public String getUrl() {
		return URL + CMD;
	}

	@Override
	public String packageProtocol() {
		JSONObject _joRequest = new JSONObject();
		try {
			_joRequest.put("studentId", this.studentId);
			_joRequest.put("token", this.token);
			// orderId is sent as a JSON number while studentId stays a string.
			_joRequest.put("orderId", this.orderId);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return _joRequest.toString();
	}

	@Override
	public boolean parseProtocol(String strResponse) {
		MyLog.e("Delete_History~~~~~~", strResponse);
		if (!TextUtils.isEmpty(strResponse)) {
			try {
				JSONObject _joRoot = new JSONObject(strResponse);
				// getString throws JSONException when code is missing, and the catch maps that to
				// the failure callback.
				int _status = Integer.valueOf(_joRoot.getString("code"));
				if (_status == 0) {
					delegate.deleteHistorySuccess();
				}else{
					// The server's msg is not read, so a failing code gets the same fixed message
					// as a parse error.
					delegate.deleteHistoryFailed("获取失败");
				}
			} catch (JSONException e) {
				e.printStackTrace();
				delegate.deleteHistoryFailed("获取失败");
			}
		}else{
			delegate.deleteHistoryFailed("获取失败");
		}
		return false;
	}

	public interface Protocol_deleteHistoryDelegate{
		public void deleteHistorySuccess();
		
		public void deleteHistoryFailed(String errorMsg);
	}
}
