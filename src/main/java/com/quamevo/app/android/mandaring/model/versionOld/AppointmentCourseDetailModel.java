package com.quamevo.app.android.mandaring.model.versionOld;

/**
 * Course booking details with public fields and matching accessors. Because the fields are public,
 * code can change them without going through the setters.
 */
public class AppointmentCourseDetailModel {

	public String courseTeacherHeadImg;
	public String courseTeacherName;
	public String courseId;
	public String courseTeacherMark;
	public String teacherName;
	public String startTime;
	public String courseTeacherId;
	public int isMark;
	/**
	 * orderId is an int while courseId and teacherId are Strings. The second constructor takes the
	 * course id as an int and converts it.
	 */
	public int orderId;
	public int orderType;
	public String orderDate;
	public String teacherMobile;
	public String mark;
	public String courseDate;
	public String teachingCount;
	public String timeSlot;
	public String teachingAddress;
	public String coursePrice;
	public String duration;
	public String headImg;
	public String price;
	public String address;
	public String typeIds;
	public String typeNames;
	public String teacherId;
	public String courseTeacherTeachingCount;
	public String courseName;
	public String need;
	public String courseImage;
	public String week;
	public String orderRemark;
	/**
	 * commentsFlag and isRedBag are Strings, not ints or booleans, and are null until set.
	 */
	public String commentsFlag;
	public String isRedBag;
	/**
	 * status holds the codes understood by getOrderStatusString. Nothing checks that a stored
	 * value lies in 0 to 4.
	 */
	public int status;
	public String checkinCode;
	/**
	 * showCheckinFlag, isPtCourseTag and instructorId have no accessors, so they are read and
	 * written through the public fields.
	 */
	public int showCheckinFlag;
	public int isPtCourseTag;
	public int instructorId;

	/**
	 * Gives every String field set here an empty value instead of null, so text can be shown
	 * without null checks. orderRemark, commentsFlag and isRedBag are not set here and stay null,
	 * and cancelOrderId stays 0.
	 */
	public AppointmentCourseDetailModel() {
		courseTeacherHeadImg = "";
		courseTeacherName = "";
		courseId = "";
		courseTeacherMark = "";
		teacherName = "";
		startTime = "";
		courseTeacherId = "";
		isMark = 0;
		orderId = 0;
		orderType = 0;
		orderDate = "";
		teacherMobile = "";
		// mark starts as the text "0.0", not an empty string, so an unrated item still carries a
		// numeric-looking score.
		mark = "0.0";
		courseDate = "";
		teachingCount = "";
		timeSlot = "";
		teachingAddress = "";
		coursePrice = "";
		duration = "";
		headImg = "";
		price = "";
		address = "";
		typeIds = "";
		typeNames = "";
		teacherId = "";
		courseTeacherTeachingCount = "";
		courseName = "";
		need = "";
		courseImage = "";
		week = "";
		status = 0;
		checkinCode = "";
		showCheckinFlag = 0;
		isPtCourseTag = 0;
		instructorId = 0;
	}

	/**
	 * Does not call the no-arg constructor, so every field not assigned here stays null (Strings)
	 * or 0 (ints) rather than taking the empty defaults. For example, teacherMobile and mark are
	 * null.
	 */
	public AppointmentCourseDetailModel(int courseId, String orderDate, String startTime, String duration, String coursename, String gymname,
			String checkcode, String teacherId, int cancelOrderId, String checkinCode, int status, int showCheckinFlag) {
		super();
		// The int id is stored as text, e.g. 42 becomes "42", because courseId is a String field.
		this.courseId = String.valueOf(courseId);
		this.orderDate = orderDate;
		this.startTime = startTime;
		this.duration = duration;
		this.courseName = coursename;
		this.teacherName = gymname;
		this.checkinCode = checkcode;
		this.teacherId = teacherId;
		this.cancelOrderId = cancelOrderId;
		// checkinCode overrides the value taken from checkcode
		this.checkinCode = checkinCode;
		this.status = status;
		this.showCheckinFlag = showCheckinFlag;
	}

