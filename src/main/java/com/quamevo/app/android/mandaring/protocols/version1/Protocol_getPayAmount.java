/*
 * Asks for the amount to pay for a price package. Each request value is passed through
 * DES3Utils.encode before sending. The amount string goes to the delegate's success callback, and
 * any other outcome goes to the failure callback.
 */
package com.quamevo.app.android.mandaring.protocols.version1;

import android.text.TextUtils;

import com.quamevo.app.android.mandaring.uitl.DES3Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class Protocol_getPayAmount extends ProtocolBase {
	
	public interface Protocol_getPayAmountDelegate{
		void getPayAmountSuccess(String payAmount);
		void getPayAmountFailed(String payAmount);
	}

	private int packageId;
	private String studentId;
	private int payamount;
	private Protocol_getPayAmountDelegate mDelegate;
	
	public Protocol_getPayAmount setDelegate(Protocol_getPayAmountDelegate delegate){
		mDelegate = delegate;
		return this;
	}
	
	public void setData(int packageId,String studentId,int payamount){
		
		this.packageId = packageId;
		this.studentId = studentId;
		this.payamount = payamount;
		
	}
	
	@Override
	public String getUrl() {
		return "https://api.gymservice.example/apiPay/getCircleOrderAmount";
	}

	@Override
	public String packageProtocol() {
		
		JSONObject params = new JSONObject();
		try{
			// Each value is made a string by concatenating it with "" before encoding, so a null
			// studentId becomes the text "null". The broad catch also covers errors from encode,
			// and in that case the partly filled object is still returned.
			params.put("pricePackageId", DES3Utils.encode(""+packageId));
			params.put("studentId", DES3Utils.encode(""+studentId));
			params.put("pricePackageMount", DES3Utils.encode(""+payamount));
			
		}catch(Exception e){
			e.printStackTrace();
		}
		
		return params.toString();
	}

	@Override
	public boolean parseProtocol(String strResponse) {
		
		if (!TextUtils.isEmpty(strResponse)){
			try{
				JSONObject json = new JSONObject(strResponse);
				int responseCode = json.optInt("code");
	
				// data is read before the code is checked, so a reply without it throws even when
				// the code is non-zero, and control falls through to the failure call.
				JSONObject js = json.getJSONObject("data");
				
				if (responseCode == 0){
				
					String payAmount = js.getString("payAmount");
					// Returns true only when the code is 0 and payAmount is non-empty. Every other
					// path, JSON errors included, reaches the single failure call below with an
					// empty string.
					if(!TextUtils.isEmpty(payAmount)){
						mDelegate.getPayAmountSuccess(payAmount);
						return true;
					}
					
				}
			}catch(JSONException e){
				e.printStackTrace();
			}
		}
		
		mDelegate.getPayAmountFailed("");
		
		return false;
	}

}
