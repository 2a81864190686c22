/*
 * Keeps the gym-list filter in one shared, lazily created instance. getInstance builds it on first
 * use and returns the same object afterwards, so every caller sees the same selections. Codes,
 * notice texts and the VIP flag start empty; the labels start as placeholders; distance and flag
 * start at 0. type, city and district have getters but no setters, so they stay "". clearInstance
 * drops the shared reference so the next getInstance starts from these defaults again.
 */
package com.quamevo.app.android.mandaring.model.versionOld;

public class FilterCondition_GymModel 
{
	/**
	 * Starts empty. It is set independently of the label select_course_type, so nothing here keeps
	 * the two in step.
	 */
	private  String select_course_type_code  = "";
	private  String select_bAreas_code = "";
	
    private  String select_course_type = "选择课程类型";
    private  String select_bAreas = "选择所在商圈";
    private  int filter_distance = 0;
    /**
     * Defaults to 0. Any int is accepted by setFlag.
     */
    private  int flag = 0;
    
    /**
     * The two parts are stored separately. Nothing here joins them.
     */
    private  String notify_part1 = "";
    private  String notify_part2 = "";
    private  String vip_flag = "";

	/**
	 * Gym level ("" = all), city and district filters of the gym list. No screen sets them, so
	 * they stay "" (no restriction).
	 */
	private String type = "";
	private String city = "";
	private String district = "";

	public String getType() {
		return type;
	}

	public String getCity() {
		return city;
	}

	public String getDistrict() {
		return district;
	}
    
	public String getVip_flag() {
		return vip_flag;
	}

	public void setVip_flag(String vip_flag) {
		this.vip_flag = vip_flag;
	}

    public String getNotify_part1() {
		return notify_part1;
	}

	public void setNotify_part1(String notify_part1) {
		this.notify_part1 = notify_part1;
	}

	public String getNotify_part2() {
		return notify_part2;
	}

	public void setNotify_part2(String notify_part2) {
		this.notify_part2 = notify_part2;
	}

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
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
	 * Null until getInstance or setFilterCondition assigns it, and null again after clearInstance.
	 */
	private  static FilterCondition_GymModel filterCondition;
	/**
	 * Private, so instances come only from getInstance.
	 */
	private FilterCondition_GymModel()
	{

	}

	/**
	 * Returns the current reference without creating one, so it can be null.
	 */
	public static FilterCondition_GymModel getFilterCondition() 
	{
		return filterCondition;
	}

	public static void setFilterCondition(FilterCondition_GymModel filterCondition) 
	{
		FilterCondition_GymModel.filterCondition = filterCondition;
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

	
	public static FilterCondition_GymModel getInstance()
	{
		// Creates the object only when none is held. Later calls return the same reference.
		if(filterCondition == null)
		{
			filterCondition =  new FilterCondition_GymModel();
		}
      	return filterCondition;
	}
	
	/**
	 * Clears the static reference shared by all callers, not just this object. The instance it is
	 * called on keeps its field values.
	 */
	public void clearInstance()
	{
		filterCondition = null;
	}
}
