/*
 * Holds the details of one class, or league course, as a plain data object: its type, time, venue,
 * price, seat counts, status codes, teacher and display tags. About half the values are public
 * fields and the rest are private. Every field, public or private, also has a getter and setter
 * pair, so callers may use either path and both reach the same storage. In this class the comment
 * describing a field sits on the line after that field, not before it. Nothing here checks or
 * links related values, so the object holds whatever a caller or parser last stored.
 */
package com.quamevo.app.android.mandaring.model.versionOld;

/**
 * 联赛课程详情
 */
public class LeagueClassDetailsInfoModel {

	 
	/**
	 * Starts at 0, so an instance built by either constructor reads as not bookable until
	 * something sets it to 1; neither constructor takes this value.
	 */
	public int is_appointment = 0;
	// 缺省值 0，表示课不可预约 状态为可预约时，值为 1
	public String typeName;
	// 课程品种 例如瑜伽•普拉提、功能训练
	public String courseName;
	// 课程名称 例如  瑜伽塑形课程、普拉提有氧课程
	public String need;
	// 课程适合人群 例如适合所有人。
	public long id;
	// 课程包Id
	public String startTime;
	// 上课时间 例如 09:30
	public String duration;
	// 课程时长 例如 50分钟
	public String baName;
	// 馆名称
	public String address;
	// 馆地址
	public String price;
	// 价格 例如 0.01、50
	public int number;
	// 课程包内课程个数，不做显示
	public String token;
	// token
	public String courseDate;
	// 上课日期
	public int courseId;
	// 课程Id
	public String surplusNumber;
	// 是否显示剩余名额 例如：剩余3个名额
	public String week;

	// 星期 例如：周五
	public int status;
	
	// 课状态: 0 代表该课尚未开放预约（状态为尚未开放预约时，值为 0 ) ，1 代表该课已被抢约（状态为已被抢约时，值为 1) ，2 代表该课正常可预约状态（即状态为可预约、已被抢约、不可取消时，值为 2） ，3 代表该课为会员可约状态（状态为会员可约时，值为 3) ，4 代表该课已取消预约（状态为已取消时，值为 4） ，5 代表该课环信取消预约（状态为环信取消时，值为 5) ，6 代表该课已完成上课（状态为已完成上课时，值为 6）
	public int showSNumberFlag = 0;
	// 是否显示剩余名额
	public int surplusSeats;
	// 剩余名额数量 '10'
	
	public String gymName;
	/**
	 * No default is written, so this reads 0 until setPromotFlag is called.
	 */
	public int promotFlag;
	
	/**
	 * Because an int field defaults to 0 and only 1 marks a VIP course, an unset instance reads as
	 * a normal course.
	 */
	public int vipTag; //普通课、VIP课的区别，1：vip课，非1：普通课
	/**
	 * Starts null, so until it is set it matches neither "Y" nor "N" and a caller comparing
	 * strings must allow for that.
	 */
	public String isAnytime; // Y为vip包所享有课程，N为非Vip包所享有课程
	private String isFav; // 是否为常上课程 例如：Y、N  
	private String surplusQuantity; // 是否显示剩余名额 例如：3
	/**
	 * This string status is kept apart from the public int status. No code here keeps the two in
	 * step, so for example setting status to 2 leaves courseStatus unchanged.
	 */
	private String courseStatus; // 课状态 例如：0、1、2、3、4、5
	/**
	 * Starts at 0.0 until setDistance is called; the class records no unit for it.
	 */
	private double distance; // 距离
	private int showRecommendTag = 0;// 显示推荐:0，不显示， 1：显示
	private String isPtCourseTag; // 是否是PT私教课，0普通课 1 PT私教课
	private int instructorId; // 教员id 上PT课的教员id
	private int teacherId; // 教员Id
	private String teacherName; // 教员名称
	private String showCustomtag; // 是否显示定制Tag （true:显示 false:不显示）
	private String customText; // 定制Tag标签文字
	private String customBGColor; // 定制Tag背颜色
	private String customFontColor; // 定制Tag字体颜色
	
	
	/**
	 * Stored as an int flag; the class does not limit it to 0 or 1.
	 */
	private int mark; // 是否点赞
	private String coursePkgrating; // 课评论
	/**
	 * The field itself starts null, not as an empty string, until setClosingDuration stores a
	 * value such as "01:35:20".
	 */
	private String closingDuration;
	private int makerNumber;//  缺省值0，大于0时排行榜上排名
	private int minNumber; //  缺省值0，大于0时代表开课人数
	
