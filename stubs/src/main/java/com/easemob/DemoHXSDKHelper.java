/**
 * Stand-in for the EaseMob (环信) IM SDK's demo helper. The app only creates one; the chat itself
 * goes through EMChat and EMChatManager.
 */
package com.easemob;

public class DemoHXSDKHelper {

	public DemoHXSDKHelper() {
	}
}
