/*
 * Holds one course type for a selection list: a display name, code, description and package type
 * set through the constructor, plus a checked flag that a list can toggle. toString returns only
 * the name, so any list or spinner that shows items through toString displays just that name.
 */
package com.quamevo.app.android.mandaring.model.versionOld;

public class CourseTypeModel
{
	
	/**
	 * The constructor does not set this, so it stays null until setTypeEnglishName is called.
	 */
	private String typeEnglishName;
	/**
	 * 课程类型名称
	 */
	private String typeName;
	
	public String getTypeEnglishName() {
		return typeEnglishName;
	}

	public void setTypeEnglishName(String typeEnglishName) {
		this.typeEnglishName = typeEnglishName;
	}

	private String packageType;

	public String getPackageType() {
		return packageType;
	}

	public void setPackageType(String packageType) {
		this.packageType = packageType;
	}

	/**
	 * 类型编码
	 */
	private String typeCode;
	
	/**
	 * Starts false for every new instance. typeName and typeCode have no setters, so they stay as
	 * constructed.
	 */
	private boolean isChecked;
	
	private String description;
	
	public CourseTypeModel(String typeName,String typeCode,String description,String packageType)
	{
		this.typeName = typeName;
		this.typeCode = typeCode;
		this.description = description;
		this.packageType =packageType;
	}

	public String getTypeName() 
	{
		return typeName;
	}

	public String getTypeCode() 
	{
		return typeCode;
	}

	public boolean isChecked() 
	{
		return isChecked;
	}

	public void setChecked(boolean isChecked) 
	{
		this.isChecked = isChecked;
	}

	public String getDescription() 
	{
		return description;
	}

	public void setDescription(String description) 
	{
		this.description = description;
	}

	@Override
	public String toString() 
	{
		// Returns typeName as given, which is null if the constructor received null.
		return this.typeName ;
	}
	
	
}
