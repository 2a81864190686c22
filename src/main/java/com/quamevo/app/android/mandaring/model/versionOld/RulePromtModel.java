/*
 * Immutable code/text pair set once by the constructor and read through two getters. Neither value
 * is checked, so either may be null.
 */
package com.quamevo.app.android.mandaring.model.versionOld;

/**
 * 应用规则（提示文字）：规则代码和内容，来自 ProtocolGetAppRules，保存在 MainApplication.rules。
 */
public class RulePromtModel {

	private String ruleCode;
	private String ruleValue;

	public RulePromtModel(String ruleCode, String ruleValue) {
		this.ruleCode = ruleCode;
		this.ruleValue = ruleValue;
	}

	public String getRuleCode() {
		return ruleCode;
	}

	public String getRuleValue() {
		return ruleValue;
	}
}
