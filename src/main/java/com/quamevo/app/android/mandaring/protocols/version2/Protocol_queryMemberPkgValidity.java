/*
 * Asks which membership packages a member has opened for a product, rating and city, and delivers
 * them as MemberPkgValidModel items. setData fills the request fields. packageProtocol sends them
 * as JSON with the member id passed through DES3Utils.encode. parseProtocol calls exactly one
 * delegate method per response, so the delegate must be set first.
 */
package com.quamevo.app.android.mandaring.protocols.version2;

import android.text.TextUtils;

import com.quamevo.app.android.mandaring.model.versionOld.MemberPkgValidModel;
import com.quamevo.app.android.mandaring.protocols.version1.ProtocolBase;
import com.quamevo.app.android.mandaring.uitl.DES3Utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 会员开通套餐服务协议
 *
 */
public class Protocol_queryMemberPkgValidity extends ProtocolBase {
	static final String CMD = "/apiMember/queryMemberPkgValidity";

	private String token;

	private String memberId;

	/**
	 * productId and productRating are ints and go into the request as JSON numbers.
	 */
	private int productId;

	private int productRating;

	private String cityCode;

	private Protocol_queryMemberPkgValidityDelegate delegate;

	public interface Protocol_queryMemberPkgValidityDelegate {
		public void queryMemberPkgValiditySuccess(ArrayList<MemberPkgValidModel> validities);

		public void queryMemberPkgValidityFailed(String strMsg);

	}

	public Protocol_queryMemberPkgValidity setDelegate(Protocol_queryMemberPkgValidityDelegate d) {
		delegate = d;
		return this;
	}

	public void setData(String token, String memberId, int productId, int productRating,
	                    String cityCode) {
		this.token = token;
		this.memberId = memberId;
		this.productId = productId;
		this.productRating = productRating;
		this.cityCode = cityCode;
	}

	@Override
	public String getUrl() {
		return "https://api.fitness.example/apiMember/queryMemberPkgValidity";
	}

	@Override
	public String packageProtocol() {
		JSONObject _joRequest = new JSONObject();
		try {
			_joRequest.put("V", "1.0");
			_joRequest.put("client", "1");
			_joRequest.put("token", token);
			_joRequest.put("memberId", DES3Utils.encode(memberId));
			_joRequest.put("productId", productId);
			_joRequest.put("productRating", productRating);
			_joRequest.put("cityCode", cityCode);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return _joRequest.toString();
	}

	@Override
	public boolean parseProtocol(String strResponse) {
		if (!TextUtils.isEmpty(strResponse)) {

			try {
				JSONObject joRoot = new JSONObject(strResponse);

				String strcode = joRoot.getString("code");
				// A code of 1 means success. A non-numeric code throws NumberFormatException,
				// which is not caught here.
				if (Integer.valueOf(strcode).intValue() == 1) {

					JSONObject jdata = joRoot.getJSONObject("data");
					ArrayList<MemberPkgValidModel> validateList = new ArrayList<>();
					// optJSONArray returns null when the list is missing or is not an array, and
					// the loop guard then skips it. In that case the delegate gets an empty list
					// instead of a failure.
					JSONArray j_v_list = jdata.optJSONArray("memberPkgValidityDetailList");
					for (int j = 0; j_v_list != null && j < j_v_list.length(); j++) {
						// An element that is not an object makes getJSONObject throw, so the catch
						// reports a parse failure for the whole list.
						JSONObject jb = j_v_list.getJSONObject(j);
						MemberPkgValidModel mpm = new MemberPkgValidModel();
						mpm.setProductId(jb.optInt("productId"));
						mpm.setProductRating(jb.optInt("productRating"));
						mpm.setProductName(jb.optString("productName"));
						mpm.setProductNameExtra(jb.optString("productNameExtra"));
						// useCityRange is read as an int here, while the package-list queries read
						// the same key as a string.
						mpm.setUseCityRange(jb.optInt("useCityRange"));
						mpm.setCityNameTag(jb.optString("cityNameTag"));
						mpm.setProductAlias(jb.optString("productAlias"));
						mpm.setProductRatingTag(jb.optString("productRatingTag"));
						mpm.setValidityTag(jb.optString("validityTag"));
						validateList.add(mpm);
					}
					
					delegate.queryMemberPkgValiditySuccess(validateList);
				} else {
					// A reply with a non-1 code but no msg throws here and ends in the
					// parse-failure message.
					String _error = joRoot.getString("msg");
					
					delegate.queryMemberPkgValidityFailed(_error);
				}

			} catch (JSONException e) {
				e.printStackTrace();
				delegate.queryMemberPkgValidityFailed("数据解析失败");
			}
		} else {

			delegate.queryMemberPkgValidityFailed("获取失败，请检查您的网络连接");
		}

		return false;
	}

}
