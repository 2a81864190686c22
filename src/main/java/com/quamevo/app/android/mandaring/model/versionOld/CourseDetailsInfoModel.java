/*
 * Holds the details of one course for display: course, teacher and venue text, group-forming
 * counters, facility and audience flags, the latest comment and a rating. Many fields are public
 * and also have getters and setters, so callers may reach them either way with the same effect,
 * while the rest are private and reachable only through their accessors. Values are stored as
 * given. The one derived value is getEndTime, which adds duration to startTime and returns an
 * "HH:mm" string that wraps past midnight. It therefore needs both fields set to parseable text
 * before it is called.
 */
package com.quamevo.app.android.mandaring.model.versionOld;

import java.util.ArrayList;

public class CourseDetailsInfoModel {

	/**
	 * Public fields like this one can be written directly, bypassing the setter; the setters hold
	 * no extra logic, so both routes give the same result.
	 */
	public int courseId;
	/**
	 * Unlike courseId, the teacher id is kept as text.
	 */
	public String teacherId;
	public String mark;
	public String courseDate;
	public String number;
	public String baName;
	public String teacherName;
	public String surplusNumber;
	public String teachingCount;
	public String teacherPrice;
	public String typeName;
	public String startTime;
	public String resume;
	public String duration;
	public String headUrl;
	public String headImg;
	public String img_url;
	public String address;
	public String typeNames;
	public String courseName;
	public String description;
	public String price;
	public String need;
	public String contact_mobile;
	public int courseTypeId;
	/**
	 * Arrays are kept by reference, so the caller and this object share the same array through the
	 * setter and the getter.
	 */
	public String[] photo_wall;
	public String[] headImgs;
	/**
	 * No constructor is declared, so every String field, public or private, starts as null and
	 * every number as 0.
	 */
	private String earlyTime;

	public int studentId;

	private String businessType;
	private int instid;
	private String instname;
	private String instheadimg;
	private String insttype;
	private String inst_coursecount;

	public int teacherLimitNum;

	public int showRemainFlag;

	private String closingDuration;// 显剩余时间(N天之内显示)

	private int makerNumber;// 成团人数

	private int minNumber;

	private int surplusMillisecond;// 成团剩余秒数倒计时

	private int surplusMinute;// 成团剩余分钟

	private int isTriggerCourse;// 是否成团（0-未成团，1-已成团, 2-可能开班,3-未开课)

	// 健身房信息
	public double latitude;
	public double longitude;
	public String gymContactNumber;
	public String gymType;
	public int hasEquWifi;// 0.没有Wi_Fi，1.有Wi_Fi
	public int hasEquShower;// 1.有淋浴室，0.无
	public int hasEquLock;// 1.有锁柜，0.无
	public int courseDesGender;// 课程适用性别 0-不限 1-男 2-女
	public int courseDesLevel;// 课程训练科学度 0-不限 1-初级 2-进阶
	public int isMN;// 是否显示满盾 1：显示，0：隐藏
	public String courseDesCrowd;// 课程适用人群
	public String courseDesTips;// 课程小贴士
	public String isAnytime;// 是否是随上

	/**
	 * Null until setNearCourseComment is called; callers must check it before reading the comment.
	 */
	private GymCommentModel nearCourseComment;// 最新评论

	/**
	 * Shared by reference with whoever passed the list in.
	 */
	private ArrayList<String> commentsImgList;// 评论图片列表

	private int courseCommentsCount;// 评论数

	/**
	 * A double, whereas mark above is kept as a String; the two are filled independently.
	 */
	private double avgMark; // 课程平均星级

	public int getIsTriggerCourse() {
		return isTriggerCourse;
	}

	public void setIsTriggerCourse(int isTriggerCourse) {
		this.isTriggerCourse = isTriggerCourse;
	}

	public int getSurplusMinute() {
		return surplusMinute;
	}

	public void setSurplusMinute(int surplusMinute) {
		this.surplusMinute = surplusMinute;
	}

	public int getSurplusMillisecond() {
		return surplusMillisecond;
	}

	public void setSurplusMillisecond(int surplusMillisecond) {
		this.surplusMillisecond = surplusMillisecond;
	}

	public int getMinNumber() {
		return minNumber;
	}

	public void setMinNumber(int minNumber) {
		this.minNumber = minNumber;
	}

	public int getMakerNumber() {
		return makerNumber;
	}

	public void setMakerNumber(int makerNumber) {
		this.makerNumber = makerNumber;
	}

