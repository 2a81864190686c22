/*
 * Cancels an appointment order identified by token, student id and order id, and reports the
 * result through a delegate. setData fills the request, and the delegate must be set before
 * parseProtocol runs. The return value is always false, so the outcome is carried only by the
 * delegate call: success for code 0, failure otherwise.
 */
package com.quamevo.app.android.mandaring.protocols.version1;

import android.text.TextUtils;

import com.quamevo.app.android.mandaring.tools.MyLog;

import org.json.JSONException;
import org.json.JSONObject;

//取消预约
public class Protocol_cancelSave  extends ProtocolBase{
	final static String CMD = "delAppointmentOrder";
	public String token;
	public String studentId;
	public int orderId;
	
	ProtocolCancelBookingtDelegate delegate;
	
	
	public Protocol_cancelSave setDelegate(ProtocolCancelBookingtDelegate  homeFragmentDelegate) {
		this.delegate = homeFragmentDelegate;
		return this;
	}
	public void setData(String token,String studentId,int orderId){
		this.token=token;
		this.studentId = studentId;
		this.orderId = orderId;
	}
	
	
	@Override
	public String getUrl() {
		return URL+CMD;
	}
	@Override
	public String packageProtocol() {
		JSONObject _joRequest = new JSONObject();
		try {
			_joRequest.put("token",this.token);
			_joRequest.put("studentId",this.studentId);
			_joRequest.put("orderId",this.orderId);			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return _joRequest.toString();
	}
	@Override
	public boolean parseProtocol(String strResponse) {
		MyLog.e("------orderId--------", strResponse);
		if (!TextUtils.isEmpty(strResponse)) {
			try {
				JSONObject _joRoot = new JSONObject(strResponse);
				// optString gives an empty string for a missing code, and Integer.valueOf then
				// throws NumberFormatException, which the catch below also handles.
				int _status = Integer.valueOf(_joRoot.optString("code"));
				String msg = _joRoot.optString("msg");
				if (_status == 0) {
					
					// The success callback carries no data from the reply; an empty string is
					// passed instead.
					delegate.cancelBookingSuccess("");
				}else{
					
					// msg may be empty when the reply has none, since optString defaults to an
					// empty string.
					delegate.cancelBookingFailed(msg);
				}
			} catch (JSONException | NumberFormatException e) {
				e.printStackTrace();
				// Parse errors and number errors share the message used for an empty response.
				delegate.cancelBookingFailed("取消预约失败");
			}
			
		}else{
			delegate.cancelBookingFailed("取消预约失败");
		}
		
		return false;
	}
	
	public interface ProtocolCancelBookingtDelegate {
        public void cancelBookingSuccess(String data);
		
		public void cancelBookingFailed(String errorMsg);
		
	}

}
