/*
 * Write-only holder of version data: all four text fields have setters and none has a getter, so
 * values put here cannot be read back through this class.
 */
package com.quamevo.app.android.mandaring.model.version3;

/**
 * 版本信息（ProtocolGetAppVersion）：应用类型、最新版本、更新策略和下载地址。
 */
public class AppVersionModel {

	private String appType;
	private String latestVersion;
	private String updateStrategy;
	private String updateUrl;

	public void setAppType(String appType) {
		this.appType = appType;
	}

	public void setLatestVersion(String latestVersion) {
		this.latestVersion = latestVersion;
	}

	public void setUpdateStrategy(String updateStrategy) {
		this.updateStrategy = updateStrategy;
	}

	public void setUpdateUrl(String updateUrl) {
		this.updateUrl = updateUrl;
	}
}