	public String getClosingDuration() {
		return closingDuration;
	}

	public void setClosingDuration(String closingDuration) {
		this.closingDuration = closingDuration;
	}

	public int getShowRemainFlag() {
		return showRemainFlag;
	}

	public void setShowRemainFlag(int showRemainFlag) {
		this.showRemainFlag = showRemainFlag;
	}

	public int getIsMN() {
		return isMN;
	}

	public void setIsMN(int isMN) {
		this.isMN = isMN;
	}

	public int getTeacherLimitNum() {
		return teacherLimitNum;
	}

	public void setTeacherLimitNum(int teacherLimitNum) {
		this.teacherLimitNum = teacherLimitNum;
	}

	public String getBusinessType() {
		return businessType;
	}

	public void setBusinessType(String businessType) {
		this.businessType = businessType;
	}

	public int getInstid() {
		return instid;
	}

	public void setInstid(int instid) {
		this.instid = instid;
	}

	public String getInstname() {
		return instname;
	}

	public void setInstname(String instname) {
		this.instname = instname;
	}

	public String getInstheadimg() {
		return instheadimg;
	}

	public void setInstheadimg(String instheadimg) {
		this.instheadimg = instheadimg;
	}

	public String getInsttype() {
		return insttype;
	}

	public void setInsttype(String insttype) {
		this.insttype = insttype;
	}

	public String getInst_coursecount() {
		return inst_coursecount;
	}

	public void setInst_coursecount(String inst_coursecount) {
		this.inst_coursecount = inst_coursecount;
	}

	public String getEarlyTime() {
		return earlyTime;
	}

	public void setEarlyTime(String earlyTime) {
		this.earlyTime = earlyTime;
	}

	public int getCourseId() {
		return courseId;
	}

	public void setCourseId(int courseId) {
		this.courseId = courseId;
	}

	public String getTeacherId() {
		return teacherId;
	}

	public void setTeacherId(String teacherId) {
		this.teacherId = teacherId;
	}

	public String getMark() {
		return mark;
	}

	public void setMark(String mark) {
		this.mark = mark;
	}

	public String getCourseDate() {
		return courseDate;
	}

