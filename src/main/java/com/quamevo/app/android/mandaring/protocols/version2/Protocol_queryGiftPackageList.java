/*
 * Requests the gift packages on sale for a city and member, and builds a two-level result: each
 * ProductListModel holds a list of PkgListModel options. setData supplies the city code, member
 * ID, gift flag and mobile before packageProtocol. setDelegate must come before parseProtocol,
 * which reports either the full product list or the server's msg. Only code 1 counts as success.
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

public class Protocol_queryGiftPackageList extends ProtocolBase {
    static final String CMD = "/apiPackage/queryGiftPackageList";

    public interface Protocol_queryGiftPackageListDelegate {
        void queryPackageListSuccess(ArrayList<ProductListModel> pkgs);
        void queryPackageListFailed(String msg);
    }

    private String cityCode;
    private String memberId;
    /**
     * Sent as a JSON number, unlike the string fields around it.
     */
    private int isHandsel;
    private String mobile;

    private Protocol_queryGiftPackageListDelegate delegate;

    public Protocol_queryGiftPackageList setDelegate(Protocol_queryGiftPackageListDelegate delegate) {
        this.delegate = delegate;
        return this;
    }

    public void setData(String cityCode, String memberId, int isHandsel, String mobile) {
        this.cityCode = cityCode;
        this.memberId = memberId;
        this.isHandsel = isHandsel;
        this.mobile = mobile;
    }

    @Override
    public String getUrl() {
        return "https://api.studio.example/apiPackage/queryGiftPackageList";
    }

    @Override
    public String packageProtocol() {
        JSONObject _joRequest = new JSONObject();
        try {
            _joRequest.put("V", "1.0");
            _joRequest.put("client", "1");// 1 mobile
            // status is fixed at 1 in every request. Only memberId goes through DES3Utils.encode;
            // the other values are sent as given.
            _joRequest.put("status", 1);// 可售
            _joRequest.put("memberId", DES3Utils.encode(memberId));
            _joRequest.put("cityCode", cityCode);
            _joRequest.put("isHandsel", isHandsel);
            _joRequest.put("mobile", mobile);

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
                // code is read as a string and parsed, so both "1" and 1 match. A non-numeric
                // value throws NumberFormatException, which the JSONException catch here does not
                // handle.
                int code = Integer.valueOf(joRoot.getString("code"));
                if (code == 1) {//success
                    JSONObject jdata = joRoot.getJSONObject("data");
                    ArrayList<ProductListModel> pkgs = new ArrayList<>();


                    // productList is required, and each product must have a pkgList, read below
                    // with getJSONArray. A product without one turns the whole reply into the
                    // parse-failure callback.
                    JSONArray pdlist = jdata.getJSONArray("productList");
                    for (int i = 0; i < pdlist.length(); i++) {
                        JSONObject pk = pdlist.getJSONObject(i);

                        ProductListModel plm = new ProductListModel();
                        // Product fields use opt getters, so absent numbers become 0 and absent
                        // strings "".
                        plm.setProductRating(pk.optInt("productRating"));
                        plm.setProductName(pk.optString("productName"));
                        plm.setProductAlias(pk.optString("productAlias"));
                        plm.setProductNameExtra(pk.optString("productNameExtra"));
                        plm.setProductDesc(pk.optString("productDesc"));
                        plm.setUseCityRange(pk.optString("useCityRange"));
                        plm.setCityNameTag(pk.optString("cityNameTag"));
                        plm.setReminder(pk.optString("reminder"));

                        ArrayList<PkgListModel> pkglist = new ArrayList<>();

                        JSONArray j_pkgList = pk.getJSONArray("pkgList");
                        for (int j = 0; j < j_pkgList.length(); j++) {
                            // Price, discount price and timespan are read as ints and discount as
                            // a double. optDouble yields NaN when discount is missing, where the
                            // int fields fall back to 0.
                            JSONObject j_pkg = j_pkgList.optJSONObject(j);
                            PkgListModel pkglm = new PkgListModel();
                            pkglm.setPackageId(j_pkg.optInt("packageId"));
                            pkglm.setPackageName(j_pkg.optString("packageName"));
                            pkglm.setPackagePrice(j_pkg.optInt("packagePrice"));
                            pkglm.setDiscount(j_pkg.optDouble("discount"));
                            pkglm.setDiscountPrice(j_pkg.optInt("discountPrice"));
                            pkglm.setPackageTimespan(j_pkg.optInt("packageTimespan"));
                            pkglm.setValidityTag(j_pkg.optString("validityTag"));

                            pkglist.add(pkglm);
                        }

                        // The nested list is attached before the product is added, so each product
                        // reaches the delegate with its options in server order.
                        plm.setPkgList(pkglist);

                        pkgs.add(plm);
                    }
                    delegate.queryPackageListSuccess(pkgs);
                } else {//fail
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
        // Returns false on every path; results go only through the delegate.
        return false;
    }
}
