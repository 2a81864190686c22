/*
 * Stores the city's gyms in a local SQLite table and searches them offline by name, district, city
 * and rating. saveAll writes a list of gyms, and query_gyms, search_gym_by_name and queryGyms
 * build WHERE clauses for the shared query helper, which turns rows back into CityGymModel
 * objects. The table is created in the constructor, so any instance can be used right away.
 */
package com.quamevo.app.android.mandaring.service;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.quamevo.app.android.mandaring.model.versionOld.CityGymModel;

import java.util.ArrayList;

/**
 * 本地场馆表: the city's gyms, saved from the home search result, for offline name search and the
 * gym list. Rows come back in the order they were saved.
 */
public class SearchGym_Service {

	static final String TABLE = "search_gym";

	private static final String COLUMNS = "gym_id, gym_name, city_code, type, type_code, ba_name, ba_code,"
			+ " gym_img, longitude, latitude, type_name, promot_flag, pkg_rating, gym_address, vip_tag";

	private Service_Manager.DBHelper mHelper;

	public SearchGym_Service(Context context) {
		mHelper = Service_Manager.getHelper(context);
		// IF NOT EXISTS makes building a second instance harmless; existing rows are kept.
		mHelper.getWritableDatabase().execSQL("CREATE TABLE IF NOT EXISTS " + TABLE
				+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT, gym_id INTEGER, gym_name TEXT, city_code TEXT,"
				+ " type TEXT, type_code TEXT, ba_name TEXT, ba_code INTEGER, gym_img TEXT, longitude REAL,"
				+ " latitude REAL, type_name TEXT, promot_flag INTEGER, pkg_rating INTEGER, gym_address TEXT,"
				+ " vip_tag INTEGER)");
	}

	/** Gyms whose name contains the text; "" gives all. */
	public ArrayList<CityGymModel> query_gyms(String name) {
		// The text is wrapped in %, so "Gym" matches "City Gym 2". A % or _ in the input acts as a
		// wildcard too, and an empty string matches every non-null name.
		return query("gym_name LIKE ?", new String[] { "%" + name + "%" });
	}

	/** The gym with exactly this name, or null. */
	public CityGymModel search_gym_by_name(String name) {
		ArrayList<CityGymModel> list = query("gym_name = ?", new String[] { name });
		// When several rows share the name, the one saved first wins, because query orders by _id.
		return list.isEmpty() ? null : list.get(0);
	}

	/**
	 * Gyms of the gym list: name contains filter, business area name equals district, city code
	 * equals city ("" = no restriction for each), and package rating at most level.
	 */
	public ArrayList<CityGymModel> queryGyms(String filter, String district, String city, int level) {
		// District and city are each bound twice: the first copy feeds the "? = ''" test, so an
		// empty value switches that condition off. For example, queryGyms("", "", "0571", 3) gives
		// every gym of city 0571 with a rating of 3 or less.
		return query("gym_name LIKE ? AND (? = '' OR ba_name = ?) AND (? = '' OR city_code = ?) AND pkg_rating <= ?",
				new String[] { "%" + filter + "%", district, district, city, city, String.valueOf(level) });
	}

	public void clear() {
		mHelper.getWritableDatabase().execSQL("DELETE FROM " + TABLE);
	}

	/**
	 * Rows are appended, never replaced, so call clear first to avoid duplicates. All inserts run
	 * in one transaction: if one throws, none are kept.
	 */
	public void saveAll(ArrayList<CityGymModel> gyms) {
		SQLiteDatabase db = mHelper.getWritableDatabase();
		db.beginTransaction();
		try {
			for (CityGymModel gym : gyms) {
				ContentValues values = new ContentValues();
				values.put("gym_id", gym.getGymId());
				values.put("gym_name", gym.getGymName());
				values.put("city_code", gym.getCityCode());
				values.put("type", gym.getType());
				values.put("type_code", gym.getTypeCode());
				values.put("ba_name", gym.getBaName());
				values.put("ba_code", gym.getBaCode());
				values.put("gym_img", gym.getGymImg());
				values.put("longitude", gym.getLongitude());
				values.put("latitude", gym.getLatitude());
				values.put("type_name", gym.getTypeName());
				values.put("promot_flag", gym.getPromotFlag());
				values.put("pkg_rating", gym.getPkgRating());
				values.put("gym_address", gym.getGymAddress());
				values.put("vip_tag", gym.getVipTag());
				db.insert(TABLE, null, values);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	private ArrayList<CityGymModel> query(String where, String[] args) {
		ArrayList<CityGymModel> list = new ArrayList<CityGymModel>();
		Cursor cursor = mHelper.getReadableDatabase().rawQuery(
				"SELECT " + COLUMNS + " FROM " + TABLE + " WHERE " + where + " ORDER BY _id", args);
		try {
			while (cursor.moveToNext()) {
				CityGymModel gym = new CityGymModel(cursor.getInt(0), cursor.getString(1), cursor.getString(2),
						cursor.getString(3), cursor.getString(4), cursor.getString(5), cursor.getInt(6),
						cursor.getString(7), cursor.getDouble(8), cursor.getDouble(9), cursor.getString(10),
						cursor.getInt(11), cursor.getInt(12), cursor.getString(13));
				// vip_tag is set apart from the constructor, which takes only the first 14
				// columns.
				gym.setVipTag(cursor.getInt(14));
				list.add(gym);
			}
		} finally {
			cursor.close();
		}
		return list;
	}
}
