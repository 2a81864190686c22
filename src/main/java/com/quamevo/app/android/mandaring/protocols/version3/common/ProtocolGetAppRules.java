/*
 * Downloads the list of app rules for a city from common/appRules as code/value pairs. setData
 * sets the city, and packageProtocol encodes it as the only form parameter. parseProtocol turns
 * each appRules entry into a RulePromtModel and passes the list to getAppRulesSuccess. Empty
 * bodies, codes other than 1 and JSON errors go to getAppRulesFailed.
 */
package com.quamevo.app.android.mandaring.protocols.version3.common;

import android.text.TextUtils;

import com.quamevo.app.android.mandaring.model.versionOld.RulePromtModel;
import com.quamevo.app.android.mandaring.protocols.version1.ProtocolBase;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取APP规则
 */
public class ProtocolGetAppRules extends ProtocolBase {

	// 被委托人
	ProtocolGetAppRulesDelegate delegate;

	// 城市
	public String city;

	// 绑定接口地址
	final static String CMD = "common/appRules";

	public interface ProtocolGetAppRulesDelegate {

		public void getAppRulesSuccess(ArrayList<RulePromtModel> rules);

		public void getAppRulesFailed(String placeTemplate);
	}

	public ProtocolGetAppRules setDelegate(ProtocolGetAppRulesDelegate delegate) {
		this.delegate = delegate;
		return this;
	}

	public void setData(String city) {
		this.city = city;
	}

	@Override
	public String getUrl() {
		return "https://api.app.example/" + CMD;
	}

	@Override
	public String packageProtocol() {
		List<BasicNameValuePair> params = new LinkedList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("city", city));

		// Encodes the city as UTF-8 form data, for example city=a+b for "a b".
		return URLEncodedUtils.format(params, HTTP.UTF_8);
	}

	@Override
	public boolean parseProtocol(String strResponse) {

		if (!TextUtils.isEmpty(strResponse)) {
			try {
				JSONObject _joRoot = new JSONObject(strResponse);
				int code = _joRoot.optInt("code");
				String msg = _joRoot.optString("message");
				JSONObject responseObject = _joRoot.optJSONObject("responseObject");
				// On code 1 the delegate always receives a list, which stays empty rather than
				// failing when responseObject or appRules is missing.
				if (code == 1) {
					ArrayList<RulePromtModel> rules = new ArrayList<RulePromtModel>();
					if (responseObject != null) {
						JSONArray jar = responseObject.optJSONArray("appRules");
						if (jar != null) {
							for (int i = 0; i < jar.length(); i++) {
								JSONObject job = jar.optJSONObject(i);
								String ruleCode = job.optString("ruleCode");
								String ruleValue = job.optString("ruleValue");
								// Rules keep the server's order, and a missing ruleCode or
								// ruleValue becomes an empty string through optString.
								RulePromtModel rule = new RulePromtModel(ruleCode, ruleValue);
								rules.add(rule);
							}
						}

					}
					delegate.getAppRulesSuccess(rules);
				} else {
					delegate.getAppRulesFailed(msg);
				}

			} catch (JSONException e) {
				e.printStackTrace();
				delegate.getAppRulesFailed("数据解析失败");
			}
		} else {
			// No JSON parsing is attempted for an empty body.
			delegate.getAppRulesFailed("获取失败，请检查您的网络连接");
		}

		return false;
	}
}
