package com.tencent.mm.sdk.modelbase;

/**
 * Stand-in for the WeChat SDK's BaseReq: the common type of requests handed to IWXAPI.sendReq.
 */
public abstract class BaseReq {
}