	private int isTriggerCourse; //是否是触发式课程
	
	
	/**
	 * This int is the show-or-hide flag for trigger courses; the text to show is kept separately
	 * in surplusNumberTCMsg. The two are set independently.
	 */
	private int surplusNumberTC; //是否显示触发式课名额
	
	private String surplusNumberTCMsg; //触发式课名额
	 
	
	public int getIsTriggerCourse() {
		return isTriggerCourse;
	}
	public void setIsTriggerCourse(int isTriggerCourse) {
		this.isTriggerCourse = isTriggerCourse;
	}
	public String getSurplusNumberTCMsg() {
		return surplusNumberTCMsg;
	}
	public void setSurplusNumberTCMsg(String surplusNumberTCMsg) {
		this.surplusNumberTCMsg = surplusNumberTCMsg;
	}
	public int getSurplusNumberTC() {
		return surplusNumberTC;
	}
	public void setSurplusNumberTC(int surplusNumberTC) {
		this.surplusNumberTC = surplusNumberTC;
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
	// 缺省值为""，表示课程不进行关闭倒计时，
	//当值为非空时，值为倒计时 如 “01:35:20” 表示距离预约过期还有1小时35分钟20秒
	public String getClosingDuration() {
		return closingDuration;
	}
	public void setClosingDuration(String closingDuration) {
		this.closingDuration = closingDuration;
	}
	
	
	public int getShowRecommendTag() {
		return showRecommendTag;
	}
	public void setShowRecommendTag(int showRecommendTag) {
		this.showRecommendTag = showRecommendTag;
	}
	public String getIsPtCourseTag() {
		return isPtCourseTag;
	}
	public void setIsPtCourseTag(String isPtCourseTag) {
		this.isPtCourseTag = isPtCourseTag;
	}
	public int getInstructorId() {
		return instructorId;
	}
	public void setInstructorId(int instructorId) {
		this.instructorId = instructorId;
	}
	
	public int getTeacherId() {
		return teacherId;
	}
	public void setTeacherId(int teacherId) {
		this.teacherId = teacherId;
	}
	public String getTeacherName() {
		return teacherName;
	}
	public void setTeacherName(String teacherName) {
		this.teacherName = teacherName;
	}
	public String getShowCustomtag() {
		return showCustomtag;
	}
	public void setShowCustomtag(String showCustomtag) {
		this.showCustomtag = showCustomtag;
	}
	public String getCustomText() {
		return customText;
	}
	public void setCustomText(String customText) {
		this.customText = customText;
	}
	public String getCustomBGColor() {
		return customBGColor;
	}
	public void setCustomBGColor(String customBGColor) {
		this.customBGColor = customBGColor;
	}
	public String getCustomFontColor() {
		return customFontColor;
	}
	public void setCustomFontColor(String customFontColor) {
		this.customFontColor = customFontColor;
	}
	public String getCoursePkgrating() {
		return coursePkgrating;
	}
	public void setCoursePkgrating(String coursePkgrating) {
		this.coursePkgrating = coursePkgrating;
	}
	public int getMark() {
		return mark;
	}
	public void setMark(int mark) {
		this.mark = mark;
	}
	
	public int getIs_appointment() {
		return is_appointment;
	}
	public void setIs_appointment(int is_appointment) {
		this.is_appointment = is_appointment;

	}
	/**
	 * Leaves every field at its default: reference fields null, numbers 0, and is_appointment,
	 * showSNumberFlag and showRecommendTag at their declared 0.
	 */
	public LeagueClassDetailsInfoModel() {
	}

	/**
	 * Fills fifteen of the fields by position. The rest keep their defaults, among them number,
	 * surplusNumber, gymName, every flag and every private field. Three parameters are stored
	 * under other names, so mixing up the order silently puts values in the wrong fields.
	 */
	public LeagueClassDetailsInfoModel(long id, String typeName, String leaguetype,
			String courseName, String startTime, String duration,
			String baName, String address, String price, String ticket,
			String courseDate, int courseId, String week, int status,
			int surplusseats) {
		this.id = id;
		this.typeName = typeName;
		// The leaguetype argument is stored as need, the suitable-audience text, so getNeed
		// returns what was passed here.
		this.need = leaguetype;
		this.courseName = courseName;
		this.startTime = startTime;
		this.duration = duration;
		this.baName = baName;
		this.address = address;
		this.price = price;
		// The ticket argument becomes token; a call such as new LeagueClassDetailsInfoModel(5,
		// ..., "abc", ...) with "abc" in the ticket slot makes getToken return "abc".
		this.token = ticket;
		this.courseDate = courseDate;
		this.courseId = courseId;
		this.week = week;
		this.status = status;
		// The seat count goes into the int surplusSeats. The String surplusNumber and
		// surplusQuantity are left null.
		this.surplusSeats = surplusseats;
	}

	@Override
	public String toString() {
		// Lists sixteen values: id, typeName, courseName, need, startTime, duration, baName,
		// address, price, number, token, courseDate, courseId, surplusNumber, week and status. It
		// leaves out the private fields and the flags, and it labels the output
		// LeagueClassDetailsInfo rather than the class name.
		return "LeagueClassDetailsInfo [id=" + id
				+ ", typeName=" + typeName + ", courseName=" + courseName
				+ ", need=" + need + ", startTime=" + startTime + ", duration="
				+ duration + ", baName=" + baName + ", address=" + address
				+ ", price=" + price + ", number=" + number + ", token="
				+ token + ", courseDate=" + courseDate + ", courseId="
				+ courseId + ", surplusNumber=" + surplusNumber + ", week="
				+ week + "status=" + status + "]";
	}
	
	
	
	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}


