package com.quamevo.app.android.mandaring.service;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Holder of the app's local database and its table services (search history, booked courses).
 * All services share one SQLiteOpenHelper over the application context.
 */
public class Service_Manager {

	private static Service_Manager instance;

	private SearchHistory_Service searchHistory_Service;
	private AppointmentCourse_Service appointmentCourse_Service;

	public Service_Manager() {
	}

	public static synchronized Service_Manager getInstance() {
		if (instance == null) {
			instance = new Service_Manager();
		}
		return instance;
	}

	/** Opens the database and the table services; a second call changes nothing. */
	public void init(Context context) {
		if (searchHistory_Service == null) {
			searchHistory_Service = new SearchHistory_Service(context);
		}
		if (appointmentCourse_Service == null) {
			appointmentCourse_Service = new AppointmentCourse_Service(context);
		}
	}

	public SearchHistory_Service getSearchHistory_Service() {
		return searchHistory_Service;
	}

	public AppointmentCourse_Service getAppointmentCourse_Service() {
		return appointmentCourse_Service;
	}

	/** 清空数据库用户信息: on logout the user's booked courses go; search history stays. */
	public void updateDatabase(Context context) {
		init(context);
		appointmentCourse_Service.clear();
	}

	/** The shared helper, created once over the application context. */
	static synchronized DBHelper getHelper(Context context) {
		if (helper == null) {
			helper = new DBHelper(context.getApplicationContext());
		}
		return helper;
	}

	private static DBHelper helper;

	/** Creates the tables of the local database. */
	static class DBHelper extends SQLiteOpenHelper {

		private static final String DB_NAME = "mandaring.db";
		private static final int DB_VERSION = 1;

		DBHelper(Context context) {
			super(context, DB_NAME, null, DB_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(SearchHistory_Service.CREATE_TABLE);
			db.execSQL(AppointmentCourse_Service.CREATE_TABLE);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			db.execSQL("DROP TABLE IF EXISTS " + SearchHistory_Service.TABLE);
			db.execSQL("DROP TABLE IF EXISTS " + AppointmentCourse_Service.TABLE);
			onCreate(db);
		}
	}
}
