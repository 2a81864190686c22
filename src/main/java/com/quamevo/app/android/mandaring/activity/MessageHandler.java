package com.quamevo.app.android.mandaring.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Base of the screens' result handlers (new XxxHandler(this, this)): keeps the context and a weak
 * reference to the owning screen; each subclass handles its screen's message codes.
 */
public abstract class MessageHandler extends WeakRefHandler {
	protected Context context;
	private WeakReference<Activity> owner;

	public MessageHandler(Context context, Activity owner) {
		super(owner);
		this.context = context;
		this.owner = new WeakReference<Activity>(owner);
	}

	/**
	 * The owning screen, or null once it has been collected.
	 */
	protected Activity getOwner() {
		return owner.get();
	}

	@Override
	public abstract void handleMessage(Message msg);
}
