/*
 * Keeps one shared price-package and order record for the whole process, reached through
 * getInstance rather than a constructor. Code at one step writes the package, gift, upgrade and
 * order details into it, and code at a later step reads them from the same object. clearInstance
 * drops the shared reference so that the next getInstance starts over with the declared defaults.
 */
package com.quamevo.app.android.mandaring.model.versionOld;

//得到价格包 
public class PricePackageInfoModel {
	/**
	 * The one shared instance. It stays null until the first getInstance call and again after
	 * clearInstance.
	 */
	private static PricePackageInfoModel pricePackageInfo;
	private int phId;
	private String beginTime;
	private String endTime;
	private double price;
	private String ppName;
	private int ppId;
	/**
	 * Zero is the declared default, read as no combined package having been chosen.
	 */
	private int packageId = 0; // 组合包ID 缺省值 0
	private String payMount = ""; // 购买金额
	private String payOrderId = ""; // 支付订单号
	/**
	 * upgrade and upgrade_flag are two separate string markers that both start as "0". Setting one
	 * does not change the other.
	 */
	private String upgrade = "0"; // 补差价流程标记
	private String upgrade_flag = "0"; //是否补差价：0：无补差价 1：补差价 2：退款中
	private String upgradePayOrderId = ""; //补差下单orderId
	private String mobile = ""; // 请求订单支付手机号
	
	private String channel; //渠道特殊标签
	private String gift_phone; //送给手机号
	private int gift_flag = 0; //是否赠送礼物:0:否，1：是
	private String gift_payAmount; //普通价包价格总额

	/**
	 * orderId, orderName, orderType, packageInfo and payType have setters but no getters in this
	 * class, so within it they are written but never read back.
	 */
	private int orderId = 0; // 订单ID
	private String orderName = ""; // 订单名称
	private String orderType = ""; // 订单类型
	private String packageInfo = ""; // 价包说明
	/**
	 * Stored as a string, so a caller must pass "0" or "1", not the ints 0 or 1.
	 */
	private String payType = "0"; // 支付类型："0" 普通，"1" 升级
	
	
	public void setOrderId(int orderId) {
		this.orderId = orderId;
	}

	public void setOrderName(String orderName) {
		this.orderName = orderName;
	}

	public void setOrderType(String orderType) {
		this.orderType = orderType;
	}

	public void setPackageInfo(String packageInfo) {
		this.packageInfo = packageInfo;
	}

	public void setPayType(String payType) {
		this.payType = payType;
	}

	public String getChannel() {
		return channel;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public String getGift_phone() {
		return gift_phone;
	}

	public void setGift_phone(String gift_phone) {
		this.gift_phone = gift_phone;
	}

	public int getGift_flag() {
		return gift_flag;
	}

	public void setGift_flag(int gift_flag) {
		this.gift_flag = gift_flag;
	}

	public String getGift_payAmount() {
		return gift_payAmount;
	}

	public void setGift_payAmount(String gift_payAmount) {
		this.gift_payAmount = gift_payAmount;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getUpgradePayOrderId() {
		return upgradePayOrderId;
	}

	public void setUpgradePayOrderId(String upgradePayOrderId) {
		this.upgradePayOrderId = upgradePayOrderId;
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

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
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
	public String getPayOrderId() {
		return payOrderId;
	}

	public void setPayOrderId(String payOrderId) {
		this.payOrderId = payOrderId;
	}

	public String getPayMount() {
		return payMount;
	}

	public void setPayMount(String payMount) {
		this.payMount = payMount;
	}
	
	public String getUpgrade() {
		return upgrade;
	}

	public void setUpgrade(String upgrade) {
		this.upgrade = upgrade;
	}


	/**
	 * Private, so instances can only come from getInstance.
	 */
	private PricePackageInfoModel() {
		super();
	}
	
	public String getUpgrade_flag() {
		return upgrade_flag;
	}

	public void setUpgrade_flag(String upgrade_flag) {
		this.upgrade_flag = upgrade_flag;
	}

	public int getPackageId() {
		return packageId;
	}

	public void setPackageId(int packageId) {
		this.packageId = packageId;
	}

	

	/**
	 * Creates the instance lazily on the first call and returns that same object on every later
	 * call until clearInstance runs.
	 */
	public static PricePackageInfoModel getInstance() {
		if (pricePackageInfo == null) {
			pricePackageInfo = new PricePackageInfoModel();
		}	
		return pricePackageInfo;
	}
	
    // 清空单例 
	public void clearInstance(){
		// Clears only the static reference. Callers still holding the old object keep its values,
		// while the next getInstance builds a fresh one with empty strings and "0" flags.
		pricePackageInfo = null;
	}
	

}