	/**
	 * Maps a status code to its display label: 0 booked, 1 cancelled, 2 checked in, 3 reviewed, 4
	 * checking in. Any other code, including negatives, returns an empty string. It is static and
	 * does not read this object's status field.
	 */
	public static String getOrderStatusString(int status) {
		String result = "";
		switch (status) {
		case 0:
			result = "已预约";
			break;
		case 1:
			result = "已取消";
			break;
		case 2:
			result = "已签到";
			break;
		case 3:
			result = "已评价";
			break;
		case 4:
			result = "签到中";
			break;
		default:
			break;
		}
		return result;
	}

	/**
	 * The output is labelled HomePageDetailsInfo and stops at week. status, the checkin fields,
	 * cancelOrderId, orderRemark, commentsFlag, isRedBag and the later int fields are left out.
	 */
	@Override
	public String toString() {
		return "HomePageDetailsInfo [courseTeacherHeadImg=" + courseTeacherHeadImg + ", courseTeacherName=" + courseTeacherName + ", courseId="
				+ courseId + ", courseTeacherMark=" + courseTeacherMark + ", teacherName=" + teacherName + ", startTime=" + startTime
				+ ", courseTeacherId=" + courseTeacherId + ", isMark=" + isMark + ", orderId=" + orderId + ", orderType=" + orderType + ", orderDate="
				+ orderDate + ", teacherMobile=" + teacherMobile + ", mark=" + mark + ", courseDate=" + courseDate + ", teachingCount="
				+ teachingCount + ", timeSlot=" + timeSlot + ", teachingAddress=" + teachingAddress + ", coursePrice=" + coursePrice + ", duration="
				+ duration + ", headImg=" + headImg + ", price=" + price + ", address=" + address + ", typeIds=" + typeIds + ", typeNames="
				+ typeNames + ", teacherId=" + teacherId + ", courseTeacherTeachingCount=" + courseTeacherTeachingCount + ", courseName="
				+ courseName + ", need=" + need + ", courseImage=" + courseImage + ", week=" + week + "]";
	}

	/**
	 * @return the cancelOrderId
	 */
	public int getCancelOrderId() {
		return cancelOrderId;
	}

	/**
	 * @param cancelOrderId
	 *            the cancelOrderId to set
	 */
	public void setCancelOrderId(int cancelOrderId) {
		this.cancelOrderId = cancelOrderId;
	}

	/**
	 * Declared after its accessors but initialised like any other field: it is 0 unless the second
	 * constructor or setCancelOrderId sets it.
	 */
	public int cancelOrderId;

	/**
	 * @return the courseTeacherHeadImg
	 */
	public String getCourseTeacherHeadImg() {
		return courseTeacherHeadImg;
	}

	/**
	 * @param courseTeacherHeadImg
	 *            the courseTeacherHeadImg to set
	 */
	public void setCourseTeacherHeadImg(String courseTeacherHeadImg) {
		this.courseTeacherHeadImg = courseTeacherHeadImg;
	}

	/**
	 * @return the courseTeacherName
	 */
	public String getCourseTeacherName() {
		return courseTeacherName;
	}

	/**
	 * @param courseTeacherName
	 *            the courseTeacherName to set
	 */
	public void setCourseTeacherName(String courseTeacherName) {
		this.courseTeacherName = courseTeacherName;
	}

	/**
	 * @return the courseId
	 */
	public String getCourseId() {
		return courseId;
	}

	/**
	 * @param courseId
	 *            the courseId to set
	 */
	public void setCourseId(String courseId) {
		this.courseId = courseId;
	}

	/**
	 * @return the courseTeacherMark
	 */
	public String getCourseTeacherMark() {
		return courseTeacherMark;
	}

	/**
	 * @param courseTeacherMark
	 *            the courseTeacherMark to set
	 */
	public void setCourseTeacherMark(String courseTeacherMark) {
		this.courseTeacherMark = courseTeacherMark;
	}

