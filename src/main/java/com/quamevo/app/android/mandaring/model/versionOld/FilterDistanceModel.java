/*
 * One distance choice for a filter list: a label and an int distance, both set by the constructor.
 * A selection flag starts false and is toggled through ismIsSelected and setmIsSelected.
 */
package com.quamevo.app.android.mandaring.model.versionOld;

public class FilterDistanceModel 
{
	private String d_name;
	private int distance ;
	
	/**
	 * Not set by the constructor, so every new option starts unselected.
	 */
	private boolean mIsSelected;
	
	public FilterDistanceModel(String d_name,int distance)
	{
		this.d_name = d_name;
		this.distance = distance;
		
	}
	
	public String getD_name() 
	{
		return d_name;
	}
	public void setD_name(String d_name) 
	{
		this.d_name = d_name;
	}
	public int getDistance() 
	{
		return distance;
	}
	public void setDistance(int distance)
	{
		this.distance = distance;
	}

	public boolean ismIsSelected() {
		return mIsSelected;
	}

	public void setmIsSelected(boolean mIsSelected) {
		this.mIsSelected = mIsSelected;
	}

	
	
}
