package com.quamevo.app.android.mandaring.service;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.quamevo.app.android.mandaring.c.BookedCourse;

import java.util.ArrayList;

/**
 * The local booked-course table, keyed by course id and date. A reservation adds a row, a
 * cancellation deletes it, the course list reads a day's rows to mark booked and clashing
 * courses, and an offline sign-in updates a row's state. A sync after login replaces all rows.
 */
public class AppointmentCourse_Service {

	static final String TABLE = "booked_course";
	static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE
			+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT, course_id INTEGER, order_date TEXT,"
			+ " start_time TEXT, duration TEXT, course_name TEXT, gym_name TEXT, check_code TEXT,"
			+ " gym_id TEXT, cancel_order_id INTEGER, checkin_code TEXT, status INTEGER,"
			+ " show_checkin_flag INTEGER)";

	private static final String COLUMNS = "course_id, order_date, start_time, duration, course_name,"
			+ " gym_name, check_code, gym_id, cancel_order_id, checkin_code, status, show_checkin_flag";

	private Service_Manager.DBHelper mHelper;

	public AppointmentCourse_Service(Context context) {
		mHelper = Service_Manager.getHelper(context);
	}

	/** The bookings of one date. */
	public ArrayList<BookedCourse> getBookedCourses(String date) {
		return query("order_date = ?", new String[] { date });
	}

	/** The booking of this course on this date, or null. (long: the course list's ids are long.) */
	public BookedCourse findBooking(long courseId, String date) {
		ArrayList<BookedCourse> list = query("course_id = ? AND order_date = ?",
				new String[] { String.valueOf(courseId), date });
		return list.isEmpty() ? null : list.get(0);
	}

	/** Adds a booking; an older row of the same course and date is replaced. */
	public void addBookedCourse(BookedCourse course) {
		SQLiteDatabase db = mHelper.getWritableDatabase();
		db.beginTransaction();
		try {
			insert(db, course);
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/** Removes the booking of this course on this date (after a cancellation). */
	public void delete(int courseId, String date) {
		SQLiteDatabase db = mHelper.getWritableDatabase();
		db.execSQL("DELETE FROM " + TABLE + " WHERE course_id = ? AND order_date = ?",
				new Object[] { courseId, date });
	}

	/** Sets the state of the booking with this order id (4 = signed in offline). */
	public void updateState(int orderId, int state) {
		SQLiteDatabase db = mHelper.getWritableDatabase();
		db.execSQL("UPDATE " + TABLE + " SET status = ? WHERE cancel_order_id = ?",
				new Object[] { state, orderId });
	}

	/** Deletes every booking. */
	public void clear() {
		SQLiteDatabase db = mHelper.getWritableDatabase();
		db.execSQL("DELETE FROM " + TABLE);
	}

	/** Stores a synced list of bookings. */
	public void saveAll(ArrayList<BookedCourse> courses) {
		if (courses == null) {
			return;
		}
		SQLiteDatabase db = mHelper.getWritableDatabase();
		db.beginTransaction();
		try {
			for (BookedCourse course : courses) {
				insert(db, course);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	private void insert(SQLiteDatabase db, BookedCourse course) {
		db.execSQL("DELETE FROM " + TABLE + " WHERE course_id = ? AND order_date = ?",
				new Object[] { course.courseId, course.orderDate });
		ContentValues values = new ContentValues();
		values.put("course_id", course.courseId);
		values.put("order_date", course.orderDate);
		values.put("start_time", course.startTime);
		values.put("duration", course.duration);
		values.put("course_name", course.courseName);
		values.put("gym_name", course.gymName);
		values.put("check_code", course.checkCode);
		values.put("gym_id", course.gymId);
		values.put("cancel_order_id", course.cancelOrderId);
		values.put("checkin_code", course.checkinCode);
		values.put("status", course.status);
		values.put("show_checkin_flag", course.showCheckinFlag);
		db.insert(TABLE, null, values);
	}

	private ArrayList<BookedCourse> query(String where, String[] args) {
		ArrayList<BookedCourse> list = new ArrayList<BookedCourse>();
		SQLiteDatabase db = mHelper.getReadableDatabase();
		Cursor cursor = db.rawQuery("SELECT " + COLUMNS + " FROM " + TABLE + " WHERE " + where
				+ " ORDER BY start_time", args);
		try {
			while (cursor.moveToNext()) {
				list.add(new BookedCourse(cursor.getInt(0), cursor.getString(1), cursor.getString(2),
						cursor.getString(3), cursor.getString(4), cursor.getString(5), cursor.getString(6),
						cursor.getString(7), cursor.getInt(8), cursor.getString(9), cursor.getInt(10),
						cursor.getInt(11)));
			}
		} finally {
			cursor.close();
		}
		return list;
	}
}
