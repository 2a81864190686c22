/*
 * Carries one member's training detail for a date: level, goal, category, schedule position, the
 * paid and unpaid display texts, and several int flags. Every field is public and also has a
 * getter and setter, so either way of reading or writing a field has the same effect. The
 * no-argument constructor leaves ints at 0 and strings null. The full constructor fills every
 * field except hasChangePlan, which stays 0 until setHasChangePlan runs or the field is assigned.
 */
package com.quamevo.app.android.mandaring.model.versionOld;

/**
 * 分类训练详情信息的集合
 **/
public class TrainDetailModel {

    //训练信息
    public      int     memberId;
    /**
     * The date is kept as a string exactly as supplied, and no parsing or format check happens
     * here.
     */
    public      String  currentDate;
    /**
     * isPaid, isRest and the other int flags are stored as given, and nothing here limits them to
     * particular values.
     */
    public      int     isPaid;
    public      String  trainLevel;
    public      String  trainGoal;
    public      String  trainCategory;
    public      int     isRest;
    public      int     trainDays;
    public      int     scheduleIndex;

    /**
     * Two text pairs are held side by side, one for unpaid and one for paid, and this class never
     * picks between them by isPaid.
     */
    public      String  unPaidShowTitle;
    public      String  unPaidShowContent;
    public      String  paidShowTitle;
    public      String  paidShowContent;
    //是否已评价训练
    public      int     hasMark;
    /**
     * The trainLevel text and trainLevelId are separate fields, and nothing here keeps one
     * consistent with the other.
     */
    public      int     trainTempId;
    public      int     trainLevelId;
    //是否调整过课程
    public int hasChangePlan;


    /**
     * Leaves every field at its default, to be filled through setters or the public fields.
     */
    public TrainDetailModel() {

    }

    /**
     * Arguments map one to one onto fields in declaration order, from memberId to trainLevelId;
     * hasChangePlan has no parameter.
     */
    public TrainDetailModel(int memberId, String currentDate, int isPaid, String trainLevel, String trainGoal, String trainCategory
    , int isRest, int trainDays, int scheduleIndex, String unPaidShowTitle, String unPaidShowContent, String paidShowTitle
            , String paidShowContent, int hasMark, int trainTempId, int trainLevelId) {

        // Plain assignment without checks, so null strings and any int values are kept as passed.
        this.memberId = memberId;
        this.currentDate = currentDate;
        this.isPaid = isPaid;
        this.trainLevel = trainLevel;
        this.trainGoal = trainGoal;
        this.trainCategory = trainCategory;
        this.isRest = isRest;
        this.trainDays = trainDays;
        this.scheduleIndex = scheduleIndex;
        this.unPaidShowTitle = unPaidShowTitle;
        this.unPaidShowContent = unPaidShowContent;
        this.paidShowTitle = paidShowTitle;
        this.paidShowContent = paidShowContent;
        this.hasMark = hasMark;
        this.trainTempId = trainTempId;
        this.trainLevelId = trainLevelId;
    }

    public int getHasChangePlan() {
        return hasChangePlan;
    }

    public void setHasChangePlan(int hasChangePlan) {
        this.hasChangePlan = hasChangePlan;
    }

    public int getTrainLevelId() {
        return trainLevelId;
    }

    public void setTrainLevelId(int trainLevelId) {
        this.trainLevelId = trainLevelId;
    }

    public int getTrainTempId() {
        return trainTempId;
    }

    public void setTrainTempId(int trainTempId) {
        this.trainTempId = trainTempId;
    }

    public int getHasMark() {
        return hasMark;
    }

    public void setHasMark(int hasMark) {
        this.hasMark = hasMark;
    }

    public int getMemberId() {
        return memberId;
    }

    public void setMemberId(int memberId) {
        this.memberId = memberId;
    }

    public String getCurrentDate() {
        return currentDate;
    }

    public void setCurrentDate(String currentDate) {
        this.currentDate = currentDate;
    }

    public int getIsPaid() {
        return isPaid;
    }

    public void setIsPaid(int isPaid) {
        this.isPaid = isPaid;
    }

    public String getTrainLevel() {
        return trainLevel;
    }

    public void setTrainLevel(String trainLevel) {
        this.trainLevel = trainLevel;
    }

    public String getTrainGoal() {
        return trainGoal;
    }

    public void setTrainGoal(String trainGoal) {
        this.trainGoal = trainGoal;
    }

    public String getTrainCategory() {
        return trainCategory;
    }

    public void setTrainCategory(String trainCategory) {
        this.trainCategory = trainCategory;
    }

    public int getIsRest() {
        return isRest;
    }

    public void setIsRest(int isRest) {
        this.isRest = isRest;
    }

    public int getTrainDays() {
        return trainDays;
    }

    public void setTrainDays(int trainDays) {
        this.trainDays = trainDays;
    }

    public int getScheduleIndex() {
        return scheduleIndex;
    }

    public void setScheduleIndex(int scheduleIndex) {
        this.scheduleIndex = scheduleIndex;
    }

    public String getUnPaidShowTitle() {
        return unPaidShowTitle;
    }

    public void setUnPaidShowTitle(String unPaidShowTitle) {
        this.unPaidShowTitle = unPaidShowTitle;
    }

    public String getUnPaidShowContent() {
        return unPaidShowContent;
    }

    public void setUnPaidShowContent(String unPaidShowContent) {
        this.unPaidShowContent = unPaidShowContent;
    }

    public String getPaidShowTitle() {
        return paidShowTitle;
    }

    public void setPaidShowTitle(String paidShowTitle) {
        this.paidShowTitle = paidShowTitle;
    }

    public String getPaidShowContent() {
        return paidShowContent;
    }

    public void setPaidShowContent(String paidShowContent) {
        this.paidShowContent = paidShowContent;
    }
}