	/**
	 * @return the teacherName
	 */
	public String getTeacherName() {
		return teacherName;
	}

	/**
	 * @param teacherName
	 *            the teacherName to set
	 */
	public void setTeacherName(String teacherName) {
		this.teacherName = teacherName;
	}

	/**
	 * @return the startTime
	 */
	public String getStartTime() {
		return startTime;
	}

	/**
	 * @param startTime
	 *            the startTime to set
	 */
	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	/**
	 * @return the courseTeacherId
	 */
	public String getCourseTeacherId() {
		return courseTeacherId;
	}

	/**
	 * @param courseTeacherId
	 *            the courseTeacherId to set
	 */
	public void setCourseTeacherId(String courseTeacherId) {
		this.courseTeacherId = courseTeacherId;
	}

	/**
	 * @return the isMark
	 */
	public int getIsMark() {
		return isMark;
	}

	/**
	 * @param isMark
	 *            the isMark to set
	 */
	public void setIsMark(int isMark) {
		this.isMark = isMark;
	}

	/**
	 * @return the orderId
	 */
	public int getOrderId() {
		return orderId;
	}

	/**
	 * @param orderId
	 *            the orderId to set
	 */
	public void setOrderId(int orderId) {
		this.orderId = orderId;
	}

	/**
	 * @return the orderType
	 */
	public int getOrderType() {
		return orderType;
	}

	/**
	 * @param orderType
	 *            the orderType to set
	 */
	public void setOrderType(int orderType) {
		this.orderType = orderType;
	}

	/**
	 * @return the status
	 */
	public int getStatus() {
		return status;
	}

	/**
	 * @param status
	 *            the status to set
	 */
	public void setStatus(int status) {
		this.status = status;
	}

	/**
	 * @return the orderDate
	 */
	public String getOrderDate() {
		return orderDate;
	}

	/**
	 * @param orderDate
	 *            the orderDate to set
	 */
	public void setOrderDate(String orderDate) {
		this.orderDate = orderDate;
	}

	/**
	 * @return the teacherMobile
	 */
	public String getTeacherMobile() {
		return teacherMobile;
	}

	/**
	 * @param teacherMobile
	 *            the teacherMobile to set
	 */
	public void setTeacherMobile(String teacherMobile) {
		this.teacherMobile = teacherMobile;
	}

	/**
	 * @return the mark
	 */
	public String getMark() {
		return mark;
	}

	/**
	 * @param mark
	 *            the mark to set
	 */
	public void setMark(String mark) {
		this.mark = mark;
	}

	/**
	 * @return the courseDate
	 */
	public String getCourseDate() {
		return courseDate;
	}

	/**
	 * @param courseDate
	 *            the courseDate to set
	 */
	public void setCourseDate(String courseDate) {
		this.courseDate = courseDate;
	}

	/**
	 * @return the teachingCount
	 */
	public String getTeachingCount() {
		return teachingCount;
	}

	/**
	 * @param teachingCount
	 *            the teachingCount to set
	 */
	public void setTeachingCount(String teachingCount) {
		this.teachingCount = teachingCount;
	}

	/**
	 * @return the timeSlot
	 */
	public String getTimeSlot() {
		return timeSlot;
	}

	/**
	 * @param timeSlot
	 *            the timeSlot to set
	 */
	public void setTimeSlot(String timeSlot) {
		this.timeSlot = timeSlot;
	}

	/**
	 * @return the teachingAddress
	 */
	public String getTeachingAddress() {
		return teachingAddress;
	}

	/**
	 * @param teachingAddress
	 *            the teachingAddress to set
	 */
	public void setTeachingAddress(String teachingAddress) {
		this.teachingAddress = teachingAddress;
	}

	/**
	 * @return the coursePrice
	 */
	public String getCoursePrice() {
		return coursePrice;
	}

