package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;

/**
 * Stand-in for the WeChat SDK's IWXAPI (made by WXAPIFactory).
 */
public interface IWXAPI {

	boolean registerApp(String appId);

	/** Whether the WeChat app (com.tencent.mm) is installed. */
	boolean isWXAppInstalled();

	/** Hands a request to WeChat; false when it was not taken. */
	boolean sendReq(BaseReq req);
}
