/*
 * Fetches the coupons usable for an order and delivers them to a delegate as CouponModel objects.
 * setData supplies the token, user id and package ids. packageProtocol writes those values into
 * the request with the fixed V and client keys. parseProtocol treats code 1 as success, turns each
 * element of data.enableTicket into a CouponModel and passes the list to getOrderTicketSuccess.
 * Other codes, parse errors and empty replies reach getOrderTicketFailed.
 */
package com.quamevo.app.android.mandaring.protocols.version2;

import android.text.TextUtils;

import com.quamevo.app.android.mandaring.model.versionOld.CouponModel;
import com.quamevo.app.android.mandaring.protocols.version1.ProtocolBase;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取下单时可用的优惠券
 *
 */
public class Protocol_getOrderTicket extends ProtocolBase{
	final static String CMD = "/apiCouponAction/getOrderTicket";
	
	public interface Protocol_getOrderTicketDelegate{
		public void getOrderTicketSuccess(ArrayList<CouponModel> coupons);
		public void getOrderTicketFailed(String msg);
	}
	private Protocol_getOrderTicketDelegate delegate;
	public Protocol_getOrderTicket setDelegate(Protocol_getOrderTicketDelegate delegate){
		this.delegate = delegate;
		return this;
	}
	
	private String token;
	private String userId;
	/**
	 * packageIds is sent as one string, in whatever form the caller built it.
	 */
	private String packageIds;
	
	public void setData(String token,String userId,String packageIds){
		this.token = token;
		this.userId = userId;
		this.packageIds = packageIds;
	}

	@Override
	public String getUrl() {
		return "http://api.app.example" + CMD;
	}

	@Override
	public String packageProtocol() {
		JSONObject _joRequest = new JSONObject();
        try {
			_joRequest.put("V", "1.0");
			_joRequest.put("client", "1");
			_joRequest.put("token", token);
			_joRequest.put("userId", userId);
			_joRequest.put("packageIds", packageIds);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return _joRequest.toString();
	}

	@Override
	public boolean parseProtocol(String strResponse) {
		if (!TextUtils.isEmpty(strResponse)) {
            try {
				JSONObject joRoot = new JSONObject(strResponse);
				// Success here is code 1, not 0, so only a reply with code 1 reaches the coupon
				// list. A missing code throws JSONException.
				int code = Integer.valueOf(joRoot.getString("code"));
				if (code == 1) {
					JSONObject jdata = joRoot.getJSONObject("data");
					
					ArrayList<CouponModel> coupons = new ArrayList<CouponModel>();
					
					// optJSONArray returns null when enableTicket is absent. The loop checks for
					// null before reading length, so a missing array gives an empty list that
					// still goes to the success callback.
					JSONArray jArray = jdata.optJSONArray("enableTicket");
					for(int i=0;jArray != null && i<jArray.length();i++){
						JSONObject coupon = jArray.getJSONObject(i);
						
						int curIsEnable = coupon.optInt("curIsEnable");
						int orderId = coupon.optInt("orderId");
						int ticketEnable = coupon.optInt("ticketEnable");
						// The coupon's own id comes from the key id, and its type name comes from
						// typeName.
						int ticketId = coupon.optInt("id");
						int ticketMoney = coupon.optInt("ticketMoney");
						String ticketSn = coupon.optString("ticketSn");
						int ticketStatus = coupon.optInt("ticketStatus");
						int ticketTypeId = coupon.optInt("ticketTypeId");
						String ticketTypeName = coupon.optString("typeName");
						int type = coupon.optInt("type");
						// Both dates are longs read with optLong and fall back to 0 when absent.
						// useEndDateStr is a separate text form taken as sent.
						long useEndDate = coupon.optLong("useEndDate");
						long useStartDate = coupon.optLong("useStartDate");
						String useEndDateStr = coupon.optString("useEndDateStr");
						// status is not read from the reply; every coupon built here gets "1".
						String status = "1";
						String rangeStr = coupon.optString("rangeStr");

						coupons.add(new CouponModel(curIsEnable, orderId, ticketEnable, ticketId, ticketMoney, ticketSn, ticketStatus, ticketTypeId, ticketTypeName, 
								type, useEndDate, useStartDate, useEndDateStr, status,rangeStr));
					}
					delegate.getOrderTicketSuccess(coupons);
				} else {
					// getString throws when msg is missing, and the parse-failure message is then
					// reported instead.
					String _error = joRoot.getString("msg");
					delegate.getOrderTicketFailed(_error);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				delegate.getOrderTicketFailed("数据解析失败");
			}
        } else {
        	delegate.getOrderTicketFailed("获取失败，请检查您的网络连接");
        }
		// Returns false on every path; the delegate carries the result.
		return false;
	}
}
