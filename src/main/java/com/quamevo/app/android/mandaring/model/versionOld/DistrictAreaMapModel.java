/*
 * Groups a district's id and name with the business areas under it. All three fields start null
 * and are filled only through setters. getAreas returns the stored list itself, so changes made
 * through it change this model.
 */
package com.quamevo.app.android.mandaring.model.versionOld;

import java.util.ArrayList;

/**
 * 区域(地区)和下属商圈的关系MODEL
 *
 */
public class DistrictAreaMapModel 
{
	private String districName;
	private String districId;
	private ArrayList<AreaMapModel> areas;
	public String getDistricName() 
	{
		return districName;
	}
	public void setDistricName(String districName) 
	{
		this.districName = districName;
	}
	public String getDistricId() 
	{
		return districId;
	}
	public void setDistricId(String districId) 
	{
		this.districId = districId;
	}
	public ArrayList<AreaMapModel> getAreas() 
	{
		return areas;
	}
	public void setAreas(ArrayList<AreaMapModel> areas) 
	{
		this.areas = areas;
	}
	
	
	
}
