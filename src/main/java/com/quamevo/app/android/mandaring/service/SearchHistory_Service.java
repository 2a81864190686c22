package com.quamevo.app.android.mandaring.service;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.quamevo.app.android.mandaring.model.versionOld.CoordinateModel;

import java.util.ArrayList;

/**
 * The search-history table. Type 10000 rows are course/address searches (a place with latitude
 * and longitude), type 10001 rows are gym searches (gymId, -100 for a keyword without a gym).
 * Lists come newest first; a name searched again moves to the top.
 */
public class SearchHistory_Service {

	private static final int COURSE_SEARCH = 10000;
	private static final int GYM_SEARCH = 10001;

	static final String TABLE = "search_history";
	static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE
			+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT, type INTEGER, location_name TEXT,"
			+ " gym_id INTEGER, latitude REAL, longitude REAL)";

	private Service_Manager.DBHelper mHelper;

	public SearchHistory_Service(Context context) {
		mHelper = Service_Manager.getHelper(context);
	}

	/** Rows of one type, newest first. */
	public ArrayList<CoordinateModel> queryAll(int type) {
		ArrayList<CoordinateModel> list = new ArrayList<CoordinateModel>();
		SQLiteDatabase db = mHelper.getReadableDatabase();
		Cursor cursor = db.rawQuery("SELECT location_name, gym_id, latitude, longitude FROM " + TABLE
				+ " WHERE type = ? ORDER BY _id DESC", new String[] { String.valueOf(type) });
		try {
			while (cursor.moveToNext()) {
				CoordinateModel point = new CoordinateModel();
				point.setLocationName(cursor.getString(0));
				point.setGymId(cursor.getInt(1));
				point.setLatitude(cursor.getDouble(2));
				point.setLongitude(cursor.getDouble(3));
				list.add(point);
			}
		} finally {
			cursor.close();
		}
		return list;
	}

	/** Saves a search; a gym id marks a gym search. An older row of the same name is replaced. */
	public void insert(CoordinateModel point) {
		int type = point.getGymId() != 0 ? GYM_SEARCH : COURSE_SEARCH;
		SQLiteDatabase db = mHelper.getWritableDatabase();
		db.beginTransaction();
		try {
			db.execSQL("DELETE FROM " + TABLE + " WHERE type = ? AND location_name = ?",
					new Object[] { type, point.getLocationName() });
			ContentValues values = new ContentValues();
			values.put("type", type);
			values.put("location_name", point.getLocationName());
			values.put("gym_id", point.getGymId());
			values.put("latitude", point.getLatitude());
			values.put("longitude", point.getLongitude());
			db.insert(TABLE, null, values);
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	public void delete(String locationName) {
		SQLiteDatabase db = mHelper.getWritableDatabase();
		db.execSQL("DELETE FROM " + TABLE + " WHERE location_name = ?", new Object[] { locationName });
	}

	/** 清空历史记录: deletes every row. */
	public void updateSEARCH_GYMTable() {
		SQLiteDatabase db = mHelper.getWritableDatabase();
		db.execSQL("DELETE FROM " + TABLE);
	}
}
