/**
 * Stand-in for the EaseMob (环信) IM SDK: accounts, login and messages, kept in memory in place
 * of the EaseMob server. An account that was not created here is taken as one the app's backend
 * registered (as it does for guests) and is accepted at its first login with that password.
 * Sent messages are kept in the conversation with the receiver; no replies come, since no
 * customer-service agent stands behind this. Callbacks come on the main looper.
 */
package com.easemob.chat;

import android.os.Handler;
import android.os.Looper;

import com.easemob.EMCallBack;
import com.easemob.exceptions.EaseMobException;

import java.util.HashMap;
import java.util.Map;

public class EMChatManager {

	/** Error codes passed to EMCallBack.onError. */
	public static final int ERROR_NOT_INITED = 1;
	public static final int ERROR_INVALID_PASSWORD = 202;
	public static final int ERROR_NOT_LOGGED_IN = 201;

	private static final EMChatManager sInstance = new EMChatManager();

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	/** user name → password */
	private final Map<String, String> mAccounts = new HashMap<String, String>();
	private final Map<String, EMConversation> mConversations = new HashMap<String, EMConversation>();
	private String mCurrentUser;

	private EMChatManager() {
	}

	public static EMChatManager getInstance() {
		return sInstance;
	}

	/**
	 * Fails before EMChat.init, for an empty user name and for an existing account.
	 */
	public synchronized void createAccountOnServer(String user, String password) throws EaseMobException {
		if (!EMChat.getInstance().isInited()) {
			throw new EaseMobException("EMChat is not initialised");
		}
		if (user == null || user.isEmpty()) {
			throw new EaseMobException("user name is empty");
		}
		if (mAccounts.containsKey(user)) {
			throw new EaseMobException("user already exists: " + user);
		}
		mAccounts.put(user, password == null ? "" : password);
	}

	public void login(String user, String password, EMCallBack callback) {
		int code = 0;
		String message = null;
		synchronized (this) {
			String pwd = password == null ? "" : password;
			if (!EMChat.getInstance().isInited()) {
				code = ERROR_NOT_INITED;
				message = "EMChat is not initialised";
			} else if (user == null || user.isEmpty()) {
				code = ERROR_INVALID_PASSWORD;
				message = "user name is empty";
			} else if (mAccounts.containsKey(user) && !mAccounts.get(user).equals(pwd)) {
				code = ERROR_INVALID_PASSWORD;
				message = "wrong password";
			} else {
				mAccounts.put(user, pwd);
				mCurrentUser = user;
			}
		}
		answer(callback, code, message);
	}

	public synchronized void logout() {
		mCurrentUser = null;
	}

	/**
	 * The logged-in user, or null.
	 */
	public synchronized String getCurrentUser() {
		return mCurrentUser;
	}

	/**
	 * The conversation with that account; an empty one the first time.
	 */
	public synchronized EMConversation getConversation(String userName) {
		EMConversation c = mConversations.get(userName);
		if (c == null) {
			c = new EMConversation(userName);
			mConversations.put(userName, c);
		}
		return c;
	}

	/**
	 * Needs a login. The message is stored in the conversation with its receiver.
	 */
	public void sendMessage(EMMessage message, EMCallBack callback) {
		int code = 0;
		String error = null;
		synchronized (this) {
			if (mCurrentUser == null) {
				code = ERROR_NOT_LOGGED_IN;
				error = "not logged in";
			} else {
				message.sent(mCurrentUser);
				getConversation(message.getTo()).addMessage(message);
			}
		}
		answer(callback, code, error);
	}

	private void answer(final EMCallBack callback, final int code, final String message) {
		if (callback == null) {
			return;
		}
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (code == 0) {
					callback.onSuccess();
				} else {
					callback.onError(code, message);
				}
			}
		});
	}
}
