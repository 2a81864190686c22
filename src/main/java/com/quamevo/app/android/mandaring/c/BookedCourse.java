package com.quamevo.app.android.mandaring.c;

/**
 * One booked course as kept in the local booked-course table (AppointmentCourse_Service): which
 * course on which date, its time and place, and its booking state. The course list marks booked
 * and clashing courses from these rows.
 */
public class BookedCourse {

	public int courseId;
	/** yyyy-MM-dd */
	public String orderDate;
	/** "HH:mm" */
	public String startTime;
	/** whole minutes */
	public String duration;
	public String courseName;
	public String gymName;
	public String checkCode;
	public String gymId;
	/** id of the order, used to cancel it or to sign in */
	public int cancelOrderId;
	public String checkinCode;
	/** 0 booked, 1 cancelled, 2 checked in, 3 reviewed, 4 checking in */
	public int status;
	public int showCheckinFlag;

	public BookedCourse(int courseId, String orderDate, String startTime, String duration, String courseName,
			String gymName, String checkCode, String gymId, int cancelOrderId, String checkinCode, int status,
			int showCheckinFlag) {
		this.courseId = courseId;
		this.orderDate = orderDate;
		this.startTime = startTime;
		this.duration = duration;
		this.courseName = courseName;
		this.gymName = gymName;
		this.checkCode = checkCode;
		this.gymId = gymId;
		this.cancelOrderId = cancelOrderId;
		this.checkinCode = checkinCode;
		this.status = status;
		this.showCheckinFlag = showCheckinFlag;
	}
}
