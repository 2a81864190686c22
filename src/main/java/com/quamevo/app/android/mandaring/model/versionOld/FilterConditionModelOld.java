/*
 * Keeps the current course-search filter in one shared instance. getInstance creates it on the
 * first call and returns that same object afterwards, so every screen that uses it reads and
 * writes the same choices. New objects start with empty codes, a 06:00 to 23:30 time window,
 * placeholder labels, distance 0 and positions 0. clearInstance drops the shared reference, so the
 * next getInstance builds a fresh object with these defaults. Objects still held elsewhere keep
 * their old values. setFilterCondition can replace the shared object or set it to null directly.
 */
package com.quamevo.app.android.mandaring.model.versionOld;

public class FilterConditionModelOld
{
	/**
	 * Starts empty, while the matching label select_course_type starts as placeholder text. The
	 * code and the label have separate setters, and nothing here keeps them in step.
	 */
	private  String select_course_type_code  = "";
	private  String select_bAreas_code = "";
	/**
	 * Defaults give a 06:00 to 23:30 window as hour:minute text. The setters accept any string
	 * without checks, so a start later than the end is not caught here.
	 */
	private  String startTime = "06:00";
	private String endTime = "23:30";
    private  String select_course_type = "选择课程类型";
    private  String select_bAreas = "选择所在商圈";
    /**
     * Defaults to 0. The setter stores any int, including negatives.
     */
    private  int filter_distance = 0;
	private  String dateShowString = "";
	private  String dateString = "";
	private String showVip = "";
	/**
	 * Both start at 0 and are stored without bounds checks against any list size.
	 */
	private int d_position = 0;
	private int t_position = 0;

	private int select_position = 0;


	private String packageType = "";

	/**
	 * Kind of the area selection (0 = a business area by id, other values = a nearby-distance
	 * choice), and the extra value of the chosen course type that is sent as the request's type
	 * parameter ("0" = none).
	 */
	private int areaType = 0;
	private String courseDesc = "0";

	public int getAreaType() {
		return areaType;
	}

	public void setAreaType(int areaType) {
		this.areaType = areaType;
	}

	public void setCourseDesc(String courseDesc) {
		this.courseDesc = courseDesc;
	}

	/**
	 * Returns courseDesc, which setCourseDesc writes. It reads "0" until that setter is called.
	 */
	public String getTypeParam() {
		return courseDesc;
	}

	public int getSelect_position() {
		return select_position;
	}

	public void setSelect_position(int select_position) {
		this.select_position = select_position;
	}

	public String getDateShowString() {
		return dateShowString;
	}

	public String getPackageType() {
		return packageType;
	}

	public void setPackageType(String packageType) {
		this.packageType = packageType;
	}

	public void setDateShowString(String dateShowString) {
		this.dateShowString = dateShowString;
	}

	public String getDateString() {
		return dateString;
	}

	public void setDateString(String dateString) {
		this.dateString = dateString;
	}

	public int getD_position() {
		return d_position;
	}

	public void setD_position(int d_position) {
		this.d_position = d_position;
	}

	public int getT_position() {
		return t_position;
	}

	public void setT_position(int t_position) {
		this.t_position = t_position;
	}

	public String getShowVip() {
		return showVip;
	}

	public void setShowVip(String showVip) {
		this.showVip = showVip;
	}

	public int getFilter_distance() {
		return filter_distance;
	}

	public void setFilter_distance(int filter_distance) {
		this.filter_distance = filter_distance;
	}

	public String getSelect_course_type() {
		return select_course_type;
	}

	public void setSelect_course_type(String select_course_type) {
		this.select_course_type = select_course_type;
	}

	public String getSelect_bAreas() {
		return select_bAreas;
	}

	public void setSelect_bAreas(String select_bAreas) {
		this.select_bAreas = select_bAreas;
	}

	/**
	 * The shared object. It is null until getInstance or setFilterCondition assigns it, and it is
	 * null again after clearInstance.
	 */
	private static FilterConditionModelOld filterCondition;
	/**
	 * Private, so outside code can only get an instance through getInstance.
	 */
	private FilterConditionModelOld()
	{

	}

	/**
	 * Unlike getInstance, this never creates an object. It returns null before the first creation
	 * and after clearInstance.
	 */
	public static FilterConditionModelOld getFilterCondition() 
	{
		return filterCondition;
	}

	public static void setFilterCondition(FilterConditionModelOld filterCondition) 
	{
		FilterConditionModelOld.filterCondition = filterCondition;
	}

	public String getSelect_course_type_code()
	{
		return select_course_type_code;
	}
	
	public void setSelect_course_type_code(String select_course_type_code) 
	{
		this.select_course_type_code = select_course_type_code;
	}
	
	public String getSelect_bAreas_code() 
	{
		return select_bAreas_code;
	}
	
	public void setSelect_bAreas_code(String select_bAreas_code) 
	{
		this.select_bAreas_code = select_bAreas_code;
	}
	
	public String getStartTime()
	{
		return startTime;
	}
	
	public void setStartTime(String startTime)
	{
		this.startTime = startTime;
	}

	public String getEndTime()
	{
		return endTime;
	}
	
	public void setEndTime(String endTime)
	{
		this.endTime = endTime;
	}
	
	public static FilterConditionModelOld getInstance()
	{
		// Creates the object only when none is held. After that, every call returns the same
		// reference until clearInstance or setFilterCondition replaces it.
		if(filterCondition == null)
		{
			filterCondition =  new FilterConditionModelOld();
		}
      	return filterCondition;
	}
	
	/**
	 * This is an instance method, but it clears the static reference. Calling it on any instance
	 * resets the shared state, and the object it is called on keeps its current field values.
	 */
	public void clearInstance()
	{
		filterCondition = null;
	}
}
