/*
 * Bundles what one order list entry shows: identifying numbers, a status held both as an int and
 * as a ready string, several lines of text, and image and gym details. Its thirteen private fields
 * are exposed through plain getters and setters that accept any value without checks. With no
 * constructor, the string fields stay null and the int fields stay 0 until they are set.
 */
package com.quamevo.app.android.mandaring.model.version3;

public class OrderListItemModel {
    private String orderId;
    private int orderType;
    private int orderStatus;
    /**
     * This text is stored separately from orderStatus, and no code here builds one from the other,
     * so both must be set for them to agree.
     */
    private String orderStatusString;
    private String orderTitle;
    private String orderSubtitle;
    private String orderContent;
    /**
     * Held as a String, so a code with leading zeros or letters is kept exactly as given.
     */
    private String checkinCode;
    private int courseId;
    /**
     * drawbackStatus and canDrawback are independent ints, and setting one never changes the
     * other.
     */
    private int drawbackStatus;
    private int canDrawback;
    private String imgUrl;
    private String gymName;

    public String getGymName() {
        return gymName;
    }

    public void setGymName(String gymName) {
        this.gymName = gymName;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public int getCanDrawback() {
        return canDrawback;
    }

    public void setCanDrawback(int canDrawback) {
        this.canDrawback = canDrawback;
    }

    public int getDrawbackStatus() {
        return drawbackStatus;
    }

    public void setDrawbackStatus(int drawbackStatus) {
        this.drawbackStatus = drawbackStatus;
    }

    public int getCourseId() {
        return courseId;
    }

    public void setCourseId(int courseId) {
        this.courseId = courseId;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public int getOrderType() {
        return orderType;
    }

    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }

    public int getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(int orderStatus) {
        this.orderStatus = orderStatus;
    }

    public String getOrderStatusString() {
        return orderStatusString;
    }

    public void setOrderStatusString(String orderStatusString) {
        this.orderStatusString = orderStatusString;
    }

    public String getOrderTitle() {
        return orderTitle;
    }

    public void setOrderTitle(String orderTitle) {
        this.orderTitle = orderTitle;
    }

    public String getOrderSubtitle() {
        return orderSubtitle;
    }

    public void setOrderSubtitle(String orderSubtitle) {
        this.orderSubtitle = orderSubtitle;
    }

    public String getOrderContent() {
        return orderContent;
    }

    public void setOrderContent(String orderContent) {
        this.orderContent = orderContent;
    }

    public String getCheckinCode() {
        return checkinCode;
    }

    public void setCheckinCode(String checkinCode) {
        this.checkinCode = checkinCode;
    }
}
