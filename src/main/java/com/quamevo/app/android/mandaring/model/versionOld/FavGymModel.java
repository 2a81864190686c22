/*
 * Describes one gym in a favourites list. The constructor fills the id, name, header image URL,
 * business-area name, type, VIP tag and relative distance. showRemainFlag, isMN and
 * teacherLimitNum stay 0 until their setters run. Every getter and setter reads or writes a field
 * directly, with no checks.
 */
package com.quamevo.app.android.mandaring.model.versionOld;

public class FavGymModel 
{
	/**
	 * The constructor does not set these three ints, so each reads 0 until it is set explicitly.
	 */
	private int showRemainFlag;
	private int isMN;
	private int teacherLimitNum;
	
	/**
	 * vip建身房标识
	 */
	private int vipTag;

	public String getGymType() 
	{
		return gymType;
	}

	public int getShowRemainFlag() {
		return showRemainFlag;
	}

	public void setShowRemainFlag(int showRemainFlag) {
		this.showRemainFlag = showRemainFlag;
	}

	public int getIsMN() {
		return isMN;
	}

	public void setIsMN(int isMN) {
		this.isMN = isMN;
	}

	public int getTeacherLimitNum() {
		return teacherLimitNum;
	}

	public void setTeacherLimitNum(int teacherLimitNum) {
		this.teacherLimitNum = teacherLimitNum;
	}

	public String getRelative_distance() {
		return relative_distance;
	}

	public void setRelative_distance(String relative_distance) {
		this.relative_distance = relative_distance;
	}

	public int getVipTag() {
		return vipTag;
	}

	public void setVipTag(int vipTag) {
		this.vipTag = vipTag;
	}

	public void setGymType(String gymType) 
	{
		this.gymType = gymType;
	}
	/**
	 * 健身房类型
	 */
	private String gymType;
	/**
	 * Kept as the text that was passed in and never parsed into a number, so it can be shown with
	 * whatever units the caller included.
	 */
	private String relative_distance;//相对自己当前位置的距离
	private int gymId;
	private String gymName;
	private String gymFavImg;
    private String baName;
    public int getGymId() 
    {
		return gymId;
	}
	public void setGymId(int gymId) 
	{
		this.gymId = gymId;
	}
	public String getGymName() 
	{
		return gymName;
	}
	public void setGymName(String gymName)
	{
		this.gymName = gymName;
	}
	public String getGymFavImg() 
	{
		return gymFavImg;
	}
	public void setGymFavImg(String gymFavImg)
	{
		this.gymFavImg = gymFavImg;
	}
	public String getBaName() 
	{
		return baName;
	}
	public void setBaName(String baName) 
	{
		this.baName = baName;
	}
	
	public FavGymModel(int gymID ,String gymName,String gymHeaderImgUrl,String gymBArea,String gymType,int vipTag ,String relative_distance)
	{
		this.gymId = gymID;
		this.gymName =gymName;
		// The header image URL parameter is stored as gymFavImg and is read back through
		// getGymFavImg.
		this.gymFavImg = gymHeaderImgUrl;
		// The business-area parameter gymBArea is stored in baName.
		this.baName = gymBArea;
		this.gymType = gymType;
		this.relative_distance =relative_distance;
		this.vipTag = vipTag;
	}

}