	public void setCourseDate(String courseDate) {
		this.courseDate = courseDate;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getBaName() {
		return baName;
	}

	public void setBaName(String baName) {
		this.baName = baName;
	}

	public String getTeacherName() {
		return teacherName;
	}

	public void setTeacherName(String teacherName) {
		this.teacherName = teacherName;
	}

	public String getSurplusNumber() {
		return surplusNumber;
	}

	public void setSurplusNumber(String surplusNumber) {
		this.surplusNumber = surplusNumber;
	}

	public String getTeachingCount() {
		return teachingCount;
	}

	public void setTeachingCount(String teachingCount) {
		this.teachingCount = teachingCount;
	}

	public String getTeacherPrice() {
		return teacherPrice;
	}

	public void setTeacherPrice(String teacherPrice) {
		this.teacherPrice = teacherPrice;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getResume() {
		return resume;
	}

	public void setResume(String resume) {
		this.resume = resume;
	}

	public String getDuration() {
		return duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public String getHeadImg() {
		return headImg;
	}

	public void setHeadImg(String headImg) {
		this.headImg = headImg;
	}

	public String getImg_url() {
		return img_url;
	}

	public void setImg_url(String img_url) {
		this.img_url = img_url;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getTypeNames() {
		return typeNames;
	}

	public void setTypeNames(String typeNames) {
		this.typeNames = typeNames;
	}

	public String getCourseName() {
		return courseName;
	}

	public void setCourseName(String courseName) {
		this.courseName = courseName;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getNeed() {
		return need;
	}

	public void setNeed(String need) {
		this.need = need;
	}

	public String getContact_mobile() {
		return contact_mobile;
	}

	public void setContact_mobile(String contact_mobile) {
		this.contact_mobile = contact_mobile;
	}

	public int getCourseTypeId() {
		return courseTypeId;
	}

	public void setCourseTypeId(int courseTypeId) {
		this.courseTypeId = courseTypeId;
	}

	public String[] getPhoto_wall() {
		return photo_wall;
	}

	public void setPhoto_wall(String[] photo_wall) {
		this.photo_wall = photo_wall;
	}

	public String[] getHeadImgs() {
		return headImgs;
	}

	public void setHeadImgs(String[] headImgs) {
		this.headImgs = headImgs;
	}

	public int getStudentId() {
		return studentId;
	}

	public void setStudentId(int studentId) {
		this.studentId = studentId;
	}

	public String getHeadUrl() {
		return headUrl;
	}

	public void setHeadUrl(String headUrl) {
		this.headUrl = headUrl;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public String getGymContactNumber() {
		return gymContactNumber;
	}

	public void setGymContactNumber(String gymContactNumber) {
		this.gymContactNumber = gymContactNumber;
	}

	public String getGymType() {
		return gymType;
	}

	public void setGymType(String gymType) {
		this.gymType = gymType;
	}

	public int getHasEquWifi() {
		return hasEquWifi;
	}

	public void setHasEquWifi(int hasEquWifi) {
		this.hasEquWifi = hasEquWifi;
	}

	public int getHasEquShower() {
		return hasEquShower;
	}

	public void setHasEquShower(int hasEquShower) {
		this.hasEquShower = hasEquShower;
	}

	public int getHasEquLock() {
		return hasEquLock;
	}

	public void setHasEquLock(int hasEquLock) {
		this.hasEquLock = hasEquLock;
	}

	public int getCourseDesGender() {
		return courseDesGender;
	}

	public void setCourseDesGender(int courseDesGender) {
		this.courseDesGender = courseDesGender;
	}

	public int getCourseDesLevel() {
		return courseDesLevel;
	}

	public void setCourseDesLevel(int courseDesLevel) {
		this.courseDesLevel = courseDesLevel;
	}

	public String getCourseDesCrowd() {
		return courseDesCrowd;
	}

	public void setCourseDesCrowd(String courseDesCrowd) {
		this.courseDesCrowd = courseDesCrowd;
	}

	public String getCourseDesTips() {
		return courseDesTips;
	}

	public void setCourseDesTips(String courseDesTips) {
		this.courseDesTips = courseDesTips;
	}

	public String getIsAnytime() {
		return isAnytime;
	}

	public void setIsAnytime(String isAnytime) {
		this.isAnytime = isAnytime;
	}

	public GymCommentModel getNearCourseComment() {
		return nearCourseComment;
	}

	public void setNearCourseComment(GymCommentModel nearCourseComment) {
		this.nearCourseComment = nearCourseComment;
	}

	public ArrayList<String> getCommentsImgList() {
		return commentsImgList;
	}

	public void setCommentsImgList(ArrayList<String> commentsImgList) {
		this.commentsImgList = commentsImgList;
	}

	public int getCourseCommentsCount() {
		return courseCommentsCount;
	}

	public void setCourseCommentsCount(int courseCommentsCount) {
		this.courseCommentsCount = courseCommentsCount;
	}

	public double getAvgMark() {
		return avgMark;
	}

	public void setAvgMark(double avgMark) {
		this.avgMark = avgMark;
	}

	/**
	 * Works on whole minutes: startTime must be "H:M" text with numeric parts, and duration must
	 * be a whole number of minutes as text. A null startTime causes a NullPointerException. A null
	 * or non-numeric part causes a NumberFormatException. A startTime without ":" causes an
	 * ArrayIndexOutOfBoundsException. Example: "09:45" with "90" gives m = 45 + 30 = 75 and h = 9
	 * + 1 = 10, then the carry gives 11:15.
	 */
	public String getEndTime() {
		int h = 0;
		int m = 0;
		// Any part after a second ":", such as seconds in "09:45:00", is ignored, because only
		// times[0] and times[1] are read.
		String[] times = startTime.split(":");
		// Splitting duration into duration % 60 minutes and duration / 60 hours keeps m at most 59
		// + 59 = 118 for a start minute of 0 to 59 and a non-negative duration, so the single
		// carry below always brings it under 60.
		m = Integer.parseInt(times[1]) + Integer.parseInt(duration) % 60;
		h = Integer.parseInt(times[0]) + Integer.parseInt(duration) / 60;
		if (m >= 60) {
			m -= 60;
			h++;
		}
		// Subtracts 24 only once, so the hour wraps into 0 to 23 only while the start hour plus
		// the duration's hours stays below 48. For example, "23:30" with "45" gives h = 24, which
		// becomes 0, and the result is "00:15".
		if (h >= 24) {
			h -= 24;
		}
		// Pads single digits with a leading zero, so 0 hours and 5 minutes become "00:05".
		String hour = (h < 10 ? "0" + h : h + "");
		String min = (m < 10 ? ("0" + m) : m + "");
		return hour + ":" + min;
	}

}
