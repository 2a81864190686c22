/*
 * Creates a payment order for a single coach lesson and hands back what the chosen payment client
 * needs to complete it. setData records member, token, pay type, amount and lesson identifiers.
 * packageProtocol sends memberId and the amount through DES3Utils.encode and fixes platform to 1.
 * parseProtocol reads the reply's data object and, depending on the payType given to setData,
 * builds an OrderModel and calls rechargeSuccess with signUrl and tradeNo for type 1, or
 * rechargeWXSuccess with separate signing fields for type 2. The delegate comes through the
 * constructor and is used on every parse path.
 */
package com.quamevo.app.android.mandaring.protocols.version2;

import android.text.TextUtils;

import com.quamevo.app.android.mandaring.model.versionOld.OrderModel;
import com.quamevo.app.android.mandaring.protocols.version1.ProtocolBase;
import com.quamevo.app.android.mandaring.uitl.DES3Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 购买教练单节课程（支付宝/微信支付）
 * 
 */
public class Protocol_buyTeacherSingle extends ProtocolBase {

	private Protocol_buyTeacherSingleDelegate mDelegate;
	private String memberId;
	private String token;
	private int payType;
	private int payAmount;
	private int packageId;
	private int teacherId;
	private int courseId;

	/**
	 * The delegate is fixed at construction. Unlike the sibling protocols, this class has no
	 * setter for it.
	 */
	public Protocol_buyTeacherSingle(Protocol_buyTeacherSingleDelegate delegate) {
		mDelegate = delegate;
	}

	@Override
	public String getUrl() {
		return "http://api.fitness-app.example/apiPay2/buyTeacherSingle";
	}

	public void setData(String memberId, String token, int payType, int payAmount, int packageId, int teacherId, int courseId) {
		this.memberId = memberId;
		this.token = token;
		this.payType = payType;
		this.payAmount = payAmount;
		this.packageId = packageId;
		this.teacherId = teacherId;
		this.courseId = courseId;
	}

	@Override
	public String packageProtocol() {
		JSONObject _joRequest = new JSONObject();
		try {
			_joRequest.put("V", "1.0");
			_joRequest.put("client", "1");
			// Both memberId and the amount pass through DES3Utils.encode. The amount is first made
			// a string, so 1500 becomes "1500" before encoding.
			_joRequest.put("memberId", DES3Utils.encode(memberId));
			_joRequest.put("token", token);
			// payType is read again in parseProtocol to choose how the reply is unpacked, so the
			// same instance must handle the response.
			_joRequest.put("payType", payType);
			_joRequest.put("platform", 1);
			_joRequest.put("payAmount", DES3Utils.encode(payAmount+""));
			_joRequest.put("packageId", packageId);
			_joRequest.put("teacherId", teacherId);
			_joRequest.put("courseId", courseId);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return _joRequest.toString();
	}

	@Override
	public boolean parseProtocol(String json) {
		if (!TextUtils.isEmpty(json)) {
			JSONObject json2;
			try {
				json2 = new JSONObject(json);
				int responsCode = json2.optInt("code");
				String msg = json2.optString("msg");
				if(responsCode == 1){
					  // getJSONObject throws when data is missing, which leads to the catch and
					  // the failure callback.
					  JSONObject jdata = json2.getJSONObject("data");
					 // Type 1 expects signUrl as a plain string.
					 if (payType == 1) {
						 String signUrl = jdata.optString("signUrl");
						 String tradeNo =   jdata.optString("tradeNo");
						 JSONObject jorder =	jdata.getJSONObject("order");
						 String id =jorder.optString("id");
						 String platform =jorder.optString("platform");
						 String desc =jorder.optString("desc");
						 int status =jorder.optInt("status");
						 String studentId =jorder.optString("studentId");
						  String money =jorder.optString("money");
						  // This local payType is the order's own string field and shadows the int
						  // field only inside this block. The branch choice above already used the
						  // int.
						  String payType =jorder.optString("payType");
						  OrderModel  order = new OrderModel(id, platform, desc, status, studentId, money,payType);
						  mDelegate.rechargeSuccess(signUrl, tradeNo, order);
						return true;
					} else if (payType == 2) {
						// Type 2 expects signUrl as a nested object of signing parameters, one of
						// them stored under the key package.
						JSONObject signUrl =	jdata.getJSONObject("signUrl");
						String sign =signUrl.optString("sign");
						String timestamp =signUrl.optString("timestamp");
					    String noncestr =signUrl.optString("noncestr");
					    String partnerid =signUrl.optString("partnerid");
					    String prepayid =signUrl.optString("prepayid");
					     String pack =signUrl.optString("package");
					     String appid =signUrl.optString("appid");
						String tradeNo =   jdata.optString("tradeNo");
						JSONObject jorder =	jdata.getJSONObject("order");
						String id =jorder.optString("id");
						String platform =jorder.optString("platform");
						String desc =jorder.optString("desc");
						int status =jorder.optInt("status");
						String studentId =jorder.optString("studentId");
						String money =jorder.optString("money");
						String payType =jorder.optString("payType");
						OrderModel  order = new OrderModel(id, platform, desc, status, studentId, money,payType);

						mDelegate.rechargeWXSuccess(sign, timestamp,  noncestr,partnerid, prepayid,pack, appid, tradeNo, order);

							return true;
						}
				}else {
					// Any code other than 1 passes the server's msg straight to the failure
					// callback.
					mDelegate.rechargeFailed(msg);
					return false;
				}

			} catch (JSONException e) {
				e.printStackTrace();
				mDelegate.rechargeFailed("充值操作失败");
				return false;
			}
		}
		// This is reached on an empty response, and also when code is 1 but payType is neither 1
		// nor 2, since neither branch runs and the try block ends without returning.
		mDelegate.rechargeFailed("网络错误，充值失败");
		return false;
	}



	public interface Protocol_buyTeacherSingleDelegate {
		// 操作失败
		public void rechargeFailed(String msg);

		// 操作成功，进行支付宝签名
		public void rechargeSuccess(String msg, String tradeNo, OrderModel order);

		// 操作成功，进行微信签名
		public void rechargeWXSuccess(String sign, String timestamp,
				String noncestr, String partnerid,String prepayid, String pack, String appid, String tradeNo, OrderModel order);

		// 操作成功，无需进行签名
		public void rechargeNoPaySuccess();

	}
}
