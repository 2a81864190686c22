/*
 * Builds the query for the filtered course list by taking the string from the parent's
 * packageProtocol and appending twelve filter parameters after an "&". Response parsing and the
 * delegate callbacks come unchanged from ProtocolGetCourseList. Callers set the parent's data,
 * call whichever filter setters they need, then send the request. Any filter left untouched is
 * still sent, with an empty value.
 */
package com.quamevo.app.android.mandaring.protocols.version3.course;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

/**
 * 按筛选条件获取课程列表：与 course/list 同一接口，在普通列表参数后附加筛选参数，
 * 返回解析与 ProtocolGetCourseList 相同。
 */
public class ProtocolGetFilterCourseList extends ProtocolGetCourseList {
	/**
	 * Adds no callbacks of its own; it only lets setDelegate below accept a type that already
	 * carries the parent's callbacks.
	 */
	public interface ProtocolGetFilterCourseListDelegate extends ProtocolGetCourseListDelegate {
	}

	/**
	 * Each filter starts as an empty string, so an unset filter is still encoded, as "name=",
	 * instead of being left out; for example an unset minPrice becomes "minPrice=".
	 */
	private String courseTypes = "";
	private String commercialDistrictId = "";
	private String startTime = "";
	private String endTime = "";
	private String hasWifi = "";
	private String hasLock = "";
	private String hasShower = "";
	private String minPrice = "";
	private String maxPrice = "";
	private String isAuto = "";
	private String isGroup = "";
	private String isTriger = "";

	/**
	 * Stores into the inherited delegate field and returns this, so the call can be chained before
	 * sending.
	 */
	public ProtocolGetFilterCourseList setDelegate(ProtocolGetFilterCourseListDelegate delegate) {
		this.delegate = delegate;
		return this;
	}

	public void setCourseTypes(String courseTypes) {
		this.courseTypes = courseTypes;
	}

	public void setCommercialDistrictId(String commercialDistrictId) {
		this.commercialDistrictId = commercialDistrictId;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public void setHasWifi(String hasWifi) {
		this.hasWifi = hasWifi;
	}

	public void setHaslock(String hasLock) {
		this.hasLock = hasLock;
	}

	public void setHasShower(String hasShower) {
		this.hasShower = hasShower;
	}

	public void setMinPrice(String minPrice) {
		this.minPrice = minPrice;
	}

	public void setMaxPrice(String maxPrice) {
		this.maxPrice = maxPrice;
	}

	public void setIsAuto(String isAuto) {
		this.isAuto = isAuto;
	}

	public void setIsGroup(String isGroup) {
		this.isGroup = isGroup;
	}

	public void setIsTriger(String isTriger) {
		this.isTriger = isTriger;
	}

	@Override
	public String packageProtocol() {
		// The filter parameters are encoded on their own and then joined to the parent's string,
		// so they always follow the base list parameters in the query.
		List<BasicNameValuePair> params = new LinkedList<BasicNameValuePair>();
		// 筛选参数都按文本发送，null 变成 "null"
		params.add(new BasicNameValuePair("courseTypes", "" + courseTypes));
		params.add(new BasicNameValuePair("commercialDistrictId", "" + commercialDistrictId));
		params.add(new BasicNameValuePair("startTime", "" + startTime));
		params.add(new BasicNameValuePair("endTime", "" + endTime));
		params.add(new BasicNameValuePair("hasWifi", "" + hasWifi));
		params.add(new BasicNameValuePair("hasLock", "" + hasLock));
		params.add(new BasicNameValuePair("hasShower", "" + hasShower));
		params.add(new BasicNameValuePair("minPrice", "" + minPrice));
		params.add(new BasicNameValuePair("maxPrice", "" + maxPrice));
		params.add(new BasicNameValuePair("isAuto", "" + isAuto));
		params.add(new BasicNameValuePair("isGroup", "" + isGroup));
		params.add(new BasicNameValuePair("isTriger", "" + isTriger));
		// The "&" is added every time; URLEncodedUtils.format joins the pairs with "&" in
		// insertion order and percent-encodes each value as UTF-8 form data, so a space becomes
		// "+".
		return super.packageProtocol() + "&" + URLEncodedUtils.format(params, "UTF-8");
	}
}
