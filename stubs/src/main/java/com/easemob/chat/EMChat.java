/**
 * Stand-in for the EaseMob (环信) IM SDK: the SDK entry. init only records that the SDK was set
 * up; EMChatManager refuses to work before it.
 */
package com.easemob.chat;

import android.content.Context;
import android.util.Log;

public class EMChat {

	private static final EMChat sInstance = new EMChat();
	private volatile boolean mInited;

	private EMChat() {
	}

	public static EMChat getInstance() {
		return sInstance;
	}

	public void init(Context context) {
		mInited = true;
		Log.d("EMChat", "init (stand-in: in-memory IM)");
	}

	boolean isInited() {
		return mInited;
	}
}
