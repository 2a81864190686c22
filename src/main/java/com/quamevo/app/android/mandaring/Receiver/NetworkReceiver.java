/*
 * Logs a message whenever the system broadcasts a connectivity change. When an active, available
 * network exists, the log also includes that network's type name.
 */
package com.quamevo.app.android.mandaring.Receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

public class NetworkReceiver extends BroadcastReceiver {  
	private ConnectivityManager connectivityManager;
	private NetworkInfo networkInfo;
    @Override  
    public void onReceive(Context context, Intent intent) {  
    	// Other broadcast actions delivered to this receiver are ignored.
    	if(intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)){
    		Log.d("mylog", "网络状态已经改变");
    		connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
    		networkInfo = connectivityManager.getActiveNetworkInfo();
    		// getActiveNetworkInfo can return null when no network is active, so the null check
    		// must come before isAvailable.
    		if(networkInfo != null && networkInfo.isAvailable()){
    			Log.d("mylog", "当前网络名称："+networkInfo.getTypeName());
    		}else{
    			Log.d("mylog", "没有可用网络");
    		}
    	}
    }  
}
