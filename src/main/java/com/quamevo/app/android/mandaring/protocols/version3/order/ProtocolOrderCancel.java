/*
 * Cancels an order. setData stores the user id, token and order id, and packageProtocol sends them
 * as a JSON object body to the fixed cancellation URL. parseProtocol reports the outcome through
 * the delegate, using only the reply's code and message.
 */
package com.quamevo.app.android.mandaring.protocols.version3.order;

import android.text.TextUtils;

import com.quamevo.app.android.mandaring.protocols.version1.ProtocolBase;

import org.json.JSONException;
import org.json.JSONObject;

public class ProtocolOrderCancel extends ProtocolBase
{
	public static interface ProtocolOrderCancelDelegate
	{
		// 成功回调函数
		public void orderCancelSuccess(String msg);

		// 失败回调函数（包括网络连接错误在内的所有错误）
		public void orderCancelFailed(String error);
	}

	// 协议标识
	static final String CMD = "order/cancellation";

	// 回调
	ProtocolOrderCancelDelegate delegate;

	

	private String userId;
	private String token;
	private String orderId;

	public ProtocolOrderCancel setDelegate(
			ProtocolOrderCancelDelegate delegate)
	{
		this.delegate = delegate;
		return this;
	}

	public void setData(String userId,String token,String orderId)
	{
		this.userId = userId;
		this.token = token;
		this.orderId = orderId;
	}

	@Override
	public String getUrl()
	{
		return "https://api.app.example/order/cancellation";
	}

	@Override
	public String packageProtocol()
	{
		// Unlike the list and detail requests, the body is JSON text, such as
		// {"userId":"7","token":"abc","orderId":"42"}. If a put fails, the exception is only
		// printed and the partly filled object is still returned.
		JSONObject _joRequest = new JSONObject();
		try
		{
			_joRequest.put("userId", this.userId);
			_joRequest.put("token", this.token);
			_joRequest.put("orderId", this.orderId);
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
				
				// Both callbacks receive the server's message, so success can show the server's
				// own text. A missing code reads as 0 and counts as failure.
				if (_code == 1){
					
					delegate.orderCancelSuccess(msg);

				} else
				{
					delegate.orderCancelFailed(msg);
				}
			} catch (JSONException e)
			{
				e.printStackTrace();
				delegate.orderCancelFailed("数据解析失败");
			}
		} else
		{
			// 返回空字符串，请求失败（有可能是网络不可用）
			delegate.orderCancelFailed("获取失败，请检查您的网络连接");
		}

		// Every path returns false, so the delegate is the only way to learn the result.
		return false;
	}
	
	
}
