package com.quamevo.app.android.mandaring.service;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * 本地收藏表: two small tables of the local database. Favourite gyms (a gym id is present while the
 * gym is a favourite) and offline sign-ins (order id with its state, 11 = signed in offline, to be
 * uploaded when online).
 */
public class FavoriteService {

	static final String TABLE_FAVORITE = "favorite_gym";
	static final String TABLE_SIGN = "offline_sign";

	private Service_Manager.DBHelper mHelper;

	public FavoriteService(Context context) {
		mHelper = Service_Manager.getHelper(context);
		SQLiteDatabase db = mHelper.getWritableDatabase();
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_FAVORITE + " (gym_id INTEGER PRIMARY KEY)");
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_SIGN
				+ " (order_id INTEGER PRIMARY KEY, status INTEGER)");
	}

	/** The stored gym id when the gym is a favourite, otherwise null. */
	public Object getFavorite(int gymId) {
		SQLiteDatabase db = mHelper.getReadableDatabase();
		Cursor cursor = db.rawQuery("SELECT gym_id FROM " + TABLE_FAVORITE + " WHERE gym_id = ?",
				new String[] { String.valueOf(gymId) });
		try {
			return cursor.moveToFirst() ? Integer.valueOf(cursor.getInt(0)) : null;
		} finally {
			cursor.close();
		}
	}

	/** 添加收藏成功后记下场馆. */
	public void insertFavorite(int gymId) {
		ContentValues values = new ContentValues();
		values.put("gym_id", gymId);
		mHelper.getWritableDatabase().insertWithOnConflict(TABLE_FAVORITE, null, values,
				SQLiteDatabase.CONFLICT_IGNORE);
	}

	/** 取消收藏成功后删除场馆. */
	public void deleteFavorite(int gymId) {
		mHelper.getWritableDatabase().execSQL("DELETE FROM " + TABLE_FAVORITE + " WHERE gym_id = ?",
				new Object[] { gymId });
	}

	/** Whether an offline sign-in row exists for the order. */
	public boolean exists(int orderId) {
		SQLiteDatabase db = mHelper.getReadableDatabase();
		Cursor cursor = db.rawQuery("SELECT order_id FROM " + TABLE_SIGN + " WHERE order_id = ?",
				new String[] { String.valueOf(orderId) });
		try {
			return cursor.moveToFirst();
		} finally {
			cursor.close();
		}
	}

	public void updateStatus(int orderId, int status) {
		mHelper.getWritableDatabase().execSQL("UPDATE " + TABLE_SIGN + " SET status = ? WHERE order_id = ?",
				new Object[] { status, orderId });
	}

	public void insert(int orderId, int status) {
		ContentValues values = new ContentValues();
		values.put("order_id", orderId);
		values.put("status", status);
		mHelper.getWritableDatabase().insertWithOnConflict(TABLE_SIGN, null, values,
				SQLiteDatabase.CONFLICT_REPLACE);
	}
}
