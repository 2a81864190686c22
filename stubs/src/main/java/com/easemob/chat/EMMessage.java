/**
 * Stand-in for the EaseMob (环信) IM SDK: a text message, with optional string attributes (a
 * customer-service chat sends its product card as attributes).
 */
package com.easemob.chat;

import java.util.HashMap;
import java.util.Map;

public class EMMessage {

	private final String mText;
	private final String mTo;
	private String mFrom;
	private long mMsgTime;
	private final Map<String, String> mAttributes = new HashMap<String, String>();

	private EMMessage(String text, String to) {
		mText = text;
		mTo = to;
		mMsgTime = System.currentTimeMillis();
	}

	public static EMMessage createTxtSendMessage(String text, String to) {
		return new EMMessage(text, to);
	}

	public String getText() {
		return mText;
	}

	public String getTo() {
		return mTo;
	}

	/**
	 * The sender; set when the message is sent.
	 */
	public String getFrom() {
		return mFrom;
	}

	public long getMsgTime() {
		return mMsgTime;
	}

	public void setAttribute(String key, String value) {
		mAttributes.put(key, value);
	}

	public String getStringAttribute(String key, String defaultValue) {
		String v = mAttributes.get(key);
		return v == null ? defaultValue : v;
	}

	void sent(String from) {
		mFrom = from;
		mMsgTime = System.currentTimeMillis();
	}
}
