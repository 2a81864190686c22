/**
 * Stand-in for the AMap search SDK: input suggestions. The stand-in has no AMap search service to
 * ask, so every request is answered on the main looper as AMap answers when it cannot reach its
 * server: an empty list with code 27 (network error).
 */
package com.amap.api.services.help;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;

import java.util.ArrayList;
import java.util.List;

public class Inputtips {

	public interface InputtipsListener {
		void onGetInputtips(List<Tip> tips, int rCode);
	}

	/** AMap's network-error code. */
	private static final int NETWORK_ERROR = 27;

	private final InputtipsListener mListener;
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	public Inputtips(Context context, InputtipsListener listener) {
		mListener = listener;
	}

	public void requestInputtips(String keyword, String city) throws AMapException {
		if (keyword == null) {
			throw new AMapException("keyword is null");
		}
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mListener != null) {
					mListener.onGetInputtips(new ArrayList<Tip>(), NETWORK_ERROR);
				}
			}
		});
	}
}