	/**
	 * @param coursePrice
	 *            the coursePrice to set
	 */
	public void setCoursePrice(String coursePrice) {
		this.coursePrice = coursePrice;
	}

	/**
	 * @return the duration
	 */
	public String getDuration() {
		return duration;
	}

	/**
	 * @param duration
	 *            the duration to set
	 */
	public void setDuration(String duration) {
		this.duration = duration;
	}

	/**
	 * @return the headImg
	 */
	public String getHeadImg() {
		return headImg;
	}

	/**
	 * @param headImg
	 *            the headImg to set
	 */
	public void setHeadImg(String headImg) {
		this.headImg = headImg;
	}

	/**
	 * @return the price
	 */
	public String getPrice() {
		return price;
	}

	/**
	 * @param price
	 *            the price to set
	 */
	public void setPrice(String price) {
		this.price = price;
	}

	/**
	 * @return the address
	 */
	public String getAddress() {
		return address;
	}

	/**
	 * @param address
	 *            the address to set
	 */
	public void setAddress(String address) {
		this.address = address;
	}

	/**
	 * @return the typeIds
	 */
	public String getTypeIds() {
		return typeIds;
	}

	/**
	 * @param typeIds
	 *            the typeIds to set
	 */
	public void setTypeIds(String typeIds) {
		this.typeIds = typeIds;
	}

	/**
	 * @return the typeNames
	 */
	public String getTypeNames() {
		return typeNames;
	}

	/**
	 * @param typeNames
	 *            the typeNames to set
	 */
	public void setTypeNames(String typeNames) {
		this.typeNames = typeNames;
	}

	/**
	 * @return the teacherId
	 */
	public String getTeacherId() {
		return teacherId;
	}

	/**
	 * @param teacherId
	 *            the teacherId to set
	 */
	public void setTeacherId(String teacherId) {
		this.teacherId = teacherId;
	}

	/**
	 * @return the courseTeacherTeachingCount
	 */
	public String getCourseTeacherTeachingCount() {
		return courseTeacherTeachingCount;
	}

	/**
	 * @param courseTeacherTeachingCount
	 *            the courseTeacherTeachingCount to set
	 */
	public void setCourseTeacherTeachingCount(String courseTeacherTeachingCount) {
		this.courseTeacherTeachingCount = courseTeacherTeachingCount;
	}

	/**
	 * @return the courseName
	 */
	public String getCourseName() {
		return courseName;
	}

	/**
	 * @param courseName
	 *            the courseName to set
	 */
	public void setCourseName(String courseName) {
		this.courseName = courseName;
	}

	/**
	 * @return the need
	 */
	public String getNeed() {
		return need;
	}

	/**
	 * @param need
	 *            the need to set
	 */
	public void setNeed(String need) {
		this.need = need;
	}

	/**
	 * @return the courseImage
	 */
	public String getCourseImage() {
		return courseImage;
	}

	/**
	 * @param courseImage
	 *            the courseImage to set
	 */
	public void setCourseImage(String courseImage) {
		this.courseImage = courseImage;
	}

	/**
	 * @return the week
	 */
	public String getWeek() {
		return week;
	}

	/**
	 * @param week
	 *            the week to set
	 */
	public void setWeek(String week) {
		this.week = week;
	}

	public String getCheckinCode() {
		return checkinCode;
	}

	public void setCheckinCode(String checkinCode) {
		this.checkinCode = checkinCode;
	}

	/**
	 * @return the commentsFlag
	 */
	public String getCommentsFlag() {
		return commentsFlag;
	}

	/**
	 * @param commentsFlag
	 *            the commentsFlag to set
	 */
	public void setCommentsFlag(String commentsFlag) {
		this.commentsFlag = commentsFlag;
	}

	/**
	 * @return the isRedBag
	 */
	public String getIsRedBag() {
		return isRedBag;
	}

	/**
	 * @param isRedBag
	 *            the isRedBag to set
	 */
	public void setIsRedBag(String isRedBag) {
		this.isRedBag = isRedBag;
	}

}
