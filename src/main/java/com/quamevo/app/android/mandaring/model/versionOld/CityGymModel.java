package com.quamevo.app.android.mandaring.model.versionOld;

/**
 * 
 * <p>
 * Title:城市场馆实体类
 * </p>
 * 
 */
public class CityGymModel {
	/**
	 * 场馆编号
	 */
	private int gymId;
	/**
	 * 场馆名字
	 */
	private String gymName;
	/**
	 * 城市编码
	 */
	private String cityCode;
	/**
	 * type and typeCode are separate Strings and typeName is a third value. Nothing here keeps the
	 * three consistent.
	 */
	private String type;
	
	private String typeCode;
	/**
	 * 商区名
	 */
	private String baName;
	/**
	 * 商区码
	 */
	private int baCode;
	/**
	 * 场馆图片链接
	 */
	private String gymImg;
	/**
	 * 场馆经度
	 */
	private double longitude;
	/**
	 * 场馆纬度
	 */
	private double latitude;
	/**
	 * 类型名字
	 */
	private String typeName;
	/**
	 * 促销标记
	 */
	private int promotFlag;
	/**
	 * 场馆等级
	 */
	private int pkgRating;
	/**
	 * 场馆地址
	 */
	private String gymAddress;
	/*@ Getter setter*/
	public String getGymAddress() {
		return gymAddress;
	}
	public void setGymAddress(String gymAddress) {
		this.gymAddress = gymAddress;
	}
	
	/**
	 * gym_list_distance, relative_distance and show_rl_distance are never set by any constructor.
	 * Each reads 0.0 until its setter runs.
	 */
	private double gym_list_distance;
	
	/*@ Getter setter*/ 
	public double getGym_list_distance() {
		return gym_list_distance;
	}
	public void setGym_list_distance(double gym_list_distance) {
		this.gym_list_distance = gym_list_distance;
	}
	public int getPkgRating() {
		return pkgRating;
	}
	public void setPkgRating(int pkgRating) {
		this.pkgRating = pkgRating;
	}
	public double getShow_rl_distance() {
		return show_rl_distance;
	}
	public void setShow_rl_distance(double show_rl_distance) {
		this.show_rl_distance = show_rl_distance;
	}
	/**
	 * @return the vipTag
	 */
	public int getVipTag() {
		return vipTag;
	}
	/**
	 * @param vipTag the vipTag to set
	 */
	public void setVipTag(int vipTag) {
		this.vipTag = vipTag;
	}
	/**
	 * @return the promotFlag
	 */
	public int getPromotFlag() {
		return promotFlag;
	}
	/**
	 * @param promotFlag the promotFlag to set
	 */
	public void setPromotFlag(int promotFlag) {
		this.promotFlag = promotFlag;
	}
	/**
	 * @return the relative_distance
	 */
	public double getRelative_distance() {
		return relative_distance;
	}
	/**
	 * @param relative_distance the relative_distance to set
	 */
	public void setRelative_distance(double relative_distance) {
		this.relative_distance = relative_distance;
	}
	
	
	/**
	 * @return the typeName
	 */
	public String getTypeName() {
		return typeName;
	}



	/**
	 * @param typeName the typeName to set
	 */
	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}



	/**
	 * vipTag is likewise set only through setVipTag and reads 0 otherwise.
	 */
	private int vipTag;
	
	/**
	 * 场馆与中心地的中心距离
	 */
	private double relative_distance;
	private double show_rl_distance;
	
	
	
	

	/**
	 * Leaves every field at its default: Strings null, ints 0 and coordinates 0.0. As a result, a
	 * location of 0.0, 0.0 cannot be told apart from one that was never set.
	 */
	public CityGymModel() {
	}
	
	/**
	 * Sets only id, name and city code. Type, area, image, coordinates and the other fields keep
	 * their defaults.
	 */
	public CityGymModel(int gymId, String gymName, String cityCode) {
		super();
		this.gymId = gymId;
		this.gymName = gymName;
		this.cityCode = cityCode;
	}



	/**
	 * @param gymId
	 * @param gymName
	 * @param cityCode
	 * @param baName
	 * @param baCode
	 * @param gymImg
	 * @param longitude
	 * @param latitude
	 */
	public CityGymModel(int gymId, String gymName, String cityCode, String type,String typeCode, String baName,
			int baCode, String gymImg, double longitude, double latitude,String typeName,
			int promotFlag,
			int pkgRating,
			String gymAddress) {
		// Sets fourteen fields in parameter order. The distance fields and vipTag are not among
		// them.
		super();
		this.gymId = gymId;
		this.gymName = gymName;
		this.cityCode = cityCode;
		this.type = type;
		this.typeCode = typeCode;
		this.baName = baName;
		this.baCode = baCode;
		this.gymImg = gymImg;
		this.longitude = longitude;
		this.latitude = latitude;
		this.typeName = typeName;
		
		this.promotFlag = promotFlag;
		this.pkgRating = pkgRating;
		this.gymAddress = gymAddress;
	}
	
	
	
	
	
	
	public String getTypeCode() {
		return typeCode;
	}

	public void setTypeCode(String typeCode) {
		this.typeCode = typeCode;
	}

	/**
	 * baCode is an int here, while AreaMapModel and BusinessAreaModel hold the business-area code
	 * as a String, so matching across them needs a conversion.
	 */
	public int getBaCode() {
		return baCode;
	}

	public void setBaCode(int baCode) {
		this.baCode = baCode;
	}

	/**
	 * @return the gymId
	 */
	public int getGymId() {
		return gymId;
	}
	/**
	 * @param gymId the gymId to set
	 */
	public void setGymId(int gymId) {
		this.gymId = gymId;
	}
	/**
	 * @return the gymName
	 */
	public String getGymName() {
		return gymName;
	}
	/**
	 * @param gymName the gymName to set
	 */
	public void setGymName(String gymName) {
		this.gymName = gymName;
	}
	/**
	 * @return the cityCode
	 */
	public String getCityCode() {
		return cityCode;
	}
	/**
	 * @param cityCode the cityCode to set
	 */
	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}
	/**
	 * @return the baName
	 */
	public String getBaName() {
		return baName;
	}
	/**
	 * @param baName the baName to set
	 */
	public void setBaName(String baName) {
		this.baName = baName;
	}
	/**
	 * @return the gymImg
	 */
	public String getGymImg() {
		return gymImg;
	}
	/**
	 * @param gymImg the gymImg to set
	 */
	public void setGymImg(String gymImg) {
		this.gymImg = gymImg;
	}
	/**
	 * @return the longitude
	 */
	public double getLongitude() {
		return longitude;
	}
	/**
	 * @param longitude the longitude to set
	 */
	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}
	/**
	 * @return the latitude
	 */
	public double getLatitude() {
		return latitude;
	}
	/**
	 * @param latitude the latitude to set
	 */
	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	
	
	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
	
	
}
