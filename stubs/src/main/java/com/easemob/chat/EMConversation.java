/**
 * Stand-in for the EaseMob (环信) IM SDK: the messages exchanged with one account, in memory.
 */
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

public class EMConversation {

	private final String mUserName;
	private final List<EMMessage> mMessages = new ArrayList<EMMessage>();

	EMConversation(String userName) {
		mUserName = userName;
	}

	public String getUserName() {
		return mUserName;
	}

	/**
	 * A copy of the messages, oldest first.
	 */
	public synchronized List<EMMessage> getAllMessages() {
		return new ArrayList<EMMessage>(mMessages);
	}

	public synchronized int getMsgCount() {
		return mMessages.size();
	}

	synchronized void addMessage(EMMessage message) {
		mMessages.add(message);
	}
}
