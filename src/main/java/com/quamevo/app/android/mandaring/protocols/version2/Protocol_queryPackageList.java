/*
 * Lists the products for a city, each with its nested purchasable packages, and gives the result
 * to the delegate as ProductListModel objects that hold PkgListModel lists. setData stores the
 * city, member id and isHandsel flag. packageProtocol adds a fixed status of 1 and encodes the
 * member id. parseProtocol walks productList and then each product's pkgList, building one model
 * per JSON object, and reports success or one of two failure messages.
 */
package com.quamevo.app.android.mandaring.protocols.version2;

import android.text.TextUtils;

import com.quamevo.app.android.mandaring.model.versionOld.PkgListModel;
import com.quamevo.app.android.mandaring.model.versionOld.ProductListModel;
import com.quamevo.app.android.mandaring.protocols.version1.ProtocolBase;
import com.quamevo.app.android.mandaring.uitl.DES3Utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查询套餐与会籍列表
 *
 */
public class Protocol_queryPackageList extends ProtocolBase {
	static final String CMD = "/apiPackage/queryPackageList";
	
	private String cityCode;
	
	private Protocol_queryPackageListDelegate delegate;
	
	private String memberId;
	
	/**
	 * Sent unchanged as a JSON number.
	 */
	private int isHandsel;
	
	public interface Protocol_queryPackageListDelegate{
		public void queryPackageListSuccess(ArrayList<ProductListModel> products);
		public void queryPackageListFailed(String strMsg);
	}
	
	public Protocol_queryPackageList setDelegate(Protocol_queryPackageListDelegate mDelegate)
	{
		this.delegate =  mDelegate;
		return this;
	}
	
	public void setData(String cityCode, String memberId, int isHandsel){
		this.cityCode = cityCode;
		this.memberId  = memberId;
		this.isHandsel = isHandsel;
	}

	@Override
	public String getUrl() {
		return "https://api.fitness.example/apiPackage/queryPackageList";
	}

	@Override
	public String packageProtocol() {
		JSONObject _joRequest = new JSONObject();
		
		try {
			_joRequest.put("V", "1.0");
			_joRequest.put("client", "1");
			// status is always 1; no setter changes it.
			_joRequest.put("status", 1);
			_joRequest.put("memberId", DES3Utils.encode(memberId));
			_joRequest.put("cityCode", cityCode);
			_joRequest.put("isHandsel", isHandsel);
			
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
				// The string code is parsed and unboxed. A non-numeric value throws
				// NumberFormatException, which escapes the JSONException catch.
				int code = Integer.valueOf(joRoot.getString("code"));
				if (code == 1) {
					
					JSONObject jdata = joRoot.getJSONObject("data");
					ArrayList<ProductListModel> pkgs = new ArrayList<>();
					// productList is required. If it is missing, the delegate gets the
					// parse-failure message, not an empty list.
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
						plm.setReminder(pk.optString("reminder"));
						ArrayList<PkgListModel> pkglist = new ArrayList<>();
						// Each product must have a pkgList array. One product without it fails the
						// whole response.
						JSONArray j_pkgList = pk.getJSONArray("pkgList");
						for(int j = 0; j < j_pkgList.length(); j++){
							JSONObject j_pkg = j_pkgList.optJSONObject(j);
							PkgListModel pkglm = new PkgListModel();
							pkglm.setPackageId(j_pkg.optInt("packageId"));pkglm.setPackageName(j_pkg.optString("packageName"));
							// Prices are read as ints and discount as a double. For a package
							// object {"packageId":3}, both prices become 0 and discount becomes
							// NaN.
							pkglm.setPackagePrice(j_pkg.optInt("packagePrice"));
							pkglm.setDiscount(j_pkg.optDouble("discount"));
							pkglm.setDiscountPrice(j_pkg.optInt("discountPrice"));
							pkglm.setPackageTimespan(j_pkg.optInt("packageTimespan"));
							pkglm.setValidityTag(j_pkg.optString("validityTag"));
							pkglist.add(pkglm);
						}
						// Each product gets its own freshly built list, so products never share
						// PkgListModel entries.
						plm.setPkgList(pkglist);
						pkgs.add(plm);
					}
					
					delegate.queryPackageListSuccess(pkgs);
					
				}else{
					
					String _error = joRoot.getString("msg");
					delegate.queryPackageListFailed(_error);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				delegate.queryPackageListFailed("数据解析失败");
			}
		} else {
			delegate.queryPackageListFailed("获取失败，请检查您的网络连接");
		}
		
		return false;
	}

}
