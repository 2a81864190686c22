/*
 * Holds one favourite instructor: head image URL, type, numeric id and name. All four are set by
 * the constructor and can be replaced through setters with no checks.
 */
package com.quamevo.app.android.mandaring.model.versionOld;

public class FavoriteCoachModel 
{
	private String instructorHeadImg;
	private String instructorType;
	private int instructorId;
	private String instructorname;
	
	
	/**
	 * The order is image, type, id, name. The first two are both Strings, so swapping them still
	 * compiles and silently stores the URL as the type.
	 */
	public FavoriteCoachModel(String instructorHeadImg , String instructorType,int instructorId,String instructorname)
	{
		this.instructorHeadImg = instructorHeadImg;
		this.instructorType = instructorType;
		this.instructorId = instructorId;
		this.instructorname = instructorname;
	}
	
	public String getInstructorHeadImg() 
	{
		return instructorHeadImg;
	}
	
	public void setInstructorHeadImg(String instructorHeadImg)
	{
		this.instructorHeadImg = instructorHeadImg;
	}
	
	public String getInstructorType() 
	{
		return instructorType;
	}
	
	public void setInstructorType(String instructorType)
	{
		this.instructorType = instructorType;
	}
	
	public int getInstructorId() 
	{
		return instructorId;
	}
	
	public void setInstructorId(int instructorId)
	{
		this.instructorId = instructorId;
	}
	
	public String getInstructorname()
	{
		return instructorname;
	}
	
	public void setInstructorname(String instructorname)
	{
		this.instructorname = instructorname;
	}

}
