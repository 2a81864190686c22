/*
 * Lists membership ratings for a city as ProductListModel objects, without the nested package
 * details that the package-list query reads. setData sets the city, and packageProtocol sends it
 * with a fixed status of 1. parseProtocol returns true and calls the success callback only when
 * code is 1. Every other case ends in the one fixed failure message.
 */
package com.quamevo.app.android.mandaring.protocols.version2;

import android.text.TextUtils;

import com.quamevo.app.android.mandaring.model.versionOld.ProductListModel;
import com.quamevo.app.android.mandaring.protocols.version1.ProtocolBase;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查询会籍列表
 *
 */
public class Protocol_queryProductRatingList extends ProtocolBase {
	static final String CMD = "/apiPackage/queryProductRatingList";

	private String cityCode;

	public interface Protocol_queryProductRatingListDelegate {
		void queryProductRatingListSuccess(ArrayList<ProductListModel> products);

		void queryProductRatingListFailed(String strMsg);
	}

	private Protocol_queryProductRatingListDelegate mDelegate;

	public Protocol_queryProductRatingList setDelegate(Protocol_queryProductRatingListDelegate delegate) {
		this.mDelegate = delegate;
		return this;
	}

	public void setData(String cityCode) {
		this.cityCode = cityCode;
	}

	@Override
	public String getUrl() {
		return "https://api.fitness.example/apiPackage/queryProductRatingList";
	}

	@Override
	public String packageProtocol() {
		JSONObject params = new JSONObject();

		try {
			params.put("V", "1.0");
			params.put("client", "1");
			// status is always 1.
			params.put("status", 1);
			params.put("cityCode", cityCode);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return params.toString();
	}

	@Override
	public boolean parseProtocol(String strResponse) {
		if (!TextUtils.isEmpty(strResponse)) {
			try {
				JSONObject json = new JSONObject(strResponse);
				// optInt turns a missing or non-numeric code into 0, which falls to the failure
				// path instead of throwing.
				int responseCode = json.optInt("code");
				if (responseCode == 1) {
					JSONObject jdata = json.getJSONObject("data");
					ArrayList<ProductListModel> pkgs = new ArrayList<>();
					JSONArray pdlist = jdata.getJSONArray("productList");
					for (int i = 0; i < pdlist.length(); i++) {
						JSONObject pk = pdlist.getJSONObject(i);
						ProductListModel plm = new ProductListModel();
						plm.setProductRating(pk.optInt("productRating"));
						plm.setProductName(pk.optString("productName"));
						plm.setProductAlias(pk.optString("productAlias"));
						plm.setProductNameExtra(pk.optString("productNameExtra"));
						plm.setProductDesc(pk.optString("productDesc"));
						plm.setUseCityRange(pk.optString("useCityRange"));
						plm.setCityNameTag(pk.optString("cityNameTag"));
						pkgs.add(plm);
					}

					mDelegate.queryProductRatingListSuccess(pkgs);
					// This is the only path that returns true.
					return true;
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		// Reached on an empty reply, any code other than 1, or a JSONException. For example,
		// {"code":2,"msg":"x"} gives the delegate the network-connection message, and the server's
		// msg is ignored.
		mDelegate.queryProductRatingListFailed("获取失败，请检查您的网络连接");
		return false;
	}
}
