package com.quamevo.app.android.mandaring.model.versionOld;

/**
 * 
 * <p>
 * Title:检查版本更新实体类
 * </p>
 * 
 */
public class CheckversionModel {
	private int mForceUpdateFlag;//0更新，1不更新
	private String mLatestUrl;//网络下载apk文件URL
	


	/**
	 * 
	 * <p>
	 * Title:检查版本更新实体类&强制更新标记
	 * </p>
	 */
	public CheckversionModel(int forceUpdate,String getLatestUrl) {
		super();
		this.mForceUpdateFlag = forceUpdate;
		this.mLatestUrl = getLatestUrl;
	}


	
	
	
	
	/**
	 * 检查是否强制更新标记
	 * 
	 * @return true when mForceUpdateFlag is 0
	 */
	public boolean isForceUpdate() {
		// Only 0 counts as forced. 1 and any other value, such as 2 or -1, return false.
		return mForceUpdateFlag == 0 ? true : false;
	}




	/**
	 * @return the mLatestUrl
	 */
	public String getLatestUrl() {
		return mLatestUrl;
	}





	
	

	
}
