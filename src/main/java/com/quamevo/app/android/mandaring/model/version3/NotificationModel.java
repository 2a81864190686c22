/*
 * Holds nine integer settings, one for each kind of message the names cover: order stages, coupons
 * and the system version. Each value sits in a private field that is reached only through a plain
 * getter and setter pair. The setters do no checks, so any int is accepted and callers decide what
 * each number means. No constructor sets the fields, so a new instance reports 0 for every setting
 * until its setter is called.
 */
package com.quamevo.app.android.mandaring.model.version3;

public class NotificationModel {
    private int orderSuccessConf;
    private int orderStartingConf;
    private int orderPurchaseCompleteConf;
    private int orderOutdatingConf;
    private int orderOutdatedConf;
    private int orderDrawbackConf;
    private int couponInvitecodeConf;
    private int couponPromotionConf;
    /**
     * Nothing in this class lists the fields, so a new setting needs its own field plus a matching
     * getter and setter.
     */
    private int systemVersionConf;

    /**
     * Returns the stored value unchanged, which is 0 if the setter was never called.
     */
    public int getOrderSuccessConf() {
        return orderSuccessConf;
    }

    /**
     * Overwrites the value with no range check, so negative or large ints are kept as given.
     */
    public void setOrderSuccessConf(int orderSuccessConf) {
        this.orderSuccessConf = orderSuccessConf;
    }

    public int getOrderStartingConf() {
        return orderStartingConf;
    }

    public void setOrderStartingConf(int orderStartingConf) {
        this.orderStartingConf = orderStartingConf;
    }

    public int getOrderPurchaseCompleteConf() {
        return orderPurchaseCompleteConf;
    }

    public void setOrderPurchaseCompleteConf(int orderPurchaseCompleteConf) {
        this.orderPurchaseCompleteConf = orderPurchaseCompleteConf;
    }

    public int getOrderOutdatingConf() {
        return orderOutdatingConf;
    }

    public void setOrderOutdatingConf(int orderOutdatingConf) {
        this.orderOutdatingConf = orderOutdatingConf;
    }

    public int getOrderOutdatedConf() {
        return orderOutdatedConf;
    }

    public void setOrderOutdatedConf(int orderOutdatedConf) {
        this.orderOutdatedConf = orderOutdatedConf;
    }

    public int getOrderDrawbackConf() {
        return orderDrawbackConf;
    }

    public void setOrderDrawbackConf(int orderDrawbackConf) {
        this.orderDrawbackConf = orderDrawbackConf;
    }

    public int getCouponInvitecodeConf() {
        return couponInvitecodeConf;
    }

    public void setCouponInvitecodeConf(int couponInvitecodeConf) {
        this.couponInvitecodeConf = couponInvitecodeConf;
    }

    public int getCouponPromotionConf() {
        return couponPromotionConf;
    }

    public void setCouponPromotionConf(int couponPromotionConf) {
        this.couponPromotionConf = couponPromotionConf;
    }

    public int getSystemVersionConf() {
        return systemVersionConf;
    }

    public void setSystemVersionConf(int systemVersionConf) {
        this.systemVersionConf = systemVersionConf;
    }
}
