/**
 * Stand-in for the EaseMob (环信) IM SDK: thrown by IM calls that fail.
 */
package com.easemob.exceptions;

public class EaseMobException extends Exception {

	public EaseMobException(String message) {
		super(message);
	}
}
