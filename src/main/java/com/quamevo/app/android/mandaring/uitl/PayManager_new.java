package com.quamevo.app.android.mandaring.uitl;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;
import com.quamevo.app.android.mandaring.model.versionOld.UserInfoModel;
import com.quamevo.app.android.mandaring.protocols.version3.purchase.ProtocolPurchaseCourse;
import com.quamevo.app.android.mandaring.protocols.version3.purchase.ProtocolPurchaseGroupon;
import com.quamevo.app.android.mandaring.tools.Network;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * Places a course (typeFlag 1) or groupon (typeFlag 2) order with the server and pays it: with
 * Alipay (payType "1") or WeChat (payType "2"), or not at all when balance and coupon cover it.
 * The outcome goes to the PayDelegate, from a background thread.
 */
public class PayManager_new implements ProtocolPurchaseCourse.ProtocolPurchaseCourseDelegate,
		ProtocolPurchaseGroupon.ProtocolPurchaseGrouponDelegate {

	public interface PayDelegate {
		void paySuccess();

		/** 支付结果确认中 */
		void payResultConfiming();

		void payFailed(String errorMsg);
	}

	private static final int TYPE_GROUPON = 2;

	private Activity mActivity;
	private PayDelegate mDelegate;

	public PayManager_new(Activity activity, PayDelegate delegate) {
		mActivity = activity;
		mDelegate = delegate;
	}

	/**
	 * Sends the order. Prices and balance are in fen; couponId may be null.
	 */
	public void performPay(int typeFlag, String id, String count, String unitPriceFen, String payType,
			String couponId, String balanceFen) {
		UserInfoModel usi = UserInfoModel.getInstance();
		if (typeFlag == TYPE_GROUPON) {
			ProtocolPurchaseGroupon _protocol = new ProtocolPurchaseGroupon().setDelegate(this);
			_protocol.setData(usi.getUserId(), usi.getToken(), id, count, unitPriceFen, payType, couponId,
					balanceFen);
			new Network().send(_protocol, 1);
		} else {
			ProtocolPurchaseCourse _protocol = new ProtocolPurchaseCourse().setDelegate(this);
			_protocol.setData(usi.getUserId(), usi.getToken(), id, count, unitPriceFen, payType, couponId,
					balanceFen);
			new Network().send(_protocol, 1);
		}
	}

	/** 支付宝: the order string is paid through PayTask on its own thread. */
	@Override
	public void rechargeSuccess(final String signUrl, String tradeNo) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = new PayTask(mActivity).pay(signUrl, true);
				String status = getResultValue(result, "resultStatus");
				if ("9000".equals(status)) {
					mDelegate.paySuccess();
				} else if ("8000".equals(status)) {
					mDelegate.payResultConfiming();
				} else if ("6001".equals(status)) {
					mDelegate.payFailed("支付已取消");
				} else {
					mDelegate.payFailed("支付失败");
				}
			}
		}).start();
	}

	/** 微信: the signed order goes to WeChat, which reports the result itself. */
	@Override
	public void rechargeWXSuccess(String sign, String timestamp, String noncestr, String partnerid,
			String prepayid, String packaze, String appid, String tradeNo) {
		IWXAPI api = WXAPIFactory.createWXAPI(mActivity, appid);
		api.registerApp(appid);
		PayReq req = new PayReq();
		req.appId = appid;
		req.partnerId = partnerid;
		req.prepayId = prepayid;
		req.packageValue = packaze;
		req.nonceStr = noncestr;
		req.timeStamp = timestamp;
		req.sign = sign;
		if (!api.sendReq(req)) {
			mDelegate.payFailed(api.isWXAppInstalled() ? "支付失败" : "请先安装微信");
		}
	}

	/** Balance and coupon covered the whole order. */
	@Override
	public void rechargeNoPaySuccess() {
		mDelegate.paySuccess();
	}

	@Override
	public void rechargeFailed(String msg) {
		mDelegate.payFailed(msg);
	}

	/** The value of key in Alipay's "key={value};key={value}" result, "" when absent. */
	private static String getResultValue(String result, String key) {
		if (result == null) {
			return "";
		}
		for (String part : result.split(";")) {
			if (part.startsWith(key + "={") && part.endsWith("}")) {
				return part.substring(key.length() + 2, part.length() - 1);
			}
		}
		return "";
	}
}
