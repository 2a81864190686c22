/*
 * Fetches one order's detail. setData stores the user id, token and order id. packageProtocol
 * form-encodes them for the fixed detail URL, and parseProtocol reads the JSON reply into an
 * OrderDetailModel. Each outcome goes to the delegate rather than to the return value, so
 * setDelegate must be called before a reply is parsed.
 */
package com.quamevo.app.android.mandaring.protocols.version3.order;

import android.text.TextUtils;

import com.quamevo.app.android.mandaring.model.version3.OrderDetailModel;
import com.quamevo.app.android.mandaring.protocols.version1.ProtocolBase;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class ProtocolGetOrderDetail extends ProtocolBase
{
	/**
	 * Each parseProtocol call makes exactly one of these calls: success with a filled model, or
	 * failure with a message.
	 */
	public static interface ProtocolGetOrderDetailDelegate
	{
		// 成功回调函数
		public void getOrderDetailSuccess(OrderDetailModel orderModel);

		// 失败回调函数（包括网络连接错误在内的所有错误）
		public void getOrderDetailFailed(String error);
	}

	// 协议标识
	static final String CMD = "order/detail";

	// 回调
	ProtocolGetOrderDetailDelegate delegate;

	private String userId;
	private String token;
	private String orderId;

	public ProtocolGetOrderDetail setDelegate(
			ProtocolGetOrderDetailDelegate delegate)
	{
		this.delegate = delegate;
		return this;
	}

	/**
	 * The stored values are read only when packageProtocol runs, so this must be called first; a
	 * later call replaces all three.
	 */
	public void setData(String userId, String token, String orderId)
	{
		this.userId = userId;
		this.token = token;
		this.orderId = orderId;
	}

	@Override
	public String getUrl()
	{
		return "https://api.app.example/order/detail";
	}

	@Override
	public String packageProtocol()
	{
		// Pairs keep the order they are added in, so userId 7, token abc and orderId 42 encode as
		// "userId=7&token=abc&orderId=42".
		List<BasicNameValuePair> params = new LinkedList<BasicNameValuePair>();

		params.add(new BasicNameValuePair("userId", this.userId));
		params.add(new BasicNameValuePair("token", this.token));
		params.add(new BasicNameValuePair("orderId", this.orderId));

		return URLEncodedUtils.format(params, "UTF-8");
	}

	@Override
	public boolean parseProtocol(String strResponse)
	{
		// TextUtils.isEmpty treats both null and "" as no reply, and both lead to the
		// network-error message.
		if (!TextUtils.isEmpty(strResponse))
		{
			try
			{
				// Only this constructor can throw JSONException here, because the opt getters
				// never throw. The parse-failure text means the body was not a JSON object or a
				// code 1 reply lacked responseObject.
				JSONObject _joRoot = new JSONObject(strResponse);
				
				// 返回码，1为成功，其他为错误
				int _code = _joRoot.optInt("code");

				// 返回的消息
				String msg = _joRoot.optString("message");
				
				JSONObject responseObject=_joRoot.optJSONObject("responseObject");
				
				// Code 1 alone is not enough, because without responseObject there is nothing to
				// build. optInt yields 0 when code is absent or not numeric, so such replies take
				// the last branch with the server message, or "" if there is none.
				if (_code == 1 && responseObject == null){
					delegate.getOrderDetailFailed("数据解析失败");
				} else if (_code == 1){
					
					
					OrderDetailModel orderDetailModel=new OrderDetailModel();
					//设置订单id
					orderDetailModel.setOrderId(responseObject.optString("orderId"));
					//设置订单类型
					orderDetailModel.setOrderType(responseObject.optInt("orderType"));
					//订单状态
					orderDetailModel.setOrderStatus(responseObject.optInt("orderStatus"));
					//订单展示状态
					orderDetailModel.setOrderDisplayStatus(responseObject.optString("orderDisplayStatus"));
					//订单展示操作
					orderDetailModel.setOrderDisplayOperate(responseObject.optString("orderDisplayOperate"));
					//订单展示动作
					orderDetailModel.setOrderDisplayAction(responseObject.optString("orderDisplayAction"));
					
					//订单操作，说明对此订单可以执行的操作
					JSONObject job_operate=responseObject.optJSONObject("orderOperate");
					// A missing orderOperate becomes an empty object, so the three flags below
					// fall back to optInt's default 0.
					if (job_operate == null)
					{
						job_operate = new JSONObject();
					}
					//是否可以评论
					orderDetailModel.setCanComment(job_operate.optInt("canComment"));
					//是否可以取消
					orderDetailModel.setCanCancle(job_operate.optInt("canCancle"));
					//是否可以退货
					orderDetailModel.setCanDrawback(job_operate.optInt("canDrawback"));
					
					delegate.getOrderDetailSuccess(orderDetailModel);

				} else
				{
					delegate.getOrderDetailFailed(msg);
				}
			} catch (JSONException e)
			{
				e.printStackTrace();
				delegate.getOrderDetailFailed("数据解析失败");
			}
		} else
		{
			// 返回空字符串，请求失败（有可能是网络不可用）
			delegate.getOrderDetailFailed("获取失败，请检查您的网络连接");
		}

		// The result is always false; callers learn the outcome only from the delegate.
		return false;
	}
	
	
}
