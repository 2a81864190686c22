/*
 * Marks an order with a QR code content string. setData stores the user id, token, order id and QR
 * content. packageProtocol posts them as a JSON object to the fixed mark URL, and parseProtocol
 * reports success or failure through the delegate from the reply's code and message.
 */
package com.quamevo.app.android.mandaring.protocols.version3.order;

import android.text.TextUtils;

import com.quamevo.app.android.mandaring.protocols.version1.ProtocolBase;

import org.json.JSONException;
import org.json.JSONObject;

public class ProtocolOrderMark extends ProtocolBase
{
	public static interface ProtocolOrderMarkDelegate
	{
		// 成功回调函数
		public void orderMarkSuccess(String msg);

		// 失败回调函数（包括网络连接错误在内的所有错误）
		public void orderMarkFailed(String error);
	}

	// 协议标识
	static final String CMD = "order/mark";

	// 回调
	ProtocolOrderMarkDelegate delegate;

	

	private String userId;
	private String token;
	private String orderId;
	private String qrCodeContent;

	public ProtocolOrderMark setDelegate(
			ProtocolOrderMarkDelegate delegate)
	{
		this.delegate = delegate;
		return this;
	}

	/**
	 * All four values must be set before packageProtocol runs; qrCodeContent is sent exactly as
	 * passed, with no check here.
	 */
	public void setData(String userId,String token,String orderId, String qrCodeContent)
	{
		this.userId = userId;
		this.token = token;
		this.orderId = orderId;
		this.qrCodeContent = qrCodeContent;
	}

	@Override
	public String getUrl()
	{
		return "https://api.app.example/order/mark";
	}

	@Override
	public String packageProtocol()
	{
		// Any exception during the puts is only printed, so the request still goes out with
		// whatever keys were added before it.
		JSONObject _joRequest = new JSONObject();
		try
		{
			_joRequest.put("userId", this.userId);
			_joRequest.put("token", this.token);
			_joRequest.put("orderId", this.orderId);
			_joRequest.put("qrCodeContent", this.qrCodeContent);
		} catch (Exception e)
		{
			e.printStackTrace();
		}

		return _joRequest.toString();
	}

	@Override
	public boolean parseProtocol(String strResponse)
	{
		if (!TextUtils.isEmpty(strResponse))
		{
			try
			{
				JSONObject _joRoot = new JSONObject(strResponse);
				
				// 返回码，1为成功，其他为错误
				int _code = _joRoot.optInt("code");

				// 返回的消息
				String msg = _joRoot.optString("message");
				
				_joRoot.optJSONObject("responseObject");
				
				
				// Only code 1 is success. An absent or non-numeric code reads as 0 and goes to
				// failure with the server's message, or "" if there is none.
				if (_code == 1){
					
					delegate.orderMarkSuccess(msg);

				} else
				{
					delegate.orderMarkFailed(msg);
				}
			} catch (JSONException e)
			{
				e.printStackTrace();
				delegate.orderMarkFailed("数据解析失败");
			}
		} else
		{
			// 返回空字符串，请求失败（有可能是网络不可用）
			delegate.orderMarkFailed("获取失败，请检查您的网络连接");
		}

		// Every path returns false; the delegate is the only result channel.
		return false;
	}
	
	
}
