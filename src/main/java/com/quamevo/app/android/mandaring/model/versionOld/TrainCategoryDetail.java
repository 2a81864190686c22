/*
 * Data holder for one training category, built in one of two shapes. The short form carries id,
 * name, description and showUrl. The full form carries duration, the texts for recommended courses
 * without a duration, course types and recommended courses. Each constructor leaves the other
 * shape's fields at Java defaults, so readers must expect null lists in the short form and a null
 * showUrl in the full form. Getters and setters give plain access to every field.
 */
package com.quamevo.app.android.mandaring.model.versionOld;

import java.util.ArrayList;

/**
 * 按训练目标和训练效果分类的实体类
 **/
public class TrainCategoryDetail {

    private int                         trainCategoryId;
    private String                      trainCategoryName;
    private String                      trainCategoryDes;
    private int                         trainDuration;
    //推荐课程无时长的标题
    private String                      unRecomTitle;
    //推荐课程无时长下的内容
    private String                      unRecomContent;
    private ArrayList<CourseTypeModel>  courseTypes;
    private ArrayList<CourseDetailsInfoModel> recomCourses;

    private String showUrl;

    //默认产品提供跳转详情的url
    public TrainCategoryDetail(int trainCategoryId, String trainCategoryName, String trainCategoryDes, String showUrl) {
        // With this constructor, trainDuration stays 0 and unRecomTitle, unRecomContent,
        // courseTypes and recomCourses stay null.
        this.trainCategoryId = trainCategoryId;
        this.trainCategoryName = trainCategoryName;
        this.trainCategoryDes = trainCategoryDes;
        this.showUrl = showUrl;
    }

    /**
     * Full form; it does not set showUrl, which stays null until setShowUrl is called.
     */
    public TrainCategoryDetail(int trainCategoryId, String trainCategoryName, String trainCategoryDes
    ,int trainDuration, String unRecomTitle, String unRecomContent
            , ArrayList<CourseTypeModel> courseTypes, ArrayList<CourseDetailsInfoModel> recomCourses) {
        this.trainCategoryId = trainCategoryId;
        this.trainCategoryName = trainCategoryName;
        this.trainCategoryDes = trainCategoryDes;
        this.trainDuration = trainDuration;
        this.unRecomTitle = unRecomTitle;
        this.unRecomContent = unRecomContent;
        // The lists are stored as given, not copied, so later changes the caller makes to them
        // show through getCourseTypes and getRecomCourses.
        this.courseTypes = courseTypes;
        this.recomCourses = recomCourses;
    }

    public String getShowUrl() {
        return showUrl;
    }

    public void setShowUrl(String showUrl) {
        this.showUrl = showUrl;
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

    public void setTrainCategoryName(String trainCategoryName) {
        this.trainCategoryName = trainCategoryName;
    }

    public String getTrainCategoryDes() {
        return trainCategoryDes;
    }

    public void setTrainCategoryDes(String trainCategoryDes) {
        this.trainCategoryDes = trainCategoryDes;
    }

    public int getTrainDuration() {
        return trainDuration;
    }

    public void setTrainDuration(int trainDuration) {
        this.trainDuration = trainDuration;
    }

    public String getUnRecomTitle() {
        return unRecomTitle;
    }

    public void setUnRecomTitle(String unRecomTitle) {
        this.unRecomTitle = unRecomTitle;
    }

    public String getUnRecomContent() {
        return unRecomContent;
    }

    public void setUnRecomContent(String unRecomContent) {
        this.unRecomContent = unRecomContent;
    }

    /**
     * Returns the stored list itself, so changes made through it alter this object's data.
     */
    public ArrayList<CourseTypeModel> getCourseTypes() {
        return courseTypes;
    }

    public void setCourseTypes(ArrayList<CourseTypeModel> courseTypes) {
        this.courseTypes = courseTypes;
    }

    public ArrayList<CourseDetailsInfoModel> getRecomCourses() {
        return recomCourses;
    }

    public void setRecomCourses(ArrayList<CourseDetailsInfoModel> recomCourses) {
        this.recomCourses = recomCourses;
    }
}
