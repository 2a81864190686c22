/**
 * Stand-in for the EaseMob (环信) IM SDK: the result of an IM call (login, send), told on the
 * main looper.
 */
package com.easemob;

public interface EMCallBack {

	void onSuccess();

	void onError(int code, String message);
}
