/*
 * Holds one dated entry of a training list: the date and week text, the category shown that day,
 * its duration and three int flags. The only constructor takes every field, so a partly filled
 * entry cannot be built. Each field has its own getter and setter for later changes.
 */
package com.quamevo.app.android.mandaring.model.versionOld;

/**
 * 训练中日期及课程展示实体类
 */
public class TrainItemModel {

    /**
     * Date and week are separate strings, and nothing here derives one from the other, so callers
     * must keep them consistent.
     */
    private String              trainDate;
    private String              week;
    private int                 trainCategoryId;
    private String              trainCategoryName;
    /**
     * Stored as passed with no range check, so 0 or negative values reach callers unchanged.
     */
    private int                 duration;
    /**
     * isMark, isPackgEnd and isDetailShow are int flags stored without validation.
     */
    private int                 isMark;
    private int                 isPackgEnd;
    private int                 isDetailShow;

    public TrainItemModel(String trainDate, String week, int trainCategoryId, String trainCategoryName
            , int duration, int isMark, int isPackgEnd, int isDetailShow) {
        this.trainDate = trainDate;
        this.week = week;
        this.trainCategoryId = trainCategoryId;
        this.trainCategoryName = trainCategoryName;
        this.duration = duration;
        this.isMark = isMark;
        this.isPackgEnd = isPackgEnd;
        this.isDetailShow = isDetailShow;
    }

    public String getTrainDate() {
        return trainDate;
    }

    public void setTrainDate(String trainDate) {
        this.trainDate = trainDate;
    }

    public String getWeek() {
        return week;
    }

    public void setWeek(String week) {
        this.week = week;
    }

    public int getTrainCategoryId() {
        return trainCategoryId;
    }

    public void setTrainCategoryId(int trainCategoryId) {
        this.trainCategoryId = trainCategoryId;
    }

    public String getTrainCategoryName() {
        return trainCategoryName;
    }

    public void setTrainCategoryname(String trainCategoryName) {
        this.trainCategoryName = trainCategoryName;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getIsMark() {
        return isMark;
    }

    public void setIsMark(int isMark) {
        this.isMark = isMark;
    }

    public int getIsPackgEnd() {
        return isPackgEnd;
    }

    public void setIsPackgEnd(int isPackgEnd) {
        this.isPackgEnd = isPackgEnd;
    }

    public int getIsDetailShow() {
        return isDetailShow;
    }

    public void setIsDetailShow(int isDetailShow) {
        this.isDetailShow = isDetailShow;
    }
}
