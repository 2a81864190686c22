package com.quamevo.app.android.mandaring.Receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.igexin.sdk.PushConsts;
import com.quamevo.app.android.mandaring.MainApplication;
import com.quamevo.app.android.mandaring.uitl.SharePreferenceTools;

import org.json.JSONObject;

/**
 * 个推推送的广播：the client id (sent with the push client at login), then the messages. A message
 * is JSON whose "type" names the one-shot flag of MainApplication that the next resumed screen
 * (BaseActivity, BaseFragmentActivity) acts on: {"type":"logout"} signed in elsewhere,
 * {"type":"show_webView","web_title":"…","web_url":"…"} a page, {"type":"push","push_url":"…"}
 * a link; {"type":"notification"} one more unread message. Any other message is ignored.
 */
public class PushReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		switch (bundle.getInt(PushConsts.CMD_ACTION)) {
		case PushConsts.GET_CLIENTID:
			MainApplication.clientId = bundle.getString("clientid");
			break;
		case PushConsts.GET_MSG_DATA:
			byte[] payload = bundle.getByteArray("payload");
			if (payload != null) {
				onMessage(context, payload);
			}
			break;
		}
	}

	private void onMessage(Context context, byte[] payload) {
		JSONObject _joRoot;
		try {
			_joRoot = new JSONObject(new String(payload, "UTF-8"));
		} catch (Exception e) {
			Log.d("push", "not a message: " + e);
			return;
		}
		String type = _joRoot.optString("type");
		if ("logout".equals(type)) {
			MainApplication.logout_flag = 1;
		} else if ("show_webView".equals(type)) {
			MainApplication.web_title = _joRoot.optString("web_title");
			MainApplication.web_url = _joRoot.optString("web_url");
			MainApplication.show_webView_flag = 1;
		} else if ("push".equals(type)) {
			MainApplication.push_url = _joRoot.optString("push_url");
			MainApplication.push_flag = 1;
		} else if ("notification".equals(type)) {
			SharePreferenceTools pref = new SharePreferenceTools(context);
			pref.setMessageCount(pref.getMessageCount() + 1);
		}
	}
}
