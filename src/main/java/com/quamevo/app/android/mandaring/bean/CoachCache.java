/*
 * Process-wide cache of the course-list filter data for one city. Callers run init first; it reads
 * the selected city through SharePreferenceTools and, if the city differs from the cached one,
 * swaps in an empty gym-area list, course-type list and area map. The same city keeps the stored
 * data. The getters return the live collections, so changes made through them alter the cache.
 */
package com.quamevo.app.android.mandaring.bean;

import android.content.Context;

import com.quamevo.app.android.mandaring.model.versionOld.BusinessAreaModel;
import com.quamevo.app.android.mandaring.model.versionOld.CityInfoModel;
import com.quamevo.app.android.mandaring.model.versionOld.SelectTypeCodeModel;
import com.quamevo.app.android.mandaring.uitl.SharePreferenceTools;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * 课程列表筛选数据的缓存（单例）：场馆项、课程类型和 区域 → 商圈 表，在多次进入课程列表之间保留。
 * 这些数据属于一个城市；init 发现当前城市变了就清空，让调用方重新请求。列表开始时为空（不为 null）。
 */
public class CoachCache {

	private static CoachCache instance;

	/**
	 * Code of the city the cached collections belong to; init compares against it.
	 */
	private String cityCode = "";
	private ArrayList<GymArea> gymAreas = new ArrayList<GymArea>();
	private ArrayList<SelectTypeCodeModel> coaches = new ArrayList<SelectTypeCodeModel>();
	/**
	 * A LinkedHashMap, so areas come back in the order they were inserted.
	 */
	private LinkedHashMap<String, ArrayList<BusinessAreaModel>> areaMap = new LinkedHashMap<String, ArrayList<BusinessAreaModel>>();

	public static CoachCache getInstance() {
		// Created on the first call and then kept in the static field for the life of the process.
		if (instance == null) {
			instance = new CoachCache();
		}
		return instance;
	}

	/** 按当前选择的城市检查缓存，城市变了就清空 */
	public void init(Context context) {
		CityInfoModel city = new SharePreferenceTools(context).getCityConfig();
		// Without a saved city the default city code is used, so the cache then belongs to that
		// city.
		String code = city != null ? city.getCity_code() : SharePreferenceTools.DEFAULT_CITY_CODE;
		if (!code.equals(cityCode)) {
			cityCode = code;
			gymAreas = new ArrayList<GymArea>();
			coaches = new ArrayList<SelectTypeCodeModel>();
			areaMap = new LinkedHashMap<String, ArrayList<BusinessAreaModel>>();
		}
	}

	public ArrayList<GymArea> getGymAreas() {
		return gymAreas;
	}

	public void setGymAreas(ArrayList<GymArea> gymAreas) {
		this.gymAreas = gymAreas;
	}

	public ArrayList<SelectTypeCodeModel> getCoaches() {
		return coaches;
	}

	public void setCoaches(ArrayList<SelectTypeCodeModel> coaches) {
		this.coaches = coaches;
	}

	public LinkedHashMap<String, ArrayList<BusinessAreaModel>> getAreaMap() {
		return areaMap;
	}

	public void setAreaMap(LinkedHashMap<String, ArrayList<BusinessAreaModel>> areaMap) {
		this.areaMap = areaMap;
	}
}
