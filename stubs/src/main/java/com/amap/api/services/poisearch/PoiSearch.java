/**
 * Stand-in for the AMap search SDK: keyword POI search. The stand-in has no AMap search service
 * to ask, so every search is answered on the main looper as AMap answers when it cannot reach its
 * server: an empty result for the query with code 27 (network error).
 */
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class PoiSearch {

	public interface OnPoiSearchListener {
		void onPoiSearched(PoiResult result, int rCode);

		void onPoiItemDetailSearched(PoiItemDetail detail, int rCode);
	}

	/**
	 * What to search: keyword, category and city, and which page.
	 */
	public static class Query {

		private final String query;
		private final String category;
		private final String city;
		private int pageSize = 20;
		private int pageNum;

		public Query(String query, String category, String city) {
			this.query = query;
			this.category = category;
			this.city = city;
		}

		public void setPageSize(int pageSize) {
			this.pageSize = pageSize;
		}

		public void setPageNum(int pageNum) {
			this.pageNum = pageNum;
		}
	}

	/** AMap's network-error code. */
	private static final int NETWORK_ERROR = 27;

	private final Query mQuery;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private OnPoiSearchListener mListener;

	public PoiSearch(Context context, Query query) {
		mQuery = query;
	}

	public void setOnPoiSearchListener(OnPoiSearchListener listener) {
		mListener = listener;
	}

	public void searchPOIAsyn() {
		final OnPoiSearchListener listener = mListener;
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onPoiSearched(new PoiResult(mQuery, 0, null, null), NETWORK_ERROR);
				}
			}
		});
	}
}
