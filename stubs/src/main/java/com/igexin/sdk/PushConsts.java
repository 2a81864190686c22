/**
 * Stand-in for the Getui (个推) push SDK's PushConsts: the keys and values of the broadcast that
 * the push service sends to the app's receiver.
 */
package com.igexin.sdk;

public class PushConsts {

	/** Extra (int) naming what the broadcast carries. */
	public static final String CMD_ACTION = "action";
	/** A message: extra "payload" (byte[]). */
	public static final int GET_MSG_DATA = 10001;
	/** The device's client id: extra "clientid" (String). */
	public static final int GET_CLIENTID = 10002;
}