	public String getTypeName() {
		return typeName;
	}
	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}
	public String getCourseName() {
		return courseName;
	}
	public void setCourseName(String courseName) {
		this.courseName = courseName;
	}
	public String getNeed() {
		return need;
	}
	public void setNeed(String need) {
		this.need = need;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getDuration() {
		return duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public String getBaName() {
		return baName;
	}

	public void setBaName(String baName) {
		this.baName = baName;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public int getNumber() {
		return number;
	}

	public void setNumber(int number) {
		this.number = number;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getCourseDate() {
		return courseDate;
	}

	public void setCourseDate(String courseDate) {
		this.courseDate = courseDate;
	}

	public int getCourseId() {
		return courseId;
	}

	public void setCourseId(int courseId) {
		this.courseId = courseId;
	}

	public String getSurplusNumber() {
		return surplusNumber;
	}

	public void setSurplusNumber(String surplusNumber) {
		this.surplusNumber = surplusNumber;
	}

	public String getWeek() {
		return week;
	}

	public void setWeek(String week) {
		this.week = week;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}


	public int getShowSNumberFlag() {
		return showSNumberFlag;
	}

	public void setShowSNumberFlag(int showSNumberFlag) {
		this.showSNumberFlag = showSNumberFlag;
	}

	public int getSurplusSeats() {
		return surplusSeats;
	}

	public void setSurplusSeats(int surplusSeats) {
		this.surplusSeats = surplusSeats;
	}
	
	public String getGymName() {
		return gymName;
	}

	public void setGymName(String gymName) {
		this.gymName = gymName;
	}
 
	public int getPromotFlag() {
		return promotFlag;
	}
	public void setPromotFlag(int promotFlag) {
		this.promotFlag = promotFlag;
	}
	public int getVipTag() {
		return vipTag;
	}
	public void setVipTag(int vipTag) {
		this.vipTag = vipTag;
	}
	public String getIsAnytime() {
		return isAnytime;
	}
	public void setIsAnytime(String isAnytime) {
		this.isAnytime = isAnytime;
	}
	public String getIsFav() {
		return isFav;
	}
	public void setIsFav(String isFav) {
		this.isFav = isFav;
	}
	public String getSurplusQuantity() {
		return surplusQuantity;
	}
	public void setSurplusQuantity(String surplusQuantity) {
		this.surplusQuantity = surplusQuantity;
	}
	public String getCourseStatus() {
		return courseStatus;
	}
	public void setCourseStatus(String courseStatus) {
		this.courseStatus = courseStatus;
	}

	public double getDistance() {
		return distance;
	}
	public void setDistance(double distance) {
		this.distance = distance;
	}
}
