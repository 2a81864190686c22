/*
 * Carries one order's id, type and status, three display strings and three integer permission
 * values. All nine are private and reached through plain getters and setters that store whatever
 * they receive, so null strings and any int pass through unchanged. No constructor is declared, so
 * the strings start as null and the ints as 0 until they are set.
 */
package com.quamevo.app.android.mandaring.model.version3;

public class OrderDetailModel {
    private String orderId;
    private int orderType;
    private int orderStatus;
    /**
     * The display strings are kept apart from the numeric orderStatus, and nothing here derives
     * one from the other, so callers must set both to keep them in step.
     */
    private String orderDisplayStatus;
    private String orderDisplayOperate;
    private String orderDisplayAction;
    private int canComment;
    private int canCancle;
    private int canDrawback;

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

    public String getOrderDisplayStatus() {
        return orderDisplayStatus;
    }

    public void setOrderDisplayStatus(String orderDisplayStatus) {
        this.orderDisplayStatus = orderDisplayStatus;
    }

    public String getOrderDisplayOperate() {
        return orderDisplayOperate;
    }

    public void setOrderDisplayOperate(String orderDisplayOperate) {
        this.orderDisplayOperate = orderDisplayOperate;
    }

    public String getOrderDisplayAction() {
        return orderDisplayAction;
    }

    public void setOrderDisplayAction(String orderDisplayAction) {
        this.orderDisplayAction = orderDisplayAction;
    }

    public int getCanComment() {
        return canComment;
    }

    public void setCanComment(int canComment) {
        this.canComment = canComment;
    }

    public int getCanCancle() {
        return canCancle;
    }

    public void setCanCancle(int canCancle) {
        this.canCancle = canCancle;
    }

    public int getCanDrawback() {
        return canDrawback;
    }

    public void setCanDrawback(int canDrawback) {
        this.canDrawback = canDrawback;
    }
}
