/*
 * Fetches a page of the user's orders. setData stores the user id, token, page start, page size
 * and a completion filter, and packageProtocol form-encodes them for the fixed list URL.
 * parseProtocol turns each element of responseObject.orderList into an OrderListItemModel and
 * hands the list to the delegate. The delegate must be set before parsing, because it is the only
 * channel for results; the boolean is always false.
 */
package com.quamevo.app.android.mandaring.protocols.version3.order;

import android.text.TextUtils;

import com.quamevo.app.android.mandaring.model.version3.OrderListItemModel;
import com.quamevo.app.android.mandaring.protocols.version1.ProtocolBase;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProtocolGetOrderList extends ProtocolBase
{
	public static interface ProtocolGetOrderListDelegate
	{
		// 成功回调函数
		public void getOrderListSuccess(ArrayList<OrderListItemModel> orderList);

		// 失败回调函数（包括网络连接错误在内的所有错误）
		public void getOrderListFailed(String error);
	}

	// 协议标识
	static final String CMD = "order/list";

	// 回调
	ProtocolGetOrderListDelegate delegate;

	

	private String userId;
	private String token;
	private int pageStart;
	private int pageSize;
	private String isCompleted;

	public ProtocolGetOrderList setDelegate(
			ProtocolGetOrderListDelegate delegate)
	{
		this.delegate = delegate;
		return this;
	}

	/**
	 * All five values are read later by packageProtocol; isCompleted is sent exactly as the string
	 * given.
	 */
	public void setData(String userId,String token,int pageStart ,int pageSize ,String isCompleted)
	{
		this.userId = userId;
		this.token = token;
		this.pageStart = pageStart;
		this.pageSize = pageSize;
		this.isCompleted = isCompleted;
	}

	@Override
	public String getUrl()
	{
		return "https://api.app.example/order/list";
	}

	@Override
	public String packageProtocol()
	{
		List<BasicNameValuePair> params = new LinkedList<BasicNameValuePair>();

		params.add(new BasicNameValuePair("userId", this.userId));
		params.add(new BasicNameValuePair("token", this.token));
		// The ints become decimal text through string concatenation, so pageStart 20 and pageSize
		// 10 are sent as "pageStart=20&pageSize=10".
		params.add(new BasicNameValuePair("pageStart", ""+this.pageStart));
		params.add(new BasicNameValuePair("pageSize", ""+this.pageSize));
		params.add(new BasicNameValuePair("isCompleted", this.isCompleted));

		return URLEncodedUtils.format(params, "UTF-8");
	}

	@Override
	public boolean parseProtocol(String strResponse)
	{
		// Null and empty replies both count as a failed request.
		if (!TextUtils.isEmpty(strResponse))
		{
			try
			{
				JSONObject _joRoot = new JSONObject(strResponse);
				
				// 返回码，1为成功，其他为错误
				int _code = _joRoot.optInt("code");

				// 返回的消息
				String msg = _joRoot.optString("message");
				
				JSONObject responseObject=_joRoot.optJSONObject("responseObject");
				
				// The list is created before the code check so that every success path hands back
				// a list, never null.
				ArrayList<OrderListItemModel> items = new ArrayList<OrderListItemModel>();
				// Unlike the detail request, code 1 with no responseObject or no orderList still
				// counts as success and delivers an empty list.
				if (_code == 1){
					
					if(responseObject!=null){
						
						
							JSONArray jar=responseObject.optJSONArray("orderList");
							if(jar!=null){
								
								// Items are added in array order, so the delegate sees orders in
								// the sequence the server sent them; absent fields take
								// optString's "" or optInt's 0.
								for (int i = 0; i < jar.length(); i++) {
									
									JSONObject job=jar.optJSONObject(i);
									OrderListItemModel order = new OrderListItemModel();
									//订单封面图地址
									order.setImgUrl(job.optString("imgUrl"));
									//订单id
									order.setOrderId(job.optString("orderId"));
									//订单类型
									order.setOrderType(job.optInt("orderType"));
									//订单状态
									order.setOrderStatus(job.optInt("orderStatus"));
									//课程id
									order.setCourseId(job.optInt("courseId"));
									
									//订单状态字符串
									order.setOrderStatusString(job.optString("orderStatusString"));
									//订单标题
									order.setOrderTitle(job.optString("orderTitle"));
									//订单副标题
									order.setOrderSubtitle(job.optString("orderSubtitle"));
									//订单内容
									order.setOrderContent(job.optString("orderContent"));
									//checkinCode
									order.setCheckinCode(job.optString("checkinCode"));
									//canDrawback
									order.setCanDrawback(job.optInt("canDrawback"));
									//drawbackStatus
									order.setDrawbackStatus(job.optInt("drawbackStatus"));
									//gymName
									 order.setGymName(job.optString("gymName"));
									items.add(order);
								}
								
							}
						

					}
					
					delegate.getOrderListSuccess(items);

				} else
				{
					// Any code other than 1, including 0 when code is absent, reports the server's
					// message, or "" if there is none.
					delegate.getOrderListFailed(msg);
				}
			} catch (JSONException e)
			{
				e.printStackTrace();
				// Reached when the reply body is not a JSON object, since the opt getters used
				// after the constructor do not throw.
				delegate.getOrderListFailed("数据解析失败");
			}
		} else
		{
			// 返回空字符串，请求失败（有可能是网络不可用）
			delegate.getOrderListFailed("获取失败，请检查您的网络连接");
		}

		return false;
	}
	
	
}
