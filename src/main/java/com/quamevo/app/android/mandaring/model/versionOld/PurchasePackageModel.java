/*
 * Serves several screens about course packages, and each constructor fills only the group of
 * fields one screen needs. These groups are the user's own package (phId to phName), a package to
 * buy (price, ppName, ppId, packageDescription) and list entries (the pricePackage fields, city
 * code and name, and the checked flag). Fields outside the group a constructor fills keep their
 * defaults of 0, null or false. Callers must therefore read back only the fields their chosen
 * constructor set, or set the others afterwards.
 */
package com.quamevo.app.android.mandaring.model.versionOld;

public class PurchasePackageModel {
	// 我的课程包
	private int phId;
	private String beginTime;
	private String endTime;
	private int updateable;
	private String phDescription;
	private String phName;
	// 购买课程包 显示价格时，用这个
	private int price;
	private String ppName;
	private int ppId;
	private String packageDescription;
	
	// 包列表
	private int pricePackageId;
	private String pricePackageName;
	private String pricePackageDescription;
	private String city_Code;
	private String city_name; // 要在ui界面上显示
	private int pricePackageMount;
	private int pricePackageTimespan;
	/**
	 * Starts false unless the eight-argument constructor or setChecked supplies true.
	 */
	private boolean isChecked;// 要在ui界面上显示
	private String pricePackageExtraName;
	/**
	 * Leaves every field at its default so that setters can fill any mix of groups.
	 */
	public PurchasePackageModel(){};
	// 得到包
	public PurchasePackageModel(int price, String ppName,
			int ppId, String description) {
		super();
		
		this.price = price;
		this.ppName = ppName;
		this.ppId = ppId;
		this.packageDescription = description;
	}
	//我的课程包
	public PurchasePackageModel(int phId, String beginTime, String endTime,
			int updateable, String description, String phName) {
		super();
		this.phId = phId;
		this.beginTime = beginTime;
		this.endTime = endTime;
		this.updateable = updateable;
		this.phDescription = description;
		this.phName = phName;
	}
	
	//得到包列表
	/**
	 * 
	 * @param pricePackageMount 型号
	 * @param pricePackageName
	 * @param pricePackageDescription
	 * @param city_name
	 */
	public PurchasePackageModel(int pricePackageMount,String pricePackageName,String pricePackageDescription,
			String city_name){
		this.pricePackageDescription = pricePackageDescription;
		this.pricePackageMount = pricePackageMount;
		this.pricePackageName = pricePackageName;
		this.city_name = city_name;
	}
	//得到包列表
	public PurchasePackageModel(int pricePackageTimespan,int pricePackageMount){
		this.pricePackageMount = pricePackageMount;
		this.pricePackageTimespan = pricePackageTimespan;
	}	
	
	// 次数包列表
	public PurchasePackageModel(int pricePackageId,String pricePackageName,String pricePackageDescription,
			String city_Code,int pricePackageMount,int pricePackageTimespan, boolean isChecked,String packageExtraName ) {
		super();
		this.pricePackageId = pricePackageId;
		this.pricePackageName = pricePackageName;
		this.pricePackageDescription = pricePackageDescription;
		this.city_Code = city_Code;
		this.pricePackageMount = pricePackageMount;
		this.pricePackageTimespan = pricePackageTimespan;
		this.isChecked = isChecked;
		this.pricePackageExtraName=packageExtraName;
	}
	public String getPricePackageExtraName() {
		return pricePackageExtraName;
	}
	public void setPricePackageExtraName(String pricePackageExtraName) {
		this.pricePackageExtraName = pricePackageExtraName;
	}
	
	
	public String getPackageDescription() {
		return packageDescription;
	}

	public void setPackageDescription(String packageDescription) {
		this.packageDescription = packageDescription;
	}

	/**
	 * The package text handed on to the order (PricePackageInfoModel.setPackageInfo): the
	 * package description.
	 */
	public String getPackageInfo() {
		return packageDescription;
	}

	public int getUpdateable() {
		return updateable;
	}

	public void setUpdateable(int updateable) {
		this.updateable = updateable;
	}

	public String getPhDescription() {
		return phDescription;
	}

	public void setPhDescription(String phDescription) {
		this.phDescription = phDescription;
	}

	public String getPhName() {
		return phName;
	}

	public void setPhName(String phName) {
		this.phName = phName;
	}

	/**
	 * Widens the stored int to a double; a stored price of 50 returns 50.0.
	 */
	public double getPrice() {
		return price;
	}

	public void setPrice(int price) {
		this.price = price;
	}
	

	public String getPpName() {
		return ppName;
	}

	public void setPpName(String ppName) {
		this.ppName = ppName;
	}

	public int getPpId() {
		return ppId;
	}

	public void setPpId(int ppId) {
		this.ppId = ppId;
	}

	public int getPhId() {
		return phId;
	}

	public void setPhId(int phId) {
		this.phId = phId;
	}

	public String getBeginTime() {
		return beginTime;
	}

	public void setBeginTime(String beginTime) {
		this.beginTime = beginTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public int getPricePackageId() {
		return pricePackageId;
	}

	public void setPricePackageId(int pricePackageId) {
		this.pricePackageId = pricePackageId;
	}

	public String getPricePackageName() {
		return pricePackageName;
	}

	public void setPricePackageName(String pricePackageName) {
		this.pricePackageName = pricePackageName;
	}

	public String getPricePackageDescription() {
		return pricePackageDescription;
	}

	public void setPricePackageDescription(String pricePackageDescription) {
		this.pricePackageDescription = pricePackageDescription;
	}

	public String getCity_Code() {
		return city_Code;
	}

	public void setCity_Code(String city_Code) {
		this.city_Code = city_Code;
	}

	public int getPricePackageMount() {
		return pricePackageMount;
	}

	public void setPricePackageMount(int pricePackageMount) {
		this.pricePackageMount = pricePackageMount;
	}

	public int getPricePackageTimespan() {
		return pricePackageTimespan;
	}

	public void setPricePackageTimespan(int pricePackageTimespan) {
		this.pricePackageTimespan = pricePackageTimespan;
	}

	public boolean isChecked() {
		return isChecked;
	}

	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

	public String getCity_name() {
		return city_name;
	}

	public void setCity_name(String city_name) {
		this.city_name = city_name;
	}

}
