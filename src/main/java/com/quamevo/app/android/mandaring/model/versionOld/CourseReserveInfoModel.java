/*
 * Keeps the state of one course reservation in a single shared instance. The constructor is
 * private, and getInstance creates the object on its first call and returns that same object
 * afterwards, so all callers see the same fields. clearInstance, or setCourseReserveInfo(null),
 * empties the shared slot; the next getInstance then starts again from the constructor's defaults,
 * while any object obtained earlier keeps its old values.
 */
package com.quamevo.app.android.mandaring.model.versionOld;

/**
 * 课程预定详情
 */
public class CourseReserveInfoModel {

    private int courseId;

    private String courseDate;

    private String orderDate;

    private int select_day;

    private int reserve_state;//0:未预定,1:已预约成功,2:选课等待,3:预约失败,4：课程已取消,5:取消体验

    private boolean isCancelMode;

    private int cancelOrderId;

    private String myCourse;

    private String courseName;

    private String gymName;

    private String address;

    private String gymId;

    private int cancelId;

    private String sign_code;

    private int sign_status;//0：未考勤，1：已考勤，2：失约

    private int course_status;//0:未开始,1：已上课,2：已结束

    private int vipTag;//vip课程标识

    private String isAnytime;//预约类型(Y:可约，C:未约)

    public String getIsAnytime() {
        return isAnytime;
    }

    public void setIsAnytime(String isAnytime) {
        this.isAnytime = isAnytime;
    }

    public int getVipTag() {
        return vipTag;
    }

    public void setVipTag(int vipTag) {
        this.vipTag = vipTag;
    }

    public int getCourse_status() {
        return course_status;
    }

    public void setCourse_status(int course_status) {
        this.course_status = course_status;
    }

    public int getSign_status() {
        return sign_status;
    }

    public void setSign_status(int sign_status) {
        this.sign_status = sign_status;
    }

    public String getSign_code() {
        return sign_code;
    }

    public void setSign_code(String sign_code) {
        this.sign_code = sign_code;
    }

    public int getCancelId() {
        return cancelId;
    }

    public void setCancelId(int cancelId) {
        this.cancelId = cancelId;
    }

    public String getGymId() {
        return gymId;
    }

    public void setGymId(String gymId) {
        this.gymId = gymId;
    }

    /**
     * The code of the course's gym, as found in the gym's sign-in QR code: the gym id.
     */
    public String getGymCode() {
        // Reads the same field as getGymId, so setGymId also changes what this returns.
        return gymId;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCourseName() {
        return courseName;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public String getGymName() {
        return gymName;
    }

    public void setGymName(String gymName) {
        this.gymName = gymName;
    }

    public String getMyCourse() {
        return myCourse;
    }

    public void setMyCourse(String myCourse) {
        this.myCourse = myCourse;
    }

    public int getCourseId() {
        return courseId;
    }

    public void setCourseId(int courseId) {
        this.courseId = courseId;
    }

    public String getCourseDate() {
        return courseDate;
    }

    public void setCourseDate(String courseDate) {
        this.courseDate = courseDate;
    }

    public String getOrderDate() {
        return orderDate;
    }

    public void setOrderDate(String orderDate) {
        this.orderDate = orderDate;
    }

    public int getSelect_day() {
        return select_day;
    }

    public void setSelect_day(int select_day) {
        this.select_day = select_day;
    }

    public int getReserve_state() {
        return reserve_state;
    }

    public void setReserve_state(int reserve_state) {
        this.reserve_state = reserve_state;
    }

    public boolean isCancelMode() {
        return isCancelMode;
    }

    public void setCancelMode(boolean isCancelMode) {
        this.isCancelMode = isCancelMode;
    }

    public int getCancelOrderId() {
        return cancelOrderId;
    }

    public void setCancelOrderId(int cancelOrderId) {
        this.cancelOrderId = cancelOrderId;
    }

    /**
     * Static slot shared by every caller; it is null before the first getInstance and after
     * clearInstance.
     */
    private static CourseReserveInfoModel courseReserveInfo;

    /**
     * Unlike getInstance, this never creates an object, so it returns null while the slot is
     * empty.
     */
    public static CourseReserveInfoModel getCourseReserveInfo() {
        return courseReserveInfo;
    }

    /**
     * Replaces the shared object with any instance or with null. Because the constructor is
     * private, any non-null argument must have been created through getInstance.
     */
    public static void setCourseReserveInfo(CourseReserveInfoModel courseReserveInfo) {
        CourseReserveInfoModel.courseReserveInfo = courseReserveInfo;
    }

    /**
     * Creates the object only on the first call, or after the slot was cleared; every other call
     * returns the stored one.
     */
    public static CourseReserveInfoModel getInstance() {
        if (courseReserveInfo == null)
            courseReserveInfo = new CourseReserveInfoModel();
        return courseReserveInfo;
    }

    /**
     * Although called on an instance, it clears the static slot and not this object's fields. The
     * caller's reference still holds its values, and the next getInstance builds a fresh default
     * object.
     */
    public void clearInstance() {
        courseReserveInfo = null;
    }

    /**
     * Sets every String to empty text rather than null, so a fresh instance can be read without
     * null checks. Each int starts at 0, which for the status fields is the first code listed in
     * their comments.
     */
    private CourseReserveInfoModel() {
        courseId = 0;
        courseDate = "";
        orderDate = "";
        select_day = 0;
        reserve_state = 0;
        isCancelMode = false;
        cancelOrderId = 0;
        myCourse = "";
        courseName = "";
        gymName = "";
        address = "";
        gymId = "";
        cancelId = 0;
        sign_code = "";
        sign_status = 0;
        course_status = 0;
        vipTag = 0;
        isAnytime = "";
    }
}
