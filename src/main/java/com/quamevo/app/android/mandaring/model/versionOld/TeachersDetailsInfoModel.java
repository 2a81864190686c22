/*
 * Plain data holder for one teacher's details, with only public fields and no methods; every value
 * except teacherId is a String.
 */
package com.quamevo.app.android.mandaring.model.versionOld;

/**
 * 教练团队的实体类
 */
public class TeachersDetailsInfoModel {

    public int teacherId;

    public String teacherName;

    public String headImg;

    public String gender;

    public String mark;

    public String resume;

    public String price;

    public String typeIds;

    public String typeNames;

    public String address;

    public String is_verified;

    public String teachingCount;
}
